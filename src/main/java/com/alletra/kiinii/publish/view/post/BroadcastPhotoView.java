/*
 * Shows one published photo post as a list item and turns taps on it into navigation or favour,
 * share and delete requests. setData stores the Publish and fills the cover image, photo count or
 * video icon, creator avatar and name, time and counts; the description's HTML is parsed on an IO
 * thread and applied on the main thread. Taps go to one onClick, which routes to pages or calls
 * the presenter, and the presenter's results come back through onPrompt, which updates the stored
 * Publish's flags and counts in place and redraws them. The presenter is created in initAttrs and
 * is resumed and paused as the view attaches to and detaches from its window.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements DataView<Publish> so the presenter created in initAttrs can report results back to
 * this view, mainly through onPrompt.
 */
public class BroadcastPhotoView extends BasePost implements View.OnClickListener, DataView<Publish>, PostDisplayContract {

    private static final String TAG = BroadcastPhotoView.class.getSimpleName();

    private TextView titleText;
    private TextView descText;
    private TextView userNameText;
    private TextView timeText;
    private RoundImageView userAvatar;
    private TextView commentCountText;
    private TextView favouriteCountText;
    private TextView reprintText;
    private TextView wishListCountText;
    private ImageView reprintIcon;
    private ImageView wishListIcon;
    private ImageView commentIcon;
    private ImageView favouriteIcon;
    private RelativeLayout broadcastInfoLayout;
    private LinearLayout removeFromWishListLayout;

    private View rootContainer;
    private ImageView coverImage;
    private View videoPlayIcon;

    private TextView coverCountBigText;
    private TextView coverCountSmallText;

    private RelativeLayout coverCountSmallLayout;
    private LinearLayout innerImageLayout;

    /**
     * Built with the application context and this view as its callback; its lifecycle follows
     * window attach and detach, not an Activity.
     */
    private PersonalController presenter;
    /**
     * Holds the last non-null item given to setData and is null until then; onPrompt changes its
     * favour and share flags and favour count in place.
     */
    private Publish publish;
    /**
     * Login prompt built once in initLoginDialog and shown by the favour, wish-list and reprint
     * taps when nobody is logged in.
     */
    private AlertDialog alertDialog;
    /**
     * Delete confirmation, created again on each delete request; it is kept in a field so its own
     * button listeners can dismiss it.
     */
    private MaterialDialog materialDialog;

