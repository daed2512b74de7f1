/*
 * Renders one text-only Publish post as a feed item and lets the user act on it. init inflates the
 * layout, finds the child views, creates a PublishActionPresenter with this view as its
 * ActionCallback and routes taps to onClick. setData fills the avatar, HTML text, name, time,
 * share hint and counts from the post. onClick opens the comment or wishlist dialog, asks the
 * presenter to share or favour, or navigates away; onResult takes result codes and updates the
 * held post and its views. The publish field is shared by all of these, so setData must bind a
 * post before any tap or result arrives.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.contract.DataView;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.url.ImageUrls;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.HtmlUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

/**
 * 文字广播类型
 */
public class BrocastTextView extends BLinearLayout implements View.OnClickListener,DataView<Publish>,ActionCallback {
	private RoundImageView avatar;
	private TextView creatorName;
	private TextView createTime;
	private TextView content;
	private TextView favourCount;
	private TextView commentCount;
	private TextView wishCount;
	private TextView shareCount;
	private ImageView shareIcon;
	private ImageView wishlistIcon;
	private ImageView commentIcon;
	private ImageView favourIcon;
	/**
	 * Visible only when the post is marked shared; updateShareHint sets both its visibility and
	 * its colored text.
	 */
	private TextView shareHint;
	/* our presenter */
	private PublishActionPresenter presenter;
	/**
	 * Post bound by the last non-null setData call; it stays null until then, and onClick and
	 * onResult dereference it.
	 */
	private Publish publish;
	/**
	 * Built on the first wishlist tap and reused, rebinding to the current post on each tap.
	 */
	private WishListDialog wishListDialog;
	
	private CommentDialog commentDialog;

	/**
	 * presenter is assigned only in init, so init has to run before the view is attached or this
	 * call dereferences null.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		presenter.onAttach();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		presenter.onDetach();
		// Closes any dialog this item opened, so it does not stay on screen after the item leaves
		// the window.
		if(null != wishListDialog) wishListDialog.dismiss();
 		if(null != commentDialog) commentDialog.dismiss();
	}

	public BrocastTextView(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.alletra.kiinii.base.view.BLinearLayout#init(android.content.Context, android.util.AttributeSet, int)
	 */
	@Override
	public void init(Context context, AttributeSet attrs, int defStyleAttr) {
		// Inflates the item layout first, because every findView call below looks up ids inside
		// it.
		this.setContentLayout(R.layout.item_text_brocast);
		// Passes this view as the presenter's ActionCallback; onResult is the matching entry point
		// for share and favour outcomes.
		this.presenter = new PublishActionPresenter(this.getContext().getApplicationContext(),this);
		this.avatar = (RoundImageView)this.findView(R.id.avatar);
		this.creatorName = (TextView)this.findView(R.id.creator_name);
		this.createTime = (TextView)this.findView(R.id.create_time);
		this.favourIcon = (ImageView)this.findView(R.id.favour_icon);
		this.content = (TextView)this.findView(R.id.content);
		this.commentCount = (TextView)this.findView(R.id.comment_count);
		this.favourCount = (TextView)this.findView(R.id.favour_count);
		this.wishCount = (TextView)this.findView(R.id.wishlist_count);
		this.shareCount = (TextView)this.findView(R.id.share_count);
		this.shareHint = (TextView)this.findView(R.id.share_hint);
		this.shareIcon = (ImageView)this.findView(R.id.share_icon);
		this.wishlistIcon = (ImageView)this.findView(R.id.wishlist_icon);
		this.commentIcon = (ImageView)this.findView(R.id.comment_icon);
		this.favourIcon = (ImageView)this.findView(R.id.favour_icon);
		// LinkMovementMethod makes link spans in the HTML-rendered content respond to taps.
		this.content.setMovementMethod(LinkMovementMethod.getInstance());
		this.bindClickListeners();
	}

