/*
 * Shows one photo broadcast post: the creator, text with clickable links, time, up to three photo
 * thumbnails with a photo count, a shared-by notice, and comment and favour counts. setData stores
 * the Publish and chooses between a single-photo layout and a three-photo layout. onClick then
 * uses that stored Publish to open the comment or wishlist dialog, send a share or favour request
 * through the presenter, or open the detail or user page. Presenter results come back in
 * onActionResult, which updates the stored Publish and redraws. The presenter follows attach and
 * detach, and dialogs created by taps are dismissed on detach.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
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
import com.alletra.kiinii.common.util.HtmlUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.view.ActionCallback;
import com.alletra.kiinii.base.adapter.ItemClickListener;

import java.util.List;

/**
 * 简洁 动态 图片  模板
 */

public class BrocastPhotoView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, ActionCallback {
    /**
     * Found under the title id, it shows the creator name and makes links in it clickable; a tap
     * on it opens the post detail rather than the user page.
     */
    private TextView creatorNameText;//creator_name
    private TextView extraText;

    private TextView contentText;//content
    private TextView creatorText;//creator_name
    private TextView timeText;//timestamp

    private ImageView photoOne;//第一张图
    private TextView photoCountText;//图片数量文本
    private LinearLayout photoContainer;
    /**
     * Visible when the post has fewer than three photos, including none.
     */
    private RelativeLayout singlePhotoLayout;
    /**
     * Visible only when the post has at least three photos; shows the first three.
     */
    private LinearLayout multiPhotoLayout;
    private ImageView photoTwo;
    private ImageView photoThree;
    private TextView photoTotalText;//媒体文件总数

    private ImageView favourIcon;
    private TextView commentCount;
    private TextView favourCount;
    private TextView shareText;
    private TextView wishText;
    private TextView sharedByText;
    private ImageView shareIcon;
    private ImageView wishIcon;
    private ImageView commentIcon;

    /**
     * Last post passed to setData; onClick reads it, and onActionResult changes its flags and
     * favour count in place.
     */
    private Publish publish;
    private RoundImageView avatarImage;
    /**
     * A tap anywhere in this photo area opens the post detail.
     */
    private RelativeLayout photoLayout;
    /**
     * Created on the first wishlist tap by a logged-in user and reused afterwards; dismissed on
     * detach.
     */
    private WishListDialog wishListDialog;
    /**
     * Created on the first comment tap and reused; bound to the current post again before each
     * show.
     */
    private CommentDialog commentDialog;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with onDetach in onDetachedFromWindow, so the presenter is active only while the
        // view is in a window.
        publishPresenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        publishPresenter.onDetach();
        // The null checks cover dialogs that were never opened; any that were opened are closed
        // when the view leaves the window.
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Built in initView with the application context and this view as the callback, so request
     * outcomes arrive in onActionResult.
     */
    private PublishActionPresenter publishPresenter;

    public BrocastPhotoView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Sets the item layout; the ids looked up below belong to it.
        setContentLayout(R.layout.sgk_brocast_photo_view);
        publishPresenter = new PublishActionPresenter(getContext().getApplicationContext(), this);
        creatorNameText = (TextView) findView(R.id.text_title);
        extraText = (TextView) findView(R.id.text_extra);
        contentText = (TextView) findView(R.id.text_content);
        creatorText = (TextView) findView(R.id.text_owner);
        timeText = (TextView) findView(R.id.text_time);
        avatarImage = (RoundImageView) findView(R.id.image_avatar);
        commentCount = (TextView) findView(R.id.text_comment_count);
        favourCount = (TextView) findView(R.id.text_favour_count);

        shareText = (TextView) findView(R.id.text_share);
        wishText = (TextView) findView(R.id.text_wishlist);
        sharedByText = (TextView) findView(R.id.text_shared_by);

        shareIcon = (ImageView) findView(R.id.image_share);
        wishIcon = (ImageView) findView(R.id.image_wishlist);
        commentIcon = (ImageView) findView(R.id.image_comment);
        favourIcon = (ImageView) findView(R.id.image_favour);