    public BroadcastPhotoView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The layout must be inflated before any findView call below, or the lookups would find
        // nothing.
        inflateLayout(R.layout.item_common_publish_brocast_photo);
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        titleText = (TextView) findView(R.id.tv_publish_title);
        TextView titlePostfixText = (TextView) findView(R.id.tv_publish_title_postfix);
        descText = (TextView) findView(R.id.tv_publish_desc);
        userNameText = (TextView) findView(R.id.tv_user_name);
        timeText = (TextView) findView(R.id.tv_publish_time);
        userAvatar = (RoundImageView) findView(R.id.img_user_avatar);
        commentCountText = (TextView) findView(R.id.tv_comment_count);
        favouriteCountText = (TextView) findView(R.id.tv_favourite_count);
        reprintText = (TextView) findView(R.id.tv_reprint);
        wishListCountText = (TextView) findView(R.id.tv_wishList_count);
        TextView reprintByText = (TextView) findView(R.id.tv_reprint_by);
        removeFromWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);
        reprintIcon = (ImageView) findView(R.id.img_reprint);
        wishListIcon = (ImageView) findView(R.id.img_wishList);
        commentIcon = (ImageView) findView(R.id.img_comment);
        favouriteIcon = (ImageView) findView(R.id.img_favourite);
        coverImage = (ImageView) findView(R.id.img_cover1);
        ImageView coverImage2 = (ImageView) findView(R.id.img_cover2);
        ImageView coverImage3 = (ImageView) findView(R.id.img_cover3);
        coverCountSmallText = (TextView) findView(R.id.tv_cover_count_small);
        coverCountBigText = (TextView) findView(R.id.tv_cover_count_big);
        coverCountSmallLayout = (RelativeLayout) findView(R.id.rl_cover_count_small);
        LinearLayout outerImageLayout = (LinearLayout) findView(R.id.ll_outer_imageview);
        innerImageLayout = (LinearLayout) findView(R.id.ll_inner_imageview);
        broadcastInfoLayout = (RelativeLayout) findView(R.id.rl_broadcast_info);
        rootContainer = findView(R.id.root_container);
        videoPlayIcon = findView(R.id.img_video_play_icon);
        // LinkMovementMethod lets clickable spans in the parsed HTML respond to taps instead of
        // showing as plain styled text.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        bindClickListeners();
        // The login dialog is built here once, whether or not anybody is logged in at inflation
        // time, so the click handlers can show it whenever the user is logged out.
        initLoginDialog();
    }

    /**
     * Every listener is this view, so onClick picks the action by view id; a new clickable view
     * needs both a line here and a case there.
     */
    private void bindClickListeners() {
        titleText.setOnClickListener(this);
        broadcastInfoLayout.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        favouriteIcon.setOnClickListener(this);
        favouriteCountText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListIcon.setOnClickListener(this);
        wishListCountText.setOnClickListener(this);
        reprintIcon.setOnClickListener(this);
        reprintText.setOnClickListener(this);
        removeFromWishListLayout.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
        findView(R.id.more_btn).setOnClickListener(this);
    }

    /**
     * The null check keeps a single dialog for the view's lifetime. Both buttons dismiss it, and
     * the positive one first opens the login screen.
     */
    private void initLoginDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtils.createLoginPromptDialog(getContext(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityRouter.openLoginByLoginType(getContext(), true);
                            alertDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Builds the menu labels from who is looking. A logged-in user whose id string equals the
     * creator id as text (for example "42" and 42) gets a delete entry only if the post is at most
     * 3 days old; anyone else, logged out included, gets a tip-off entry. Share and copy-link are
     * always added last, so the owner of a 5-day-old post sees only share and copy-link.
     */
    private void showMoreMenu() {
        List<String> labels = new ArrayList<String>();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            if (TextUtils.equals(user.getId(), Integer.toString(publish.getCreator_id()))) {
                final int days = DateUtils.daysSince(publish.getCreated_at());

                if (days <= 3) labels.add(DialogUtils.deleteLabel);
            } else {
                labels.add(DialogUtils.tipOffLabel);
            }
        } else {
            labels.add(DialogUtils.tipOffLabel);
        }
        labels.add(DialogUtils.shareLabel);
        labels.add(DialogUtils.copyLinkLabel);
        final String[] labs = labels.toArray(new String[labels.size()]);

        // The raw id, the fixed type "buzz", the title and the cover key go to the menu for its
        // share and copy-link entries; of the two callbacks, only onDelete does anything.
        AlertDialog menuDialog = DialogUtils.createItemMenuDialog(getContext(),
                labs,
                publish.getRaw_id(),
                "buzz",
                publish.getTitle(),
                publish.getCover_photo(),
                new DialogUtils.EditDeleteListener() {

                    @Override
                    public void onEdit() {
                    }

                    @Override
                    public void onDelete() {
                        // Asks for confirmation first; only the confirm button sends the delete,
                        // and it checks publish again because the dialog can outlive the data it
                        // was opened for.
                        materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                                getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                                "",
                                getContext().getString(R.string.common_btn_confirm),
                                getContext().getString(R.string.common_btn_cancel),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (publish != null) {
                                            presenter.deleteItem(publish.getType(), publish.getRaw_id());
                                        }
                                        materialDialog.dismiss();
                                    }
                                },
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        materialDialog.dismiss();
                                    }
                                });
                        materialDialog.show();
                    }
                });
        menuDialog.show();
    }

    /**
     * A negative count leaves the text already shown. The icon switches to the highlighted image
     * when the current user has favoured the post.
     */
    private void updateCounts(Publish publish) {
        if (publish.getComments_number() >= 0)
            commentCountText.setText(String.valueOf(publish.getComments_number()));
        if (publish.getFavoured_by_number() >= 0)
            favouriteCountText.setText(String.valueOf(publish.getFavoured_by_number()));
        if (publish.is_favoured_by())
            favouriteIcon.setImageResource(R.mipmap.ic_favourite_light);
        else
            favouriteIcon.setImageResource(R.mipmap.ic_favourite);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onPause in onDetachedFromWindow; a recycled list item may attach and detach
        // many times, so the presenter is resumed each time.
        presenter.onResume();
    }

    @Override
    public void onClick(View view) {
        // Every branch reads publish, so taps that arrive before setData are dropped.
        if (publish == null) return;

        final int whichClicked = view.getId();

        switch (whichClicked) {

            case R.id.img_comment:
            case R.id.tv_comment_count:
                ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(), publish.getType(), publish.getRaw_id());
                break;

            case R.id.img_wishList:
            case R.id.tv_wishList_count:
                // Without a session the login prompt is shown and no request is sent. Reprint and
                // favour below use the same guard.
                if (!SessionManager.isLoggedIn()) {
                    if (alertDialog != null) alertDialog.show();
                    return;
                }
                if (publish != null)
                    ActivityRouter.openPersonalPageWithDesc(getContext(), publish.getType(), publish.getRaw_id(),
                            publish.getDescription(), publish.getCover_photo());
                break;

            case R.id.img_reprint:
            case R.id.tv_reprint:
                if (!SessionManager.isLoggedIn()) {
                    if (alertDialog != null) alertDialog.show();
                    return;
                }
                // Sends "share" or "unshare" based on the current flag. The flag itself is not
                // changed here; it changes only when onPrompt gets a result code.
                if (!publish.is_shared_by())
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "share", publish.getType(), publish.getRaw_id());
                else
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare", publish.getType(), publish.getRaw_id());
                break;

            case R.id.img_favourite:
            case R.id.tv_favourite_count:
                if (!SessionManager.isLoggedIn()) {
                    if (alertDialog != null) alertDialog.show();
                    return;
                }
                // Same toggle for favourites, "favour" or "unfavour"; the count and icon change
                // only after the presenter reports back.
                if (!publish.is_favoured_by())
                    presenter.favourite(SessionManager.getUserToken(getContext()), "favour", publish.getType(), publish.getRaw_id());
                else
                    presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour", publish.getType(), publish.getRaw_id());
                break;

            case R.id.tv_user_name:
            case R.id.img_user_avatar:
                ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
                break;

            case R.id.rl_broadcast_info:
            case R.id.tv_publish_title:
            case R.id.root_container:
                // Title, info block and the whole item open the post page, passing the fixed value
                // 23 with the raw id.
                ActivityRouter.openPostPage(getContext(), 23, publish.getRaw_id());
                break;

            case R.id.ll_remove_post_from_wishlist:
                // Passes the tap and the value 79 to onItemClick from BasePost instead of handling
                // it here.
                onItemClick(view, 79);
                break;

            case R.id.more_btn:
                showMoreMenu();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check guards a detach that could come before initAttrs has created the
        // presenter.
        if (presenter != null)
            presenter.onPause();
    }

    @Override
    public void onHandleData(int type, Object content) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onPrompt(int code) {
        // The message is resolved from the code first, so every branch, the default included,
        // shows a toast with it.
        final String text = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            // Code 1000175 clears the shared flag and hides the reprint-by state.
            case 1000175:
                this.publish.setIs_shared_by(false);
                showReprintBy(false);
                showToast(text);
                break;

            // Codes 1000178 and 33 change the stored count by one and redraw it. With 10
            // favourites, 33 sets the flag and makes the count 11, with a highlighted icon;
            // 1000178 clears the flag and makes it 9.
            case 1000178:
                this.publish.setIs_favoured_by(false);
                this.publish.setFavoured_by_number(this.publish.getFavoured_by_number() - 1);
                updateCounts(publish);
                showToast(text);
                break;

            case 33:
                this.publish.setIs_favoured_by(true);
                this.publish.setFavoured_by_number(this.publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                showToast(text);
                break;

            // Code 32 sets the shared flag and shows the reprint-by state, the reverse of 1000175.
            case 32:
                this.publish.setIs_shared_by(true);
                showReprintBy(true);
                showToast(text);
                break;

            default:
                showToast(text);
                break;
        }
    }

    @Override
    public void onShowToast(String text) {

    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> l) {
        super.setOnClickEvent(l);
    }

    /**
     * GONE also removes the row from layout, and the view itself is returned so calls can be
     * chained.
     */
    public BroadcastPhotoView setRemoveFromWishListVisible(boolean visible) {
        if (visible) {
            removeFromWishListLayout.setVisibility(View.VISIBLE);
        } else {
            removeFromWishListLayout.setVisibility(View.GONE);
        }
        return BroadcastPhotoView.this;
    }

    @Override
    public void setData(final Publish publish) {
        // A null item is logged and ignored, and the view keeps showing whatever it showed before.
        if (publish == null) {
            LogUtils.error(TAG, "publish object is null");
            return;
        }
        super.setData(publish);
        this.publish = publish;

        List<String> photos = publish.getPhotos();

        // The cover comes from the cover key if it is non-empty, otherwise from the first photo;
        // if there is neither, no load starts. Both branches set the same visibility.
        if (!TextUtils.isEmpty(publish.getCover_photo())) {
            GlideUtils.loadCenterCrop(getContext(),
                                ImageApi.getPhotoUrlForKey(publish.getCover_photo(), SessionManager.getUserToken(getContext())),
                                coverImage);
            coverCountSmallLayout.setVisibility(View.VISIBLE);
            innerImageLayout.setVisibility(View.GONE);
        } else {
            if (CollectionUtils.isSizeAtLeast(photos, 1)) {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photos.get(0), SessionManager.getUserToken(getContext())),
                        coverImage);
            }
            coverCountSmallLayout.setVisibility(View.VISIBLE);
            innerImageLayout.setVisibility(View.GONE);
        }

        // A null photo list counts as 0, so a post with 4 photos formats "4" into the string
        // resource.
        coverCountBigText.setText(String.format(getContext().getString(R.string.personal_publish_image_count_more), String.valueOf(photos == null ? 0 : photos.size())));

        // Videos override the visibility set above: the play icon appears and the small photo
        // count is hidden; without videos the count is shown and filled in.
        if (CollectionUtils.isEmptyList(publish.getVideos())) {
            videoPlayIcon.setVisibility(View.GONE);
            coverCountSmallLayout.setVisibility(View.VISIBLE);
            coverCountSmallText.setText(String.format(getContext().getString(R.string.personal_publish_image_count), String.valueOf(photos == null ? 0 : photos.size())));
        } else {
            videoPlayIcon.setVisibility(View.VISIBLE);
            coverCountSmallLayout.setVisibility(View.GONE);
        }

        // The avatar is loaded only when its value is positive, together with the creator id, to
        // build the URL.
        if (publish.getAvatar() > 0) {
            GlideUtils.loadCenterCropBitmap(getContext(),
                    ImageApi.getAvatarUrl(String.valueOf(publish.getCreator_id()), publish.getAvatar()), userAvatar);
        }

        userNameText.setText(StringUtils.nullToEmpty(publish.getCreator_name()));
        titleText.setText(StringUtils.nullToEmpty(publish.getCreator_name()));

        // Parse text to HTML
        Observable.create(new Observable.OnSubscribe<Spannable>() {
            @Override
            public void call(Subscriber<? super Spannable> subscriber) {
                subscriber.onNext(HtmlUtils.fromHtml(StringUtils.nullToEmpty(publish.getText()), RetrofitHelper.getBaseUrl()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Spannable>() {
                    @Override
                    public void call(Spannable spanned) {
                        // This compares object identity with the field, so if setData has since
                        // been called with another item, as happens when a list recycles the view,
                        // the late parse result is dropped instead of showing on the wrong post.
                        if (BroadcastPhotoView.this.publish == publish) descText.setText(spanned);
                    }
                });

        // A negative timestamp leaves the old time text; otherwise it is shown as month-day
        // hour:minute.
        if (publish.getTimestamp() >= 0) {
            String viewTime = DateUtils.formatTimestamp(String.valueOf(publish.getTimestamp()), "MM-dd HH:mm");
            timeText.setText(viewTime);
        }
        // Counts and the favour icon are drawn last, the same way onPrompt redraws them.
        updateCounts(publish);
    }
}
