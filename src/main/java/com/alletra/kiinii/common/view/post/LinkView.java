/*
 * Shows one published link post as a card with a cover image, link address, title, description,
 * creator avatar and name, post time, comment and favour counts, and a tip when the current user
 * has shared it. setData stores the Publish and fills the views, and every click handler reads
 * that stored object, so setData must run before the card is tapped. Comment and wish-list taps
 * open dialogs that are created on first use and bound to the post. Share and favour taps go
 * through PublishActionPresenter. Its results come back in onActionResult and are written into the
 * same Publish before the counts are redrawn.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.AvatarUrlBuilder;
import com.alletra.kiinii.common.contract.DataView;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtil;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtil;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.view.PublishActionView;

/**
 * 链接内容速览视图
 */
public class LinkView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, PublishActionView {
    /**
     * Both dialogs start null and are created on the first matching tap in onClick. After that
     * they are reused, with the current post bound again before each show.
     */
    private CommentDialog commentDialog;
    private WishListDialog wishListDialog;

    /**
     * The post currently shown. Each non-null setData replaces it, and onActionResult changes its
     * flags and counts in place.
     */
    private Publish publish;

    private ImageView coverImage;
    private TextView urlText;
    private TextView titleText;
    private TextView descText;
    private TextView creatorNameText;
    private TextView timeText;
    private TextView commentCountText;
    private TextView favourCountText;
    private TextView sharedTipText;
    private RoundImageView avatarImage;
    private ImageView favourImage;
    private TextView wishListText;
    private TextView shareText;
    private ImageView shareImage;
    private ImageView wishListImage;
    private ImageView commentImage;
    /**
     * Created in init with the application context. The window attach and detach callbacks call
     * attach and detach on it, so init must have run before the view reaches a window.
     */
    private PublishActionPresenter presenter;

    public LinkView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach pairs with the attach in onAttachedToWindow. Any dialog created so far is also
        // dismissed, so it does not stay on screen after the card has left the window.
        presenter.detach();
        if (wishListDialog != null)
            wishListDialog.dismiss();
        if (commentDialog != null)
            commentDialog.dismiss();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflates the card layout into this view; every findView lookup below depends on it.
        rootView = View.inflate(context, 2130968680, this);
        presenter = new PublishActionPresenter(getContext().getApplicationContext(), this);
        coverImage = (ImageView) findView(R.id.link_content_image);
        urlText = (TextView) findView(R.id.href);
        titleText = (TextView) findView(R.id.link_content_text);
        descText = (TextView) findView(R.id.link_content_desc);
        creatorNameText = (TextView) findView(R.id.user_name);
        timeText = (TextView) findView(R.id.create_time);
        commentCountText = (TextView) findView(R.id.comment_count);
        favourCountText = (TextView) findView(R.id.friend_count);

        avatarImage = (RoundImageView) findView(R.id.user_icon);
        commentCountText = (TextView) findView(R.id.comment_count);
        favourCountText = (TextView) findView(R.id.friend_count);

        wishListText = (TextView) findView(R.id.move_to_friend_msg);
        shareText = (TextView) findView(R.id.create_to_friend_msg);
        sharedTipText = (TextView) findView(R.id.is_follow_msg);