	/**
	 * bind click listeners
	 */
	private void bindClickListeners(){
		// The root item is registered too, so a tap on the item body reaches the final else branch
		// of onClick.
		this.setOnClickListener(this);
		this.avatar.setOnClickListener(this);
		this.creatorName.setOnClickListener(this);

		this.favourIcon.setOnClickListener(this);
		this.favourCount.setOnClickListener(this);
		this.commentIcon.setOnClickListener(this);
		this.commentCount.setOnClickListener(this);
		this.wishlistIcon.setOnClickListener(this);
		this.wishCount.setOnClickListener(this);
		this.shareIcon.setOnClickListener(this);
		this.shareCount.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Branches compare view ids, so each icon and the count beside it behave the same.
		int viewId = v.getId();
		if(viewId == R.id.comment_icon || viewId == R.id.comment_count ){
			Logger.debug("BrocastTextView", "onClick()#view comment");
			// Comments open without a login check, unlike the wishlist, share and favour branches;
			// rebinding on every tap means the dialog shows the newest post after a later setData.
			if(null == commentDialog) commentDialog = (CommentDialog)DialogFactory.createCommentDialog(this.getContext());
			commentDialog.bindPublish(publish);
			commentDialog.show();
		}else if(viewId == R.id.wishlist_icon || viewId == R.id.wishlist_count){
			// Without a logged-in account the user is sent to login and the tap does nothing else.
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
			}
			Logger.debug("BrocastTextView", "onClick()#view wishlist");
			if(null == wishListDialog) wishListDialog = (WishListDialog)DialogFactory.createWishListDialog(this.getContext());
			wishListDialog.bindPublish(publish);
			wishListDialog.show();
		}else if(viewId == R.id.share_icon || viewId == R.id.share_count){
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
				}
			// The shared flag is only set later, in onResult case 32, when the presenter reports
			// success.
			if(!publish.is_shared_by())
				this.presenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
			else ToastUtils.show(this.getContext(), this.getContext().getString(R.string.already_share));
		}else if(viewId == R.id.favour_icon || viewId == R.id.favour_count){
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
				}
			// On success onResult sets the favoured flag and adds one to the shown count.
			if(!publish.is_favoured_by())
				this.presenter.favour(AccountUtil.getToken(), "favour", this.publish.getType(), this.publish.getRaw_id());
			else ToastUtils.show(this.getContext(), this.getContext().getString(R.string.already_like));
		}else if(viewId == avatar.getId() || viewId == creatorName.getId()){
			//用户信息页
			Navigator.toUserPage(this.getContext(), String.valueOf(this.publish.getCreator_id()));
		}else{
			// Any other registered id, in practice the root item, opens the detail page with the
			// fixed argument 23 and the post's raw id.
			Navigator.toDetail(this.getContext(), 23, this.publish.getRaw_id());
		}
	}

	/* (non-Javadoc)
	 * @see com.alletra.kiinii.common.contract.DataView#setData(java.lang.Object)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setData(Publish data) {
		// A null post is logged and ignored, leaving the previous post and all views untouched.
		if(data == null) {
			Logger.error("BrocastTextView", "publish object is null");
			return;
		}
		this.publish = data;
		if(this.publish.getAvatar() > 0){
			// Loads only for a positive avatar value, which avatarUrl combines with the creator id
			// and account token; otherwise the image view keeps what it had.
			ImageLoader.loadAvatar(getContext(), ImageUrls.avatarUrl(String.valueOf(this.publish.getCreator_id()), this.publish.getAvatar(), AccountUtil.getToken()), this.avatar);
		}
		if(StringUtils.isNotEmpty(this.publish.getText())){
			// Empty text leaves the previous content in place; non-empty text is parsed by
			// HtmlUtil into spans that the movement method from init makes tappable.
			this.content.setText(HtmlUtil.fromHtml(this.publish.getText(), "http://www.shop.example"));
		}
		if(!TextUtils.isEmpty(this.publish.getCreator_name())){
			this.creatorName.setText(this.publish.getCreator_name());
		}
		// A negative timestamp leaves createTime as it was; zero and above are formatted month-day
		// hour:minute, so a time on 5 March at 14:07 shows as 03-05 14:07.
		if(this.publish.getTimestamp() < 0) {
			//do nothing
		}else{
			String format = DateUtils.format(String.valueOf(this.publish.getTimestamp()), "MM-dd HH:mm");
			this.createTime.setText(format);
		}
		// Share hint and counts are redrawn on every call, so they follow the newly bound post.
		this.updateShareHint(this.publish.is_shared_by());
		this.updateCounts(this.publish);
	}

	
	/**
	 * When shareBy is true, formats share_by with the logged-in user's name and colors the first
	 * place that name occurs; AccountUtil.getUser() must return a user then. If the formatted hint
	 * is "Shared by amy", index is 10 and the span covers 10 to 13. If the name is not found, the
	 * hint becomes visible but keeps its old text.
	 */
	public void updateShareHint(boolean shareBy){
		if(shareBy){
			this.shareHint.setVisibility(View.VISIBLE);
			User user = AccountUtil.getUser();
			String hint = String.format(this.getResources().getString(R.string.share_by), user.getUsername());
			int index = hint.indexOf(user.getUsername());
			if(index != -1){
				SpannableString style = new SpannableString(hint);
				style.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.light_blue)), index, index + user.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.shareHint.setText(style);
			}
		}else{
			this.shareHint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The item listener is ignored; onClick handles every tap itself.
	 */
	@Override
	public void setSgkOnClickListener(ItemClickListener<Publish> itemClickListener) {
	}
	
	/* (non-Javadoc)
	 * @see com.alletra.kiinii.personal.callback.ActionCallback#onResult(int)
	 */
	@Override
	public void onResult(int types) {
		
		// Codes 32 and 33 change the held post; 100080 to 100083 only show an error toast; any
		// other code is ignored.
		switch (types) {
		case 32:
			// shared
			publish.setIs_shared_by(true);
			this.updateShareHint(true);
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.share_succeed));
			break;
			
		case 33:
			// favoured
			this.publish.setIs_favoured_by(true);
			// Raises the local count instead of reloading, e.g. 7 becomes 8, and updateCounts then
			// redraws the number and turns the icon pink.
			this.publish.setFavoured_by_number(this.publish.getFavoured_by_number() + 1);
			this.updateCounts(this.publish);
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.like_succeed));
			break;
			
		case 100080:
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.common_err_reprint_failed));
			break;
			
		case 100081:
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.common_err_reprint_self));
			break;
			
		case 100082:
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.common_err_favourite_failed));
			break;
			
		case 100083:
			ToastUtils.show(this.getContext(), this.getContext().getString(R.string.common_err_favourite_self));
			break;
			
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.alletra.kiinii.personal.callback.ActionCallback#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}
	
	/**
	 * 更新计数信息
	 * @param publish
	 */
	private void updateCounts(Publish publish){
		// A negative count is skipped and its view keeps its old text, while the favour icon is
		// reset to pink or gray on every call to match the flag.
		if(publish.getComments_number() >= 0){
			this.commentCount.setText(String.valueOf(publish.getComments_number()));
		}
		if(publish.getFavoured_by_number() >= 0){
			this.favourCount.setText(String.valueOf(publish.getFavoured_by_number()));
		}
		if(publish.is_favoured_by()){
			this.favourIcon.setImageResource(R.drawable.ic_collect_pink);
		}else{
			this.favourIcon.setImageResource(R.drawable.ic_collect_gray);
		}
	}
}
