/*
 * Renders one original-creation Publish post as a feed item, with cover image, title, optional
 * price and the same share, favour, comment and wishlist actions as the text item. init inflates
 * the layout, creates a PublishActionPresenter with this view as its callback and hooks taps on
 * the title, a clickable area, the author and the action views into onClick. setData copies the
 * post into the views and keeps it as shared state that onClick and onResult read and change. A
 * price above 0.01 both shows the price views and sends detail taps to the product page instead of
 * the plain detail page.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

/**
 * 原创类型
 */
public class CreationView extends BLinearLayout implements View.OnClickListener,DataView<Publish>,ActionCallback {
	private ImageView coverImage;
	private TextView title;
	private TextView content;
	private TextView creatorName;
	private TextView createTime;
	private TextView favourCount;
	private TextView commentCount;
	private TextView wishCount;
	private TextView shareCount;
	/**
	 * Price views are shown or hidden together, and only posts priced above 0.01 show them.
	 */
	private TextView priceText;
	private TextView shareHint;
	private RoundImageView avatar;
	private ImageView shareIcon;
	private ImageView priceIcon;
	private ImageView priceTagIcon;
	private ImageView wishlistIcon;
	private ImageView commentIcon;
	private ImageView favourIcon;
	/**
	 * Tap target that, like the title, opens the post's detail or product page.
	 */
	private RelativeLayout clickableLayout;
	/* our presenter */
	private PublishActionPresenter presenter;
	/**
	 * Post bound by setData; null until a non-null post arrives, and onClick and onResult
	 * dereference it.
	 */
	private Publish publish;
	
	/**
	 * Built on the first wishlist tap, then reused and rebound to the current post on each tap.
	 */
	private WishListDialog wishListDialog;
	
	private CommentDialog commentDialog;

	/**
	 * presenter is set only in init, so init must run before the view is attached or this call
	 * dereferences null.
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
		// Dismisses any dialog this item opened so it does not outlive the item's place in the
		// window.
		if(null != wishListDialog) wishListDialog.dismiss();
		if(null != commentDialog) commentDialog.dismiss();
	}

	public CreationView(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.alletra.kiinii.base.view.BLinearLayout#init(android.content.Context, android.util.AttributeSet, int)
	 */
	@Override
	public void init(Context context, AttributeSet attrs, int defStyleAttr) {
		// The layout must be inflated before the findView calls below, which search inside it.
		this.setContentLayout(R.layout.item_creation);
		// This view becomes the presenter's ActionCallback; onResult is the matching entry point
		// for share and favour outcomes.
		this.presenter = new PublishActionPresenter(this.getContext().getApplicationContext(),this);
		this.coverImage = (ImageView)this.findView(R.id.cover_image);
		this.priceText = (TextView)this.findView(R.id.price_text);
		this.title = (TextView)this.findView(R.id.title);
		this.content = (TextView)this.findView(R.id.content);
		this.creatorName = (TextView)this.findView(R.id.creator_name);
		this.createTime = (TextView)this.findView(R.id.create_time);
		this.priceIcon = (ImageView)this.findView(R.id.price_icon);
		this.priceTagIcon = (ImageView)this.findView(R.id.price_tag);
		this.avatar = (RoundImageView)this.findView(R.id.avatar);

		this.commentCount = (TextView)this.findView(R.id.comment_count);
		this.favourCount = (TextView)this.findView(R.id.favour_count);
		this.wishCount = (TextView)this.findView(R.id.wishlist_count);
		this.shareCount = (TextView)this.findView(R.id.share_count);
		this.shareHint = (TextView)this.findView(R.id.share_hint);
		this.shareIcon = (ImageView)this.findView(R.id.share_icon);
		this.wishlistIcon = (ImageView)this.findView(R.id.wishlist_icon);
		this.commentIcon = (ImageView)this.findView(R.id.comment_icon);
		this.favourIcon = (ImageView)this.findView(R.id.favour_icon);
		this.clickableLayout = (RelativeLayout)this.findView(R.id.clickable_layout);
		this.bindClickListeners();
	}