        shareImage = (ImageView) findView(R.id.create_to_friend_image);
        wishListImage = (ImageView) findView(R.id.move_to_friend_image);
        commentImage = (ImageView) findView(R.id.is_follow_image);
        favourImage = (ImageView) findView(R.id.friend_count_image);
        initView();
    }

    /**
     * Registers this view as the click handler for the tappable parts. The cover, link address,
     * description and time views get no listener here.
     */
    private void initView() {
        titleText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        creatorNameText.setOnClickListener(this);
        favourImage.setOnClickListener(this);
        favourCountText.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListImage.setOnClickListener(this);
        wishListText.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    @Override
    public void setData(Publish data) {
        // A null post is ignored, and the previously stored post and view contents stay as they
        // were.
        if (data != null) {
            this.publish = data;
            // The cover is loaded only when a cover address is present; otherwise the image view
            // keeps whatever it showed before.
            if (!TextUtils.isEmpty(data.getCover_photo())) {
                Glide.with(getContext()).load(StringUtils.nullToEmpty(data.getCover_photo())).into(coverImage);
            }
            // The avatar address is built from the creator id, the avatar value and the login
            // token, and only when the avatar value is positive.
            if (data.getAvatar() > 0) {
                Glide.with(getContext()).load(StringUtils.nullToEmpty(AvatarUrlBuilder.build(
                        String.valueOf(data.getCreator_id()), data.getAvatar(),
                        AccountUtil.getToken()))).h().into(avatarImage);

            }
            urlText.setText(StringUtils.nullToEmpty(data.getUrl()));
            titleText.setText(StringUtils.nullToEmpty(data.getTitle()));
            descText.setText(StringUtils.nullToEmpty(data.getDescription()));
            creatorNameText.setText(StringUtils.nullToEmpty(data.getCreator_name()));
            // The timestamp is passed to DateUtil as a string and shown as month-day plus
            // hour:minute. A negative timestamp leaves the previous time text.
            if (data.getTimestamp() >= 0) {
                String timestamp = DateUtil.format(
                        String.valueOf(data.getTimestamp()), "MM-dd HH:mm");
                timeText.setText(timestamp);
            }
            showSharedTip(data.is_shared_by());
            updateCounts(data);
        }
    }


    /**
     * When shared, the tip reads the current user from AccountUtil, fills the user name into the
     * tip string and colours just the name. For example, if the name "amy" starts at index 4, the
     * span covers indices 4 to 7 with the end excluded. If the name is not found in the message,
     * the tip text is not set here. When not shared, the tip uses GONE so it takes no space.
     */
    private void showSharedTip(boolean value) {
        if (value) {
            sharedTipText.setVisibility(View.VISIBLE);
            User user = AccountUtil.getUser();
            String msg = String.format(getResources().getString(2131099837), user.getUsername());
            int bIndex = msg.indexOf(user.getUsername());
            if (bIndex != -1) {
                // 高亮消息中的用户名
                SpannableString spannableString = new SpannableString(msg);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(2131492914)), bIndex, user.getUsername().length() + bIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sharedTipText.setText(spannableString);
            }
        } else {
            sharedTipText.setVisibility(View.GONE);
        }
    }

    /**
     * A negative count skips its text, so the previous value stays. The favour icon is switched
     * between two drawables on is_favoured_by each time, which is how a new favour from
     * onActionResult becomes visible.
     */
    private void updateCounts(Publish data) {
        if (data.getComments_number() >= 0) {
            commentCountText.setText(String.valueOf(data.getComments_number()));
        }
        if (data.getFavoured_by_number() >= 0) {
            favourCountText.setText(String.valueOf(data.getFavoured_by_number()));
        }
        if (data.is_favoured_by()) {
            favourImage.setImageResource(2130903070);
        } else {
            favourImage.setImageResource(2130903069);
        }

    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {

    }

    @Override
    public void setSgkOnClickListener(ItemClickListener<Publish> listener) {

    }

    @Override
    public void onClick(View v) {
        // The comment views open the comment dialog without a login check. The wish-list, share
        // and favour cases first send a logged-out user to the login screen.
        switch (v.getId()) {
            case R.id.is_follow_image:
            case R.id.comment_count: {
                Logger.d("LinkView", "onClick()#view comment");
                if (commentDialog == null)
                    commentDialog = (CommentDialog) DialogFactory.createCommentDialog(this.getContext());

                commentDialog.bindPublish(publish);
                commentDialog.show();
                break;
            }
            case R.id.move_to_friend_image:
            case R.id.move_to_friend_msg:
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                } else {
                    Logger.d("LinkView", "onClick()#view wishlist");
                    if (wishListDialog == null)
                        wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(this.getContext());

                    wishListDialog.bindPublish(publish);
                    wishListDialog.show();
                }
                break;
            case R.id.create_to_friend_image:
            case R.id.create_to_friend_msg:
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                } else {
                    // A post already marked shared gets a toast instead of a new request.
                    // Otherwise the presenter receives the token, the action word "share", the
                    // post type and the raw id.
                    if (!publish.is_shared_by()) {
                        presenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
                    } else {
                        ToastUtil.show(getContext(), getContext().getString(2131099797));
                    }
                }
                break;
            case R.id.friend_count_image:
            case R.id.friend_count: {
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                } else {
                    // Same pattern as share: an already favoured post only shows a toast, and
                    // otherwise the presenter is asked with the action word "favour".
                    if (!publish.is_favoured_by()) {
                        presenter.favour(AccountUtil.getToken(), "favour", publish.getType(), publish.getRaw_id());
                    } else {
                        ToastUtil.show(getContext(), getContext().getString(2131099796));
                    }
                }
                break;
            }
            default:
                // The avatar, creator name and title are matched here by id, and all three open
                // the creator's user page, passing creator_id as a string.
                if (v.getId() == avatarImage.getId() || v.getId() == creatorNameText.getId() || v.getId() == titleText.getId()) {
                    Navigator.toUserPage(getContext(), String.valueOf(publish.getCreator_id()));
                }
                break;
        }
    }

    @Override
    public void onActionResult(int action) {
        switch (action) {
            case 33:
                // The favour is recorded locally: the flag is set and the count goes up by one, so
                // 7 becomes 8. updateCounts then redraws both the count and the icon.
                publish.setIs_favoured_by(true);
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                ToastUtil.show(getContext(), getContext().getString(2131099789));
                break;
            case 32:
                // Only the flag changes here, so a later share tap shows the already-shared toast.
                // The shared tip is not redrawn until the next setData.
                publish.setIs_shared_by(true);
                ToastUtil.show(getContext(), getContext().getString(2131099830));
                break;
            case 100080:
                ToastUtil.show(getContext(), getContext().getString(R.string.common_err_reprint_failed));
                break;
            case 100081:
                ToastUtil.show(getContext(), getContext().getString(R.string.common_err_reprint_self));
                break;
            case 100082:
                ToastUtil.show(getContext(), getContext().getString(R.string.common_err_favourite_failed));
                break;
            case 100083:
                ToastUtil.show(getContext(), getContext().getString(R.string.common_err_favourite_self));
                break;
            default:
                break;
        }
    }
}
