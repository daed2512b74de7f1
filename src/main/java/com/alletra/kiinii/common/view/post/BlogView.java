/*
 * Shows one blog post as a list item: cover image, author avatar and name, time, title, HTML body,
 * shared-by notice, and comment and favour counts, with a tap handler for each. setData stores the
 * Publish and fills the views. onClick reads that stored Publish to open the comment or wishlist
 * dialog, send a share or favour request, or open the detail or user page, so it needs setData to
 * have run first. Share and favour results come back through onActionResult, which changes the
 * stored Publish and redraws through updateSharedBy and updateCounts. The presenter is attached
 * and detached with the window, and any dialog created by a tap is dismissed on detach.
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

import com.bumptech.glide.Glide;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.interfaces.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.view.ActionCallback;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;

public class BlogView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, ActionCallback {
    private ImageView coverImage;
    private RoundImageView avatarImage;
    private TextView creatorName;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;
    private ImageView wishIcon;
    private TextView wishText;
    private ImageView commentIcon;
    private TextView commentCount;
    private ImageView shareIcon;
    private TextView sharedByText;
    private TextView shareText;
    private ImageView favourIcon;
    private TextView favourCount;
    private RelativeLayout contentLayout;
    private TutorialHotTagView hotTagView;

    /**
     * Last post passed to setData; onClick reads it, and onActionResult changes its shared and
     * favoured flags and its favour count in place.
     */
    private Publish publish;
    /**
     * Created on the first wishlist tap by a logged-in user, then reused for later taps; dismissed
     * when the view leaves the window.
     */
    private WishListDialog wishListDialog;
    /**
     * Created on the first comment tap and reused; each tap binds it to the current post again
     * before showing it.
     */
    private CommentDialog commentDialog;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the onDetach call in onDetachedFromWindow, so the presenter is active only
        // while this view is in a window.
        publishPresenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        publishPresenter.onDetach();
        // A dialog exists only if its tap ever happened, hence the null checks; dismissing here
        // closes any dialog this view opened once the view leaves the window.
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Created in initView with the application context and this view as the ActionCallback, so
     * share and favour outcomes arrive in onActionResult.
     */
    private PublishActionPresenter publishPresenter;

    public BlogView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the item layout into this view; every id looked up below belongs to that
        // layout.
        rootView = View.inflate(context, R.layout.tuts_blog_item_view, this);
        publishPresenter = new PublishActionPresenter(getContext().getApplicationContext(), this);
        coverImage = (ImageView) findView(R.id.image_cover);
        titleText = (TextView) findView(R.id.text_title);
        contentText = (TextView) findView(R.id.text_content);
        creatorName = (TextView) findView(R.id.text_owner);
        timeText = (TextView) findView(R.id.text_time);
        commentCount = (TextView) findView(R.id.text_comment_count);
        favourCount = (TextView) findView(R.id.text_favour_count);
        avatarImage = (RoundImageView) findView(R.id.image_avatar);
        wishText = (TextView) findView(R.id.text_wishlist);
        shareText = (TextView) findView(R.id.text_share);
        sharedByText = (TextView) findView(R.id.text_shared_by);
        contentLayout = (RelativeLayout) findView(R.id.layout_content);
        shareIcon = (ImageView) findView(R.id.image_share);
        wishIcon = (ImageView) findView(R.id.image_wishlist);
        commentIcon = (ImageView) findView(R.id.image_comment);
        favourIcon = (ImageView) findView(R.id.image_favour);
        hotTagView = (TutorialHotTagView) findView(R.id.tags_hot);
        hotTagView.setVisibility(GONE);// 强制不显示
        // Registers this view as the one listener for every tappable child; onClick tells them
        // apart by view id.
        bindClickListeners();
    }

    /**
     * Title, cover and content area lead to the post detail, and avatar and name lead to the user
     * page; the icon and text pairs lead to comments, wishlist, share and favour. The time and
     * shared-by texts are not registered.
     */
    private void bindClickListeners() {
        titleText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        creatorName.setOnClickListener(this);
        favourIcon.setOnClickListener(this);
        favourCount.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        wishIcon.setOnClickListener(this);
        wishText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    @Override
    public void setData(Publish data) {
        if (data != null) {
            this.publish = data;
            // The photo URL is built from the cover name and the current account token; with no
            // cover name the image view is hidden.
            if (StringUtils.isNotEmpty(data.getCover_photo())) {
                coverImage.setVisibility(VISIBLE);
                Glide.with(getContext()).load(
                        ImageUrls.getPhotoUrl(data.getCover_photo(), AccountUtil.getToken())
                        ).into(coverImage);
            } else {
                coverImage.setVisibility(GONE);
            }
            // With an avatar value of zero or less nothing is loaded, so the avatar view keeps
            // whatever image it already held.
            if (data.getAvatar() > 0) {
                ImageLoader.loadAvatar(getContext(), ImageUrls.getAvatarUrl(String.valueOf(data.getCreator_id()), data.getAvatar(), AccountUtil.getToken()), avatarImage);
            }
            // An empty title or text clears the old value; an empty creator name leaves the
            // previously shown value untouched.
            if (!TextUtils.isEmpty(data.getTitle())) {
                titleText.setText(data.getTitle());
            } else {
                titleText.setText("");
            }
            if (!TextUtils.isEmpty(data.getText())) {
                // The body is parsed as HTML, so markup in the text is rendered as styled text
                // rather than shown literally.
                contentText.setText(Html.fromHtml(data.getText()));
            } else {
                contentText.setText("");
            }
            if (!TextUtils.isEmpty(data.getCreator_name())) {
                creatorName.setText(data.getCreator_name());
            }
            // A timestamp below zero skips formatting and leaves the time text as it was;
            // otherwise the number is passed to DateUtils as a string with a month-day hour:minute
            // pattern.
            if (data.getTimestamp() >= 0) {
                String text = DateUtils.format(String.valueOf(data.getTimestamp()), "MM-dd HH:mm");
                timeText.setText(text);
            }
            // Draws the shared-by notice and the comment and favour counts from this post's flags
            // and numbers.
            updateSharedBy(data.isIs_shared_by());
            updateCounts(data);
        }
    }

    /**
     * 用于记录是否已转播
     */
    private void updateSharedBy(boolean isSharedBy) {
        // Fills a format string with the logged-in user's name, then colours only that name red.
        // Example: a five-character name found at index 0 gets a span from 0 to 5, end exclusive.
        if (isSharedBy) {
            sharedByText.setVisibility(VISIBLE);

            User user = AccountUtil.getUser();
            String sharedTemp = getResources().getString(R.string.i_has_shared_the_publish);
            String formatted = String.format(sharedTemp, user.getUsername());
            int nameSpanStart = formatted.indexOf(user.getUsername());

            // If the name is not found in the formatted text, no span is built and the text view
            // keeps its earlier text, although it has already been made visible.
            if (nameSpanStart != -1) {
                SpannableString spannableString = new SpannableString(formatted);
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                spannableString.setSpan(nameSpan, nameSpanStart, nameSpanStart + user.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sharedByText.setText(spannableString);
            }
        } else {
            sharedByText.setVisibility(GONE);
        }
    }

    /**
     * Left empty; taps are handled inside onClick rather than through an outside listener.
     */
    @Override
    public void setSgkOnClickListener(ItemClickListener<Publish> onClickListener) {

    }

    /**
     * 是否显示热点标签
     *
     * @param visible false不显示
     */
    public void setHotTagVisible(boolean visible) {
        // Can undo the hiding done in initView.
        hotTagView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the id of the tapped child; comment, wishlist, share and favour
        // each accept either their icon or their text.
        int id = v.getId();
        if (id == R.id.text_comment_count || id == R.id.image_comment) {
            Logger.d("BlogView", "onClick()#view comment");
            // The dialog is built once and reused; bindPublish runs on every tap, so it always
            // shows the post currently bound.
            if (commentDialog == null) {
                commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());
            }
            commentDialog.bindPublish(publish);
            commentDialog.show();

        } else if (id == R.id.text_wishlist || id == R.id.image_wishlist) {
            Logger.d("BlogView", "onClick()#view wishlist");
            // Wishlist, share and favour need a logged-in account; otherwise the login screen
            // opens and nothing else happens.
            if (!AccountUtil.isLoggedIn()) {
                Navigator.openLogin(getContext(), true);
            } else {
                if (wishListDialog == null) {
                    wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(getContext());
                }
                wishListDialog.bindPublish(publish);
                wishListDialog.show();
            }

        } else if (id == R.id.text_share || id == R.id.image_share) {

            if (!AccountUtil.isLoggedIn()) {
                Navigator.openLogin(getContext(), true);
            } else {
                // A post already shared by this user only gets a repeat notice. Otherwise a share
                // request goes to the presenter with the token, post type and raw id, and its
                // result returns through onActionResult.
                if (!publish.is_shared_by()) {
                    publishPresenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.repeat_share));
                }
            }

        } else if (id == R.id.text_favour_count || id == R.id.image_favour) {

            if (!AccountUtil.isLoggedIn()) {
                Navigator.openLogin(getContext(), true);
            } else {
                // Follows the same flow as sharing, keyed on the favoured flag.
                if (!publish.is_favoured_by()) {
                    publishPresenter.favour(AccountUtil.getToken(), "favour", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.repeat_favour));
                }
            }

        } else if (id == coverImage.getId() || id == contentLayout.getId() || id == titleText.getId()) {
            // The constant 21 is passed unchanged to Navigator together with the post's raw id.
            Navigator.openPublishDetail(getContext(), 21, publish.getRaw_id());
        } else if (id == avatarImage.getId() || id == creatorName.getId()) {
            // The creator id is turned into a string because the user page is opened with a string
            // id.
            Navigator.openUserPage(getContext(), String.valueOf(publish.getCreator_id()));
        }
    }

    @Override
    public void onActionResult(int type) {
        // The two success codes change local state and redraw; the four error codes only show a
        // message; any other code is ignored.
        switch (type) {
            case 32:// 转播成功
                // Setting the flag on the stored post makes a later share tap show the repeat
                // notice instead of sending another request.
                publish.setIs_shared_by(true);
                updateSharedBy(true);
                ToastUtils.show(getContext(), getContext().getString(R.string.share_ok));
                break;
            case 33:// 喜欢成功
                publish.setIs_favoured_by(true);
                // The favour count is raised locally rather than reloaded; for example 5 becomes
                // 6, and updateCounts then shows 6 with the filled heart.
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                ToastUtils.show(getContext(), getContext().getString(R.string.favour_ok));
                break;
            case 100080:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_reprint_failed));
                break;
            case 100081:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_reprint_self));
                break;
            case 100082:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_favourite_failed));
                break;
            case 100083:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_favourite_self));
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; nothing is restored here, and the content comes only from setData.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Counts below zero are skipped and keep their old text; the heart icon is always set, on or
     * off, from the favoured flag.
     */
    private void updateCounts(Publish data) {
        if (data.getComments_number() >= 0) {
            commentCount.setText(String.valueOf(data.getComments_number()));
        }
        if (data.getFavoured_by_number() >= 0) {
            favourCount.setText(String.valueOf(data.getFavoured_by_number()));
        }
        if (data.is_favoured_by()) {
            favourIcon.setImageResource(R.mipmap.heart_on);
        } else {
            favourIcon.setImageResource(R.mipmap.heart_off);
        }
    }
}
