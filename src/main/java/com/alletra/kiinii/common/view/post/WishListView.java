/*
 * Renders one Publish entry as a card and routes taps on it to dialogs, navigation or presenter
 * actions. The card shows up to three photos, the creator's avatar and name, the title, the text,
 * the time, a shared-by label, and the comment and favour counts. initView sets the content
 * layout, creates a PublishActionPresenter with this view as its callback, looks up the child
 * views and binds their clicks. setData fills the widgets and keeps the Publish in currentPublish,
 * which onClick reads and onStatus updates in place after a share or favour succeeds. The
 * presenter is registered only while the view is attached to a window.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.iview.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.iview.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

import java.util.List;

/**
 * Full view of a wish list entry, including photos, user name, content and
 * action buttons.
 *
 */
public class WishListView extends BRelativeLayout implements View.OnClickListener,
        DataView<Publish>, ActionCallback {

    /**
     * Sends the share and favour requests; their status codes come back through onStatus.
     */
    private PublishActionPresenter presenter;
    /**
     * Null until setData receives a non-null Publish. onClick reads it, and onStatus changes its
     * favour flag, favour count and shared flag in place, so the card shows the result without
     * reloading.
     */
    private Publish currentPublish;

    private TextView contentView;
    private TextView titleView;
    private TextView creatorNameView;
    private TextView timeView;
    private RoundImageView avatarView;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private TextView singlePhotoCountView;
    private TextView multiPhotoCountView;
    private RelativeLayout singlePhotoLayout;
    private LinearLayout multiPhotoLayout;

    private TextView commentCountView;
    private TextView favourCountView;
    private TextView shareText;
    private TextView wishShareText;
    private TextView sharedByView;
    private ImageView shareIcon;
    private ImageView wishIcon;
    private ImageView commentIcon;
    private ImageView favourIcon;

    private RelativeLayout detailLayout;

    /**
     * Both dialogs are created on the first tap that needs them and then reused. Each tap binds
     * the dialog to the current currentPublish before showing it.
     */
    private CommentDialog commentDialog;
    private WishListDialog wishListDialog;

    public WishListView(Context context) {
        super(context);
    }

    /**
     * setContentLayout must run first, because every later findView call looks inside that layout.
     * The presenter is given the application Context rather than the view's own Context.
     * bindClickListeners comes last, since it needs every widget already looked up.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setContentLayout(2130968683);

        presenter = new PublishActionPresenter(getContext().getApplicationContext(), this);

        titleView = (TextView) findView(R.id.main_text);
        contentView = (TextView) findView(R.id.wishlist_text);

        creatorNameView = (TextView) findView(R.id.creator_name);
        timeView = (TextView) findView(R.id.time);
        avatarView = (RoundImageView) findView(R.id.creator_photo);

        photoView1 = (ImageView) findView(R.id.photo_1);
        photoView2 = (ImageView) findView(R.id.photo_2);
        photoView3 = (ImageView) findView(R.id.photo_3);
        singlePhotoCountView = (TextView) findView(R.id.single_photo_count);
        multiPhotoCountView = (TextView) findView(R.id.multi_photo_count);
        singlePhotoLayout = (RelativeLayout) findView(R.id.photo_count);
        multiPhotoLayout = (LinearLayout) findView(R.id.photo_1_2_3);

        commentCountView = (TextView) findView(R.id.comment_count);
        favourCountView = (TextView) findView(R.id.favour_count);
        wishShareText = (TextView) findView(R.id.wish_share_label);
        shareText = (TextView) findView(R.id.share_label);
        sharedByView = (TextView) findView(R.id.shared_by);
        shareIcon = (ImageView) findView(R.id.wish_share);
        wishIcon = (ImageView) findView(R.id.wish);
        commentIcon = (ImageView) findView(R.id.comment);
        favourIcon = (ImageView) findView(R.id.favour);

        detailLayout = (RelativeLayout) findView(R.id.detail);

        bindClickListeners();
    }

    /**
     * Tappable widgets come in pairs that share one onClick branch: title and detail area, avatar
     * and name, favour icon and count, comment icon and count, wish icon and label, share icon and
     * label.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        creatorNameView.setOnClickListener(this);
        favourIcon.setOnClickListener(this);
        favourCountView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        wishIcon.setOnClickListener(this);
        wishShareText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    /**
     * Left empty, so item clicks from an adapter are ignored; this view handles its own taps in
     * onClick.
     */
    @Override
    public void setSgkOnClickListener(ItemClickListener<Publish> listener) {
    }

    /**
     * A null publish is logged and ignored, so the previous content and currentPublish stay as
     * they were.
     */
    @Override
    public void setData(final Publish publish) {
        if (publish == null) {
            Logger.e("WishListView", "publish object is null");
            return;
        }
        currentPublish = publish;
        List<String> photos = publish.getPhotos();
        // The photo layout depends on how many photos there are. With three or more, the
        // three-image strip shows the first three and the multi count shows the total: for 5
        // photos, photos 0 to 2 are loaded and "5" is formatted in. With one or two, only the
        // first photo appears, in the single layout. Every URL is built from the photo id plus the
        // current account token.
        if (ListUtils.hasAtLeast(photos, 3)) {
            ImageLoader.load(
                    getContext(),
                    ImageUrls.photoUrl(photos.get(0),
                            AccountUtil.getToken()), photoView1);
            ImageLoader.load(
                    getContext(),
                    ImageUrls.photoUrl(photos.get(1),
                            AccountUtil.getToken()), photoView2);
            ImageLoader.load(
                    getContext(),
                    ImageUrls.photoUrl(photos.get(2),
                            AccountUtil.getToken()), photoView3);
            multiPhotoLayout.setVisibility(View.VISIBLE);
            singlePhotoLayout.setVisibility(View.GONE);
            multiPhotoCountView.setText(String.format(getContext().getString(
                    2131099980), String.valueOf(photos.size())));
        } else if (ListUtils.hasAtLeast(photos, 1)) {
            ImageLoader.load(
                    getContext(),
                    ImageUrls.photoUrl(photos.get(0),
                            AccountUtil.getToken()), photoView1);
            multiPhotoLayout.setVisibility(View.GONE);
            singlePhotoLayout.setVisibility(View.VISIBLE);
            singlePhotoCountView.setText(String.format(getContext().getString(
                    2131099979), String.valueOf(photos.size())));
        } else {
            singlePhotoLayout.setVisibility(View.GONE);
            multiPhotoLayout.setVisibility(View.GONE);
            singlePhotoCountView.setText(String.format(getContext().getString(
                    2131099979), String.valueOf(photos.size())));
        }
        // The avatar is loaded only when the avatar value is positive. Otherwise avatarView is not
        // touched.
        if (publish.getAvatar() > 0) {
            ImageLoader.loadAvatar(getContext(), ImageUrls.avatarUrl(
                    String.valueOf(publish.getCreator_id()), publish.getAvatar(),
                    AccountUtil.getToken()), avatarView);
        }
        // nullToEmpty turns a missing field into empty text rather than passing null to setText.
        creatorNameView.setText(StringUtils.nullToEmpty(publish.getCreator_name()));
        titleView.setText(StringUtils.nullToEmpty(publish.getTitle()));
        contentView.setText(StringUtils.nullToEmpty(publish.getText()));
        // A negative timestamp skips formatting, and the time view keeps its earlier text.
        // Otherwise the timestamp is passed as a string and formatted as month-day hour:minute.
        if (publish.getTimestamp() >= 0) {
            String time = DateUtils.format(String.valueOf(publish.getTimestamp()),
                    "MM-dd HH:mm");
            timeView.setText(StringUtils.nullToEmpty(time));
        }

        updateSharedBy(publish.is_shared_by());
        updateCounts(publish);
    }

    /**
     * The label is built from the logged-in user's name taken from AccountUtil, not from the
     * publish. The name's first occurrence in the formatted string is then coloured. Example: if
     * the name is 5 characters long and starts at index 10, the span covers 10 to 15. If the name
     * is not found in the string, the label text is not set at all.
     */
    private void updateSharedBy(boolean sharedBy) {
        if (sharedBy) {
            sharedByView.setVisibility(View.VISIBLE);
            User user = AccountUtil.getUser();
            String sharedByText = String.format(getResources().getString(
                    2131099837), user.getUsername());
            int pos = sharedByText.indexOf(user.getUsername());
            if (pos != -1) {
                SpannableString span = new SpannableString(sharedByText);
                int color = getResources().getColor(2131492914);
                span.setSpan(new ForegroundColorSpan(color), pos,
                        pos + user.getUsername().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sharedByView.setText(span);
            }
        } else {
            sharedByView.setVisibility(View.GONE);
        }
    }

    /**
     * Negative counts leave their text unchanged. The favour icon switches between two image
     * resources depending on is_favoured_by. This runs from setData and again after a successful
     * favour in onStatus.
     */
    private void updateCounts(Publish publish) {
        if (publish.getComments_number() >= 0) {
            commentCountView.setText(String.valueOf(publish.getComments_number()));
        }
        if (publish.getFavoured_by_number() >= 0) {
            favourCountView.setText(String.valueOf(publish.getFavoured_by_number()));
        }
        if (publish.is_favoured_by()) {
            favourIcon.setImageResource(2130903070);
        } else {
            favourIcon.setImageResource(2130903069);
        }
    }

    @Override
    public void onClick(View view) {
        // The comment branch works without login. The wish list, share and favour branches send a
        // logged-out user to the login screen instead.
        switch (view.getId()) {
            case R.id.comment_count:
            case R.id.comment:
                Logger.d("WishListView", "onClick()#view comment");
                if (commentDialog == null) {
                    commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());
                }
                commentDialog.setPublish(currentPublish);
                commentDialog.show();
                break;
            case R.id.wish_share_label:
            case R.id.wish:
                Logger.d("WishListView", "onClick()#view wishlist");
                if (!AccountUtil.isLogin()) {
                    Navigator.openLogin(getContext(), true);
                } else {
                    if (wishListDialog == null) {
                        wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(getContext());
                    }
                    wishListDialog.setPublish(currentPublish);
                    wishListDialog.show();
                }
                break;
            case R.id.share_label:
            case R.id.wish_share:
                if (!AccountUtil.isLogin()) {
                    Navigator.openLogin(getContext(), true);
                } else{
                    // A share request is sent only if the entry is not already shared. Otherwise a
                    // toast is shown and no request is sent. The favour branch below works the
                    // same way.
                    if (!currentPublish.is_shared_by()) {
                        presenter.share(AccountUtil.getToken(), "share",
                                currentPublish.getType(), currentPublish.getRaw_id());
                    } else {
                        ToastUtils.show(getContext(), getContext()
                                .getString(2131099796));
                    }
                }
                break;
            case R.id.favour_count:
            case R.id.favour:
                if (!AccountUtil.isLogin()) {
                    Navigator.openLogin(getContext(), true);
                } else {
                    if (!currentPublish.is_favoured_by()) {
                        presenter.favour(AccountUtil.getToken(), "favour",
                                currentPublish.getType(), currentPublish.getRaw_id());
                    } else {
                        ToastUtils.show(getContext(), getContext()
                                .getString(2131099796));
                    }
                }
                break;
            case R.id.creator_photo:
            case R.id.creator_name:
                // The numeric creator id is turned into a string for navigation.
                Navigator.openUserPage(getContext(), String.valueOf(currentPublish.getCreator_id()));
                break;
            case R.id.main_text:
            case R.id.detail:
                // Opens the detail screen with the fixed value 25 and the entry's raw id.
                Navigator.openDetail(getContext(), 25, currentPublish.getRaw_id());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(Bundle savedState) {
    }

    /**
     * Status 33 marks the entry favoured and adds one to its count (7 becomes 8) before
     * updateCounts redraws. Status 32 marks it shared and shows the label. Codes 100080 to 100083
     * toast the error strings named in each case. Any other status is ignored.
     */
    @Override
    public void onStatus(int status) {
        switch (status) {
            // favour succeeded
            case 33:
                currentPublish.setIs_favoured_by(true);
                currentPublish.setFavoured_by_number(currentPublish.getFavoured_by_number() + 1);
                updateCounts(currentPublish);
                ToastUtils.show(getContext(), getContext().getString(2131099789));
                break;
            // share succeeded
            case 32:
                currentPublish.setIs_shared_by(true);
                updateSharedBy(true);
                ToastUtils.show(getContext(), getContext().getString(2131099830));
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
     * Registering here pairs with unregistering on detach, so presenter callbacks reach the view
     * only while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unregister();
        // Open dialogs are dismissed when the view leaves the window. The null checks are needed
        // because each dialog exists only after its first tap.
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }
}