        photoOne = (ImageView) findView(R.id.image_photo1);
        photoTwo = (ImageView) findView(R.id.image_photo2);
        photoThree = (ImageView) findView(R.id.image_photo3);
        photoCountText = (TextView) findView(R.id.text_photo_count);
        photoTotalText = (TextView) findView(R.id.text_photo_total);

        singlePhotoLayout = (RelativeLayout) findView(R.id.layout_single_photo);
        photoContainer = (LinearLayout) findView(R.id.layout_photos);
        multiPhotoLayout = (LinearLayout) findView(R.id.layout_multi_photos);
        photoLayout = (RelativeLayout) findView(R.id.layout_photo);
        // LinkMovementMethod lets link spans in the content and creator-name text react to taps;
        // the content links come from HtmlUtil.parseLinks in setData.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        creatorNameText.setMovementMethod(LinkMovementMethod.getInstance());
        bindClickListeners();
    }

    /**
     * The content text is not registered, so taps on it reach its links rather than onClick. The
     * photo area and creator-name text open the detail, while the avatar and owner text open the
     * user page.
     */
    private void bindClickListeners() {
        creatorNameText.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        creatorText.setOnClickListener(this);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_comment_count || id == R.id.image_comment) {//评论
            Logger.d("BrocastPhotoView", "onClick()#view comment");
            // The dialog is built once and reused; bindPublish runs on every tap so it shows the
            // post currently bound.
            if (commentDialog == null) {
                commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());
            }
            commentDialog.bindPublish(publish);
            commentDialog.show();
        } else if (id == R.id.text_wishlist || id == R.id.image_wishlist) {//心愿单
            // A logged-out user is sent to the login screen, and no dialog is created or shown.
            if (!AccountUtil.isLoggedIn()) {
                Navigator.openLogin(getContext(), true);
            } else {
                Logger.d("BrocastPhotoView", "onClick()#view wishlist");
                if (wishListDialog == null) {
                    wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(getContext());
                }
                wishListDialog.bindPublish(publish);
                wishListDialog.show();
            }

        } else if (id == R.id.text_share || id == R.id.image_share) {//转播

            if (!AccountUtil.isLoggedIn()) {
                Navigator.openLogin(getContext(), true);
            } else {
                // A post already shared by this user only gets a repeat notice; otherwise the
                // presenter receives the token, post type and raw id, and answers through
                // onActionResult.
                if (!publish.is_shared_by()) {
                    publishPresenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.repeat_share));
                }

            }

        } else if (id == R.id.text_favour_count || id == R.id.image_favour) {//喜欢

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

        } else if (id == photoLayout.getId() || id == creatorNameText.getId()) {//查看详情  需要id号
            // The constant 23 is passed on to Navigator together with the raw id.
            Navigator.openPublishDetail(getContext(), 23, publish.getRaw_id());
        } else if (id == avatarImage.getId() || id == creatorText.getId()) {
            // The creator id is passed as a string to open that user's page.
            Navigator.openUserPage(getContext(), String.valueOf(publish.getCreator_id()));
        }
    }

    @Override
    public void setData(Publish data) {
        // A null post is logged and ignored, leaving the previous content and stored post in
        // place.
        if (data == null) {
            Logger.e("BrocastPhotoView", "publish object is null");
            return;
        }
        this.publish = data;
        List<String> photos = data.getPhotos();
        // Three or more photos fill the multi layout with the first three and hide the single
        // layout. With none, the single layout is shown but nothing is loaded, so photoOne keeps
        // its earlier image. One or two photos load only the first into photoOne; for example, two
        // photos use the single layout and the counts read 2.
        if (ListUtils.hasAtLeast(photos, 3)) {
            ImageLoader.loadImage(getContext(), ImageUrls.getPhotoUrl(photos.get(0), AccountUtil.getToken()), photoOne);
            ImageLoader.loadImage(getContext(), ImageUrls.getPhotoUrl(photos.get(1), AccountUtil.getToken()), photoTwo);
            ImageLoader.loadImage(getContext(), ImageUrls.getPhotoUrl(photos.get(2), AccountUtil.getToken()), photoThree);
            singlePhotoLayout.setVisibility(GONE);
            multiPhotoLayout.setVisibility(VISIBLE);
        } else if (!ListUtils.hasAtLeast(photos, 1)) {
            singlePhotoLayout.setVisibility(VISIBLE);
            multiPhotoLayout.setVisibility(GONE);
        } else {
            ImageLoader.loadImage(getContext(), ImageUrls.getPhotoUrl(photos.get(0), AccountUtil.getToken()), photoOne);
            singlePhotoLayout.setVisibility(VISIBLE);
            multiPhotoLayout.setVisibility(GONE);
        }
        // Both counts use the full list size even though at most three are drawn, and a null list
        // counts as 0. Example: seven photos draw three thumbnails and both texts are filled with
        // 7.
        photoTotalText.setText(String.format(getContext().getString(R.string.total_photos), String.valueOf(photos == null ? 0 : photos.size())));
        photoCountText.setText(String.format(getContext().getString(R.string.image_count), String.valueOf(photos == null ? 0 : photos.size())));
        // With an avatar value of zero or less nothing is loaded, and the avatar view keeps its
        // earlier image.
        if (data.getAvatar() > 0) {
            ImageLoader.loadAvatar(getContext(), ImageUrls.getAvatarUrl(String.valueOf(data.getCreator_id()), data.getAvatar(), AccountUtil.getToken()), avatarImage);
        }
        // Set even when empty, unlike creatorText below, which keeps its old value when the name
        // is empty.
        creatorNameText.setText(data.getCreator_name());
        if (!TextUtils.isEmpty(data.getText())) {
            // HtmlUtil turns links in the text into spans against a fixed base address; they are
            // tappable because of the movement method set in initView.
            contentText.setText(HtmlUtil.parseLinks(data.getText(), "http://www.craftsite.example"));
        } else {
            contentText.setText("");
        }
        if (!TextUtils.isEmpty(data.getCreator_name())) {
            creatorText.setText(data.getCreator_name());
        }
        // A timestamp below zero leaves the time text unchanged; otherwise it is formatted as
        // month-day hour:minute.
        if (data.getTimestamp() >= 0) {
            String text = DateUtils.format(String.valueOf(data.getTimestamp()), "MM-dd HH:mm");
            timeText.setText(text);
        }
        // Redraws the shared-by notice and the counts from the new post's flags and numbers.
        updateSharedBy(data.is_shared_by());
        updateCounts(data);
    }

    /**
     * 用于记录是否已转播
     *
     * @param isSharedBy 布尔值 true为如有被转播
     */
    public void updateSharedBy(boolean isSharedBy) {
        // Fills a format string with the logged-in user's name and colours only that name red.
        // Example: a four-character name found at index 10 gets a span from 10 to 14, end
        // exclusive.
        if (isSharedBy) {
            sharedByText.setVisibility(VISIBLE);

            User user = AccountUtil.getUser();
            String sharedTemp = getResources().getString(R.string.i_has_shared_the_publish);
            String formatted = String.format(sharedTemp, user.getUsername());
            int nameSpanStart = formatted.indexOf(user.getUsername());

            // When the name is not found in the formatted text, no span is built and the notice
            // keeps its earlier text, though it is now visible.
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
     * Left empty; taps are handled in onClick instead of through an outside listener.
     */
    @Override
    public void setSgkOnClickListener(ItemClickListener<Publish> onClickListener) {

    }

    @Override
    public void onActionResult(int type) {
        // The two success codes update the stored post and redraw; the four error codes only show
        // a message; other codes are ignored.
        switch (type) {
            case 32:// 转播成功
                // Marking the stored post makes the next share tap show the repeat notice instead
                // of sending another request.
                publish.setIs_shared_by(true);
                updateSharedBy(true);
                ToastUtils.show(getContext(), getContext().getString(R.string.share_ok));
                break;
            case 33:// 喜欢成功
                publish.setIs_favoured_by(true);
                // The count is raised locally instead of reloaded; for example 0 becomes 1, and
                // updateCounts shows 1 with the filled heart.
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
     * Left empty; nothing is restored here, and content comes only from setData.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Negative counts are skipped and keep the text already shown; the heart icon is always chosen
     * from the favoured flag.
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
