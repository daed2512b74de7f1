/*
 * Binds a broadcast post that may embed a video to a feed item. When the post has a link with a
 * non-blank URL, setData loads an iframe player into a WebView. Otherwise it loads a blank page
 * and hides the WebView. Taps on the counters call the PersonalController or open other pages
 * through ActivityRouter. A logged-out user is sent straight to the login page instead of being
 * shown a prompt. The presenter's status codes arrive in onPrompt, which updates the stored
 * Publish, the counts and the shared-by line. The presenter and the WebView are resumed and paused
 * together with attach and detach.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Link;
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
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.Collections;

public class BroadcastVideo extends BLinearLayout
		implements View.OnClickListener, DataView<Publish>, PostDisplayContract {

	/**
	 * Tag used both for log lines and when looking up status messages in onPrompt.
	 */
	private static final String TAG = BroadcastVideo.class.getSimpleName();

	private RoundImageView userAvatar;
	private TextView userName;
	private TextView title;
	private TextView publishTime;
	private ImageView favouriteIcon;
	private TextView desc;
	private TextView wishListCount;
	private TextView favouriteCount;
	private TextView commentCount;
	private ImageView wishListIcon;
	private ImageView reprintIcon;
	private TextView reprintText;
	private TextView sharedByText;
	private ImageView commentIcon;
	private TextView titlePostfix;
	/**
	 * Null until setData gets a non-null post, and onClick does nothing before then. onPrompt
	 * changes this object in place.
	 */
	private Publish publish;
	private PersonalController presenter;

	/**
	 * Set up once by initWebView. setData reloads it for each post.
	 */
	private WebView webView;
	private RelativeLayout videoContainer;

	private LinearLayout editLayout;
	private LinearLayout removeLayout;
	private LinearLayout titleLayout;

	/**
	 * Built on the first tap of the edit button and reused after that.
	 */
	private AlertDialog menuDialog;


	public BroadcastVideo(Context context) {
		super(context);
	}

	/**
	 * The item view itself is not registered here. Only these child views reach onClick, and each
	 * one has its own case.
	 */
	private void bindClickListeners() {
		titlePostfix.setOnClickListener(this);
		title.setOnClickListener(this);
		desc.setOnClickListener(this);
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
		editLayout.setOnClickListener(this);
		removeLayout.setOnClickListener(this);
	}

	private void initWebView() {

		// The settings below turn on JavaScript and let the page use a wide viewport, scaled down
		// to fit. This applies to every page loaded into this WebView.
		webView.setWebChromeClient(new WebChromeClient());    // 设置setWebChromeClient对象
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
	}

	private void showEditMenu() {
		// The items come from a string array resource. Tapping any item only closes the dialog.
		if (menuDialog == null) {
			ArrayList<String> list = new ArrayList<>();
			Collections.addAll(list, getResources().getStringArray(R.array.common_post_item_edit_menu));
			menuDialog = DialogUtils.createListDialog(getContext(), list, new SgkItemClickListener<String>() {
				@Override
				public void clickView(android.view.View view, int viewType, int position, String o) {
					menuDialog.dismiss();
				}
			});
		}
		menuDialog.show();
	}

	/**
	 * A negative count leaves the old text in place. The icon follows is_favoured_by. setData and
	 * onPrompt call this.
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
		// Must run before the lookups below. The WebView, title and video ids must exist in this
		// layout, or the fields stay null.
		inflateLayout(R.layout.item_common_publish_brocast_text);

		// Built with the application context. It reports back through this view's callbacks.
		presenter = new PersonalController(getContext().getApplicationContext(), this);

		webView = findView(R.id.wv_publish_video);
		ImageView broadcastTag = findView(R.id.img_broadcast_tag);
		videoContainer = findView(R.id.rl_publish_video);
		titleLayout = findView(R.id.ll_title);
		title = findView(R.id.tv_publish_title);
		titlePostfix = findView(R.id.tv_publish_title_postfix);
		userAvatar = findView(R.id.img_user_avatar);
		userName = findView(R.id.tv_user_name);
		publishTime = findView(R.id.tv_publish_time);
		favouriteIcon = findView(R.id.img_favourite);
		desc = findView(R.id.tv_publish_desc);
		editLayout = findView(R.id.ll_edit_post);
		removeLayout = findView(R.id.ll_remove_post_from_wishlist);
		commentCount = findView(R.id.tv_comment_count);
		favouriteCount = findView(R.id.tv_favourite_count);
		wishListCount = findView(R.id.tv_wishList_count);
		reprintText = findView(R.id.tv_reprint);
		sharedByText = findView(R.id.tv_reprint_by);
		reprintIcon = findView(R.id.img_reprint);
		wishListIcon = findView(R.id.img_wishList);
		commentIcon = findView(R.id.img_comment);
		favouriteIcon = findView(R.id.img_favourite);

		desc.setMovementMethod(LinkMovementMethod.getInstance());
		// The title gets link handling like the description, so spans in it can respond to taps.
		title.setMovementMethod(LinkMovementMethod.getInstance());

		// Shows the video area and the title row in this layout. setData can still hide the
		// WebView itself.
		videoContainer.setVisibility(VISIBLE);
		titleLayout.setVisibility(VISIBLE);

		bindClickListeners();
		initWebView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		presenter.onResume();
		// Resumed together with the presenter. onDetachedFromWindow pauses both.
		if(webView != null)
			webView.onResume();
	}

	@Override
	public void onClick(final View v) {
		// Taps that come before setData are ignored.
		if(publish==null) return;

		switch (v.getId()) {
			case R.id.img_favourite:
			case R.id.tv_favourite_count:
				// When logged out, opens the login page directly and returns without sending a
				// request.
				if(!SessionManager.isLoggedIn()) {
					ActivityRouter.openLoginByLoginType(getContext(), true);
					return;
				}
				// Not favoured sends "favour", otherwise "unfavour". The flag and the count only
				// change when onPrompt receives the result.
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
					ActivityRouter.openLoginByLoginType(getContext(), true);
					return;
				}

				if(publish!=null){
					ActivityRouter.openPersonalPageWithDesc(getContext(), publish.getType(), publish.getRaw_id(),
							publish.getDescription(), publish.getCover_photo());
				}
				break;
			case R.id.img_comment:
			case R.id.tv_comment_count:
				// Here opening the comments needs a login as well.
				if(!SessionManager.isLoggedIn()) {
					ActivityRouter.openLoginByLoginType(getContext(), true);
					return;
				}
				ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(),
											   publish.getType(), publish.getRaw_id());
				break;
			case R.id.img_reprint:
			case R.id.tv_reprint:
				if(!SessionManager.isLoggedIn()) {
					ActivityRouter.openLoginByLoginType(getContext(), true);
					return;
				}
				// "share" when the post is not yet shared, otherwise "unshare". The shared-by line
				// changes in onPrompt.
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
			case
					R.id.ll_edit_post:
				showEditMenu();
				break;
			case
					R.id.tv_publish_title:
			case
					R.id.tv_publish_title_postfix:
			case
					R.id.tv_publish_desc:
				ActivityRouter.openPostPage(getContext(), 23, publish.getRaw_id());
				break;
			case R.id.ll_remove_post_from_wishlist:
				onItemClick(v, 79);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check covers a detach that happens before initAttrs has created the presenter.
		if(presenter != null)
			presenter.onPause();

		// The WebView is paused while detached and resumed when this view is attached once more.
		if(webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onShowToast(String msg) {

	}
	@Override
	public void onSucceed(Bundle bundle) {

	}
	@Override
	public void onPrompt(int status) {
		// The message is looked up before the switch, so every status, known or not, ends in a
		// toast.
		String message = RespStatusHandler.getMessage(getContext(), status, TAG);
		switch (status) {
			// A favour succeeded. For example, a count of 5 becomes 6, and updateCounts shows "6"
			// with the light icon.
			case 33:
				publish.setIs_favoured_by(true);
				publish.setFavoured_by_number(publish.getFavoured_by_number()+1);
				updateCounts(publish);
				showToast(message);
				break;
			case 1000178:
				// An unfavour succeeded. For example, 6 goes back to 5 and the plain icon is
				// shown.
				publish.setIs_favoured_by(false);
				publish.setFavoured_by_number(publish.getFavoured_by_number()-1);
				updateCounts(publish);
				showToast(message);
				break;
			case 32:
				// Saving the flag makes the next tap send "unshare". The shared-by line is shown
				// for the current user.
				publish.setIs_shared_by(true);
				setSharedByVisible(true);
				showToast(message);
				break;
			case 1000175:
				publish.setIs_shared_by(false);
				setSharedByVisible(false);
				showToast(message);
				break;
			default:
				showToast(message);
		}
	}

	@Override
	public void onHandleData (int status, Object data) {}

	/**
	 * To show the line, it fills the format string with the logged-in user's name and colours the
	 * first place the name appears. For example, a 3-letter name found at index 10 is coloured
	 * from 10 up to, but not including, 13. If the name is not found, the view becomes visible but
	 * keeps its earlier text.
	 */
	public void setSharedByVisible(boolean visible) {
		if(visible) {
			sharedByText.setVisibility(VISIBLE);
			User user = SessionManager.getCurrentUser();
			String sharedByFormat = getResources().getString(R.string.common_shared_by_somebody);
			String sharedBy = String.format(sharedByFormat, user.getUsername());
			int searchedIndex = sharedBy.indexOf(user.getUsername());
			// Highlight the user name inside the text
			if(searchedIndex != -1) {
				SpannableString sharedBySpannable = new SpannableString(sharedBy);

				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_green_b59c));
				// With an exclusive-exclusive span, text added at either edge of the name does not
				// take the colour.
				sharedBySpannable.setSpan(foregroundColorSpan, searchedIndex, searchedIndex + user.getUsername().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sharedByText.setText(sharedBySpannable);
			}
		}
		else {
			sharedByText.setVisibility(GONE);
		}
	}

	@Override
	public void setSgkOnClickListener(SgkItemClickListener<Publish> listener) {
		super.setOnClickEvent(listener);
	}

	@Override
	public void setData(Publish publish) {
		// A null post is logged and ignored. The earlier post and its views stay in place.
		if(publish == null) {
			LogUtils.error(TAG, "publish object is null");
			return;
		}
		this.publish= publish;
		Link link = publish.getLink();

		//Show video if exists:
		if(link != null && StringUtils.isNotBlank(link.getUrl())) {
			webView.setVisibility(VISIBLE);
			DisplayMetrics dm = ScreenUtils.getDisplayMetrics(getContext());

			// The height is three quarters of the screen width, with integer division done first.
			// For example, 1080 gives 1080 / 4 = 270, times 3 = 810, and 1081 also gives 810. The
			// id taken from the link is HTML-encoded before it is placed in the src attribute.
			String url = "<iframe height=" + dm.widthPixels / 4 * 3 + " " +
					"width=\"100%\" src=\"http://player.youku.com/embed/" +
					TextUtils.htmlEncode(String.valueOf(StringUtils.extractIdFromText(link.getUrl()))) + "\" " +
					"frameborder=0 allowfullscreen></iframe>";

			// The iframe markup is loaded as an inline HTML document, not fetched from a URL.
			webView.loadData(url, "text/html", "utf-8");
		} else {
			// Loading a blank page replaces whatever the WebView showed for an earlier post before
			// the view is hidden.
			webView.loadUrl("about:blank");
			webView.setVisibility(GONE);
		}

		// The avatar is only loaded when the value is positive. Otherwise the image view is left
		// untouched.
		if(publish.getAvatar() > 0)
			GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(publish.getCreator_id()), publish.getAvatar()),
					userAvatar);

		userName.setText(StringUtils.nullToEmpty(publish.getCreator_name()));
		title.setText(StringUtils.nullToEmpty(publish.getCreator_name()));

		// The text is parsed as HTML, using the API base URL, and null becomes empty.
		desc.setText(HtmlUtils.fromHtml(StringUtils.nullToEmpty(publish.getText()), RetrofitHelper.getBaseUrl()));

		// A negative timestamp leaves the time text unchanged.
		if(publish.getTimestamp() >= 0){
			String timestampStr = DateUtils.formatTimestamp(String.valueOf(publish.getTimestamp()),
					"MM-dd HH:mm");

			publishTime.setText(timestampStr);
		}

		// The shared-by line follows the post's flag. When it is shown, it is built from the
		// logged-in user's name.
		setSharedByVisible(publish.is_shared_by());

		// Brings the count texts and the favourite icon in line with the new post.
		updateCounts(publish);
	}
}
