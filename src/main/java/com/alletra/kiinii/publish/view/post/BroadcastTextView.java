/*
 * Binds one text post to a feed item and turns taps on it into favourite, reprint, delete and
 * navigation actions. initAttrs inflates the layout, finds the child views and creates the
 * PersonalController, so it must run before setData or onClick. setData keeps the Publish and
 * fills in the avatar, name, HTML text, time and counts. Favourite and reprint taps call the
 * presenter, which answers through onPrompt with a status code. onPrompt then changes the same
 * Publish in place and redraws the counts. The presenter is resumed in onAttachedToWindow and
 * paused in onDetachedFromWindow.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class BroadcastTextView extends BasePost
		implements View.OnClickListener, DataView<Publish>,PostDisplayContract {

	private RoundImageView userAvatar;
	private TextView userName;
	private TextView publishTime;
	private ImageView favouriteIcon;
	private TextView desc;
	private LinearLayout removeLayout;
	private TextView wishListCount;
	private TextView favouriteCount;
	private TextView commentCount;
	private ImageView wishListIcon;
	private ImageView reprintIcon;
	private TextView reprintText;
	private ImageView commentIcon;
	/**
	 * Null until setData gets a non-null post. onClick does nothing while it is null, and onPrompt
	 * changes this object in place.
	 */
	private Publish publish;
	/**
	 * Built with the application context. Results come back through this view's DataView and
	 * PostDisplayContract callbacks, for example onPrompt.
	 */
	private PersonalController presenter;
	/**
	 * Login prompt shown when a logged-out user taps favourite, wish list or reprint.
	 */
	private AlertDialog alertDialog;
	/**
	 * Delete confirmation dialog. Each onDelete replaces it, so the listeners dismiss the dialog
	 * that is currently showing.
	 */
	private MaterialDialog materialDialog;

	/**
	 * This view has no case in onClick, so a tap on it takes the default branch and opens the post
	 * page.
	 */
	private View rootContainer;

	public BroadcastTextView(Context context) {
		super(context);
	}

	/**
	 * Every clickable child, the item itself and rootContainer route to onClick. Any view without its
	 * own case there falls to the default branch and opens the post page.
	 */
	private void bindClickListeners() {
		setOnClickListener(this);
		userAvatar.setOnClickListener(this);
		userName.setOnClickListener(this);
		favouriteIcon.setOnClickListener(this);
		favouriteCount.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		commentCount.setOnClickListener(this);
		wishListIcon.setOnClickListener(this);
		wishListCount.setOnClickListener(this);
		reprintIcon.setOnClickListener(this);
		reprintText.setOnClickListener(this);
		// The more button is not kept in a field. It is only looked up here to attach the
		// listener.
		findView(R.id.more_btn).setOnClickListener(this);
		removeLayout.setOnClickListener(this);
		rootContainer.setOnClickListener(this);
	}

	/**
	 * The prompt is built once, whether or not anybody is logged in when the view is inflated, so
	 * a logged-out click on a guarded action can show it.
	 */
	private void initLoginDialog() {
		// The null check keeps a single dialog even if this method is called again.
		if (alertDialog == null) {
			alertDialog = DialogUtils.createLoginPromptDialog(getContext(), new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// Opens the login screen, then closes the prompt so it is not left behind when
					// the user returns.
					ActivityRouter.openLoginByLoginType(getContext(), true);
					alertDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					alertDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 显示编辑下拉菜单
	 */
	private void showMoreMenu() {
		// The owner gets a delete entry only while the post is at most 3 days old. Other users and
		// logged-out users get a tip-off entry instead. Share and copy-link are always added at
		// the end. For example, the owner of a 2-day-old post sees delete, share, copy link, but
		// on a 4-day-old post sees only share and copy link.
		List<String> labels = new ArrayList<>();
		User user = SessionManager.getCurrentUser();
		if (user != null) {
			// The creator id is an int, so it is turned into a string before it is compared with
			// the user id. For example, creator 42 becomes "42".
			if (TextUtils.equals(user.getId(), Integer.toString(publish.getCreator_id()))) {
				long postDays = DateUtils.daysSince(publish.getCreated_at());
				if (postDays <= 3)
					labels.add(DialogUtils.deleteLabel);
			} else {
				labels.add(DialogUtils.tipOffLabel);
			}
		} else {
			labels.add(DialogUtils.tipOffLabel);
		}
		labels.add(DialogUtils.shareLabel);
		labels.add(DialogUtils.copyLinkLabel);
		String[] labelArray = labels.toArray(new String[labels.size()]);

		// No edit label is ever added, so onEdit is left empty. Only onDelete does any work here.
		DialogUtils.createItemMenuDialog(getContext(), labelArray,
				publish.getRaw_id(), "buzz",
				publish.getTitle(), publish.getCover_photo(), new DialogUtils.EditDeleteListener() {
					@Override
					public void onEdit() {}
					@Override
					public void onDelete() {
						// 删除
						materialDialog = DialogUtils.createTwoButtonDialog(BroadcastTextView.this.getContext(),
								BroadcastTextView.this.getContext().getString(R.string.buy_inquiry_confirm_to_delete),
								"", BroadcastTextView.this.getContext().getString(R.string.common_btn_confirm),
								BroadcastTextView.this.getContext().getString(R.string.common_btn_cancel), new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Re-checks the post because the confirm button is tapped
										// later, after the menu was opened.
										if (publish != null) {
											// The outcome of the delete comes back through the
											// presenter's callbacks, not from this call.
											presenter.deleteItem(publish.getType(), publish.getRaw_id());
										}
										materialDialog.dismiss();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										materialDialog.dismiss();
									}
								});
						materialDialog.show();
					}
				}).show();
	}

	/**
	 * A negative count leaves the old text in place. The icon always reflects is_favoured_by. Both
	 * setData and onPrompt call this.
	 */
	private void updateCounts(Publish publish) {
		if(publish.getComments_number() >= 0){
			commentCount.setText(String.valueOf(publish.getComments_number()));
		}
		if(publish.getFavoured_by_number() >= 0){
			favouriteCount.setText(String.valueOf(publish.getFavoured_by_number()));
		}
		if(publish.is_favoured_by()){
			favouriteIcon.setImageResource(R.mipmap.ic_favourite_light);
		}else{
			favouriteIcon.setImageResource(R.mipmap.ic_favourite);
		}
	}

	@Override
	public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		// Must come first, because each findView below looks in the inflated layout.
		inflateLayout(R.layout.item_common_publish_brocast_text);

		presenter = new PersonalController(getContext().getApplicationContext(), this);

		userAvatar = findView(R.id.img_user_avatar);
		userName = findView(R.id.tv_user_name);
		publishTime = findView(R.id.tv_publish_time);
		favouriteIcon = findView(R.id.img_favourite);
		desc = findView(R.id.tv_publish_desc);
		commentCount = findView(R.id.tv_comment_count);
		favouriteCount = findView(R.id.tv_favourite_count);
		wishListCount = findView(R.id.tv_wishList_count);
		reprintText = findView(R.id.tv_reprint);
		TextView reprintByText = findView(R.id.tv_reprint_by);
		removeLayout = findView(R.id.ll_remove_post_from_wishlist);
		reprintIcon = findView(R.id.img_reprint);
		wishListIcon = findView(R.id.img_wishList);
		commentIcon = findView(R.id.img_comment);
		favouriteIcon = findView(R.id.img_favourite);
		rootContainer = findView(R.id.root_container);

		// Lets the links in the HTML text set in setData respond to taps.
		desc.setMovementMethod(LinkMovementMethod.getInstance());

		bindClickListeners();

		initLoginDialog();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with onPause in onDetachedFromWindow, so the presenter is only active while the
		// item is on screen.
		presenter.onResume();
	}

	@Override
	public void onClick(final View v) {
		// Taps that come before setData are ignored.
		if(publish==null) return;
		switch (v.getId()) {
			case R.id.img_favourite:
			case R.id.tv_favourite_count:
				// When logged out, shows the prompt and returns without sending any request.
				if(!SessionManager.isLoggedIn()) {
					if(alertDialog!=null) alertDialog.show();
					return;
				}

				// The action depends on the current flag: a post that is not favoured sends
				// "favour", otherwise "unfavour". The local state changes only when onPrompt
				// receives the result.
				if(!publish.is_favoured_by())
					presenter.favourite(SessionManager.getUserToken(getContext()), "favour",
										publish.getType(), publish.getRaw_id());
				else
					presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour",
										publish.getType(), publish.getRaw_id());
				break;

			case R.id.img_wishList:
			case R.id.tv_wishList_count:
				if(!SessionManager.isLoggedIn()) {
					if(alertDialog!=null)
						alertDialog.show();
					return;
				}

				if(publish!=null){
					ActivityRouter.openPersonalPageWithDesc(getContext(), publish.getType(), publish.getRaw_id(),
							publish.getDescription(), publish.getCover_photo());
				}
				break;

			// Unlike favourite and reprint, opening the comments needs no login.
			case R.id.img_comment:
			case R.id.tv_comment_count:
				ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(),
						publish.getType(), publish.getRaw_id());
				break;

			case R.id.img_reprint:
			case R.id.tv_reprint:
				if(!SessionManager.isLoggedIn()) {
					if(alertDialog!=null) alertDialog.show();
					return;
				}
				// Same toggle as favourite: "share" when the post is not yet shared, otherwise
				// "unshare". showReprintBy runs only from onPrompt.
				if(!publish.is_shared_by())
					presenter.reprintPost(SessionManager.getUserToken(getContext()), "share",
										  publish.getType(), publish.getRaw_id());
				else
					presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare",
										  publish.getType(), publish.getRaw_id());
				break;

			case 
				R.id.img_user_avatar:
			case
				R.id.tv_user_name:
				ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
				break;
			case R.id.ll_remove_post_from_wishlist:
				onItemClick(v, 79);
				break;
			case R.id.more_btn:
				showMoreMenu();
				break;

			default:
				// Handles the item itself, rootContainer and any other view that has no case
				// above.
				ActivityRouter.openPostPage(getContext(), 23, publish.getRaw_id());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		presenter.onPause();

	}
	@Override
	public void onShowToast(String msg) {}
	@Override
	public void onSucceed(Bundle bundle) {

	}
	@Override
	public void onPrompt(int status) {
		// The message is looked up before the switch, so every status, including unknown ones,
		// ends in a toast.
		String message = RespStatusHandler.getMessage(getContext(), status, "BrocastTextView");
		switch (status) {
			// A favour succeeded: the flag is set and the count goes up. For example, 5 becomes 6,
			// and updateCounts then shows "6" with the light icon.
			case 33:
				publish.setIs_favoured_by(true);
				publish.setFavoured_by_number(publish.getFavoured_by_number()+1);
				updateCounts(publish);
				showToast(message);
				break;
			case 1000178:
				// An unfavour succeeded: the count goes down, for example from 6 to 5, and the
				// plain icon comes back.
				publish.setIs_favoured_by(false);
				publish.setFavoured_by_number(publish.getFavoured_by_number()-1);
				updateCounts(publish);
				showToast(message);
				break;
			case 32:
				// The reprint state is saved on the post so the next tap sends "unshare".
				publish.setIs_shared_by(true);
				showReprintBy(true);
				showToast(message);
				break;
			case 1000175:
				publish.setIs_shared_by(false);
				showReprintBy(false);
				showToast(message);
				break;
			default:
				showToast(message);
		}
	}

	@Override
	public void setSgkOnClickListener(SgkItemClickListener<Publish> listener) {
		super.setOnClickEvent(listener);
	}

	@Override
	public void onHandleData(int status, Object data) {}

	/**
	 * Returns this, so the call can be chained after construction.
	 */
	public BroadcastTextView setRemoveVisible(boolean visible) {
		if(visible) {
			removeLayout.setVisibility(VISIBLE);
		} else {
			removeLayout.setVisibility(GONE);
		}
		return this;
	}

	@Override
	public void setData(Publish publish) {
		// A null post is logged and ignored. The views and the stored post stay as they were.
		if(publish == null) {
			LogUtils.error("BrocastTextView", "publish object is null");
			return;
		}
		super.setData(publish);

		this.publish= publish;

		// The avatar is only loaded when the value is positive. Otherwise the image view is left
		// untouched.
		if(publish.getAvatar() > 0)
			GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(publish.getCreator_id()), publish.getAvatar()),
											userAvatar);

		userName.setText(StringUtils.nullToEmpty(publish.getCreator_name()));

		// The text is parsed as HTML, using the API base URL, and null becomes empty.
		desc.setText(HtmlUtils.fromHtml(StringUtils.nullToEmpty(publish.getText()), RetrofitHelper.getBaseUrl()));

		// A negative timestamp leaves the time text unchanged.
		if(publish.getTimestamp() >= 0){
			String timestampStr = DateUtils.formatTimestamp(String.valueOf(publish.getTimestamp()),
					"MM-dd HH:mm");

			publishTime.setText(timestampStr);
		}

		// Brings the count texts and the favourite icon in line with the new post.
		updateCounts(publish);
	}
}