	/**
	 * bind click listeners
	 */
	private void bindClickListeners(){
		// Unlike the text item, the root view is not registered; only the title and
		// clickableLayout lead to a detail page.
		this.title.setOnClickListener(this);
		this.clickableLayout.setOnClickListener(this);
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
		// Icon and count share a branch; an id matched by no branch falls through with no action.
		int viewId = v.getId();
		if(viewId == R.id.comment_icon || viewId == R.id.comment_count ){
			Logger.debug("CreationView", "onClick()#view comment");
			// Comments open without a login check, and rebinding on each tap keeps the dialog on
			// the latest post from setData.
			if(null == commentDialog) commentDialog = (CommentDialog)DialogFactory.createCommentDialog(this.getContext());
			commentDialog.bindPublish(publish);
			commentDialog.show();
		}else if(viewId == R.id.wishlist_icon || viewId == R.id.wishlist_count){
			// Wishlist, share and favour need a logged-in account; otherwise the user is sent to
			// login and nothing else runs.
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
			}
			Logger.debug("CreationView", "onClick()#view wishlist");
			if(null == wishListDialog) wishListDialog = (WishListDialog)DialogFactory.createWishListDialog(this.getContext());
			wishListDialog.bindPublish(publish);
			wishListDialog.show();
		}else if(viewId == R.id.share_icon || viewId == R.id.share_count){
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
				}
			// The shared flag is set only when onResult receives code 32, not here.
			if(!publish.is_shared_by())
				this.presenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
			else ToastUtils.show(this.getContext(), this.getContext().getString(R.string.already_share));
		}else if(viewId == R.id.favour_icon || viewId == R.id.favour_count){
			if(!AccountUtil.isLoggedIn()) {
				Navigator.toLogin(this.getContext(), true);
				return;
				}
			// The favoured flag and the count change only when onResult receives code 33.
			if(!publish.is_favoured_by())
				this.presenter.favour(AccountUtil.getToken(), "favour", this.publish.getType(), this.publish.getRaw_id());
			else ToastUtils.show(this.getContext(), this.getContext().getString(R.string.already_like));
		}else if(viewId == avatar.getId() || viewId == creatorName.getId()){
			//用户信息页
			Navigator.toUserPage(this.getContext(), String.valueOf(this.publish.getCreator_id()));
		}else if(viewId == this.clickableLayout.getId() || viewId == this.title.getId()){
			// priced items open a different page than free ones
			if(Double.compare(0.01,this.publish.getPrice()) < 0){
				Navigator.toProductDetail(this.getContext(), this.publish.getRaw_id());
			}else{
				Navigator.toDetail(this.getContext(), 24, this.publish.getRaw_id());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.alletra.kiinii.common.contract.DataView#setData(java.lang.Object)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setData(Publish data) {
		// A null post returns silently, leaving the old post and views in place.
		if(data == null) return;
		this.publish = data;
		// The cover loads only when a cover path is present; its URL combines the path with the
		// account token.
		if(!TextUtils.isEmpty(this.publish.getCover_photo())){
			ImageLoader.loadImage(this.getContext(), ImageUrls.coverUrl(this.publish.getCover_photo(), AccountUtil.getToken()), this.coverImage);
		}
		
		// Avatar loads only for a positive value, combined with the creator id and token;
		// otherwise the view keeps its previous image.
		if(this.publish.getAvatar() > 0){
			ImageLoader.loadAvatar(getContext(), ImageUrls.avatarUrl(String.valueOf(this.publish.getCreator_id()), this.publish.getAvatar(), AccountUtil.getToken()), this.avatar);
		}
		
		// Same 0.01 threshold as onClick. The price prints with Java's double format, so 12.5
		// shows as ¥12.5 and 12 as ¥12.0. The priced branch shows the price views, the free branch hides them.
		if(this.publish.getPrice() - 0.01 > 0){
			this.priceText.setText("¥" + String.valueOf(this.publish.getPrice()));	
			this.priceIcon.setVisibility(View.VISIBLE);
			this.priceTagIcon.setVisibility(View.VISIBLE);
			this.priceText.setVisibility(View.VISIBLE);
		}else{
			this.priceIcon.setVisibility(View.GONE);
			this.priceTagIcon.setVisibility(View.GONE);
			this.priceText.setVisibility(View.GONE);
		}
		
		// Title and creator name go through StringUtils.safe and are set on every call, while
		// content is replaced only when the text is non-empty.
		this.title.setText(StringUtils.safe(this.publish.getTitle()));
		if(StringUtils.isNotEmpty(this.publish.getText())){
			// Html.fromHtml(String) is the deprecated single-argument form, which the
			// SuppressWarnings on this method covers.
			this.content.setText(Html.fromHtml(this.publish.getText()));
		}
		this.creatorName.setText(StringUtils.safe(this.publish.getCreator_name()));
		// A negative timestamp keeps the old createTime text; others are shown as month-day
		// hour:minute, e.g. 03-05 14:07.
		if(this.publish.getTimestamp() < 0) {
			//do nothing
		}else{
			String format = DateUtils.format(String.valueOf(this.publish.getTimestamp()), "MM-dd HH:mm");
			this.createTime.setText(format);
		}
		// Hint and counts are refreshed on every bind so they match the new post.
		this.updateShareHint(this.publish.is_shared_by());
		this.updateCounts(this.publish);
	}
	
	/**
	 * When shown, colors the first occurrence of the logged-in user's name in the formatted
	 * share_by text; with "Shared by amy" the span covers 10 to 13. AccountUtil.getUser() must
	 * return a user when shareBy is true, and if the name is not found the hint is visible with
	 * its old text.
	 */
	private void updateShareHint(boolean shareBy){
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
	 * 更新评论，喜欢等的数量
	 */
	private void updateCounts(Publish publish){
		// Negative counts are skipped, leaving the old text, while the favour icon is always reset
		// to pink or gray to match the flag.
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
	
	/* (non-Javadoc)
	 * @see com.alletra.kiinii.common.contract.DataView#setSgkOnClickListener(com.alletra.kiinii.base.adapter.ItemClickListener)
	 */
	@Override
	public void setSgkOnClickListener(ItemClickListener<Publish> itemClickListener) {
		// Stores the listener in the inherited itemClickListener field; onClick does its own
		// routing.
		this.itemClickListener = itemClickListener;
	}
	
	/* (non-Javadoc)
	 * @see com.alletra.kiinii.personal.callback.ActionCallback#onResult(int)
	 */
	@Override
	public void onResult(int types) {
		
		// 32 and 33 update the held post and its views; 100080 to 100083 only show an error toast;
		// any other code is ignored.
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
			// Adds one to the local count without reloading, so 7 favours show as 8 once
			// updateCounts redraws the number and turns the icon pink.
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
}
