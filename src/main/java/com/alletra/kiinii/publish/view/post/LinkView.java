/*
 * Renders one link-type Publish as a feed card and turns taps on it into navigation, presenter
 * requests or dialogs. setData binds the model to the views found in initAttrs, keeps it as the
 * card's current Publish and resumes the presenter, which onDetachedFromWindow pauses again.
 * onClick reads that stored Publish. Share and favour taps only send a request. The local flags
 * and favour count change later, in onPrompt, when a matching status code reaches it, and
 * updateCounts then redraws the counters. Logged-out users who tap wish list, reprint or favour
 * get the shared login prompt instead.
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
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class LinkView extends BasePost implements DataView<Publish>, View.OnClickListener,PostDisplayContract {

    private static final String TAG = LinkView.class.getSimpleName();


    /**
     * Created in initAttrs with the application context and this view as its callback target. It
     * is resumed on each setData and paused when the view leaves the window.
     */
    private PersonalController presenter;

    private ImageView coverImage;
    private TextView linkText;
    private TextView titleView;
    private TextView descView;
    private TextView userNameView;
    private TextView timeView;
    private RoundImageView avatarView;
    private TextView favouriteCountView;
    private TextView commentCountView;
    private TextView reprintView;
    private TextView wishListCountView;
    private ImageView commentIcon;
    private ImageView wishListIcon;
    private ImageView favouriteIcon;
    private ImageView reprintIcon;
    private LinearLayout removeWishListLayout;

    /**
     * Built once in initLoginDialog and reused by every login-guarded tap.
     */
    private AlertDialog loginDialog;
    /**
     * Holds the model last passed to setData. onClick does nothing while it is null, and onPrompt
     * updates its share and favour fields in place.
     */
    private Publish publish;
    /**
     * Kept in a field so the confirm and cancel listeners of the delete dialog can dismiss it.
     */
    private MaterialDialog materialDialog;

    public LinkView(Context context) {
        super(context);
    }


    /**
     * The icon and count view of each action are bound together, so a tap on either takes the same
     * branch in onClick. more_btn is looked up here and not kept as a field.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        favouriteIcon.setOnClickListener(this);
        favouriteCountView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        wishListIcon.setOnClickListener(this);
        wishListCountView.setOnClickListener(this);
        reprintIcon.setOnClickListener(this);
        reprintView.setOnClickListener(this);
        removeWishListLayout.setOnClickListener(this);
        findView(R.id.more_btn).setOnClickListener(this);
    }

    /**
     * The login prompt is built once, whether or not a user is logged in when the view is set up,
     * so the guarded taps in onClick can show it whenever the user is logged out.
     */
    private void initLoginDialog() {
        if (loginDialog == null) {
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens login first, then closes the prompt.
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    loginDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the More menu labels from who is viewing. The creator (the current user id equals the
     * creator id as a string) gets delete only while the post is at most three days old, and never
     * gets tip-off. Other viewers, and logged-out viewers, get tip-off. Share and copy link are
     * always appended. Example: the creator viewing a post made five days ago sees only share and
     * copy link.
     */
    private void showMoreMenu() {
        List<String> labels = new ArrayList<>();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            if (TextUtils.equals(user.getId(), Integer.toString(publish.getCreator_id()))) {
                if (DateUtils.daysSince(publish.getCreated_at()) <= 3)
                    labels.add(DialogUtils.deleteLabel);
            } else labels.add(DialogUtils.tipOffLabel);
        } else labels.add(DialogUtils.tipOffLabel);
        labels.add(DialogUtils.shareLabel);
        labels.add(DialogUtils.copyLinkLabel);
        String[] array = labels.toArray(new String[labels.size()]);
        // Only onEdit and onDelete call back into this view, and onEdit is left empty.
        DialogUtils.createItemMenuDialog(getContext(), array, publish.getRaw_id(), "link", publish.getTitle(), publish.getCover_photo(), new DialogUtils.EditDeleteListener() {
            @Override
            public void onEdit() {

            }

            @Override
            public void onDelete() {
                // Delete asks for confirmation first. Only the confirm button sends
                // presenter.deleteItem with the post's type and raw id.
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.buy_inquiry_confirm_to_delete), "", getContext().getString(R.string.common_btn_confirm), getContext().getString(R.string.common_btn_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (publish != null)
                            presenter.deleteItem(publish.getType(), publish.getRaw_id());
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
     * A negative count leaves the counter's current text untouched instead of showing the number.
     * The favour icon is reset on every call, and it is the light icon when the post is favoured
     * by the current user.
     */
    private void updateCounts(Publish data) {
        if (data.getComments_number() >= 0)
            commentCountView.setText(String.valueOf(data.getComments_number()));
        if (data.getFavoured_by_number() >= 0)
            favouriteCountView.setText(String.valueOf(data.getFavoured_by_number()));
        if (data.is_favoured_by()) {
            favouriteIcon.setImageResource(R.mipmap.ic_favourite_light);
        } else {
            favouriteIcon.setImageResource(R.mipmap.ic_favourite);
        }
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The layout must be inflated before any findView call below can find its children.
        inflateLayout(R.layout.item_common_publish_link);
        presenter=new PersonalController(getContext().getApplicationContext(),this);
        coverImage = (ImageView) findView(R.id.img_cover);
        linkText = (TextView) findView(R.id.tv_link);
        titleView = (TextView) findView(R.id.tv_publish_title);
        descView = (TextView) findView(R.id.tv_publish_desc);
        userNameView = (TextView) findView(R.id.tv_user_name);
        timeView = (TextView) findView(R.id.tv_publish_time);
        commentCountView=(TextView) findView(R.id.tv_comment_count);
        favouriteCountView=(TextView) findView(R.id.tv_favourite_count);
        avatarView = (RoundImageView) findView(R.id.img_user_avatar);
        commentCountView = (TextView) findView(R.id.tv_comment_count);
        favouriteCountView = (TextView) findView(R.id.tv_favourite_count);
        wishListCountView = (TextView) findView(R.id.tv_wishList_count);
        reprintView = (TextView) findView(R.id.tv_reprint);
        TextView reprintByView = (TextView) findView(R.id.tv_reprint_by);
        removeWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);
        reprintIcon = (ImageView) findView(R.id.img_reprint);
        wishListIcon = (ImageView) findView(R.id.img_wishList);
        commentIcon = (ImageView) findView(R.id.img_comment);
        favouriteIcon = (ImageView) findView(R.id.img_favourite);
        // Lets the link spans that setData puts into this text respond to taps.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        // Created before the click listeners are bound, so any guarded tap can show it.
        initLoginDialog();
        bindClickListeners();
    }

    @Override
    public void onClick(View view) {
        // Taps before setData are ignored, since every branch except the remove one reads publish.
        if (publish==null) return;
        int id=view.getId();
        if (id == R.id.img_comment || id == R.id.tv_comment_count) {
            ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(), publish.getType(), publish.getRaw_id());
        }
        else if (id == R.id.img_wishList||id == R.id.tv_wishList_count) {
            // A logged-out user sees the login prompt and the action is dropped. The same guard
            // repeats for reprint and favour.
            if (!SessionManager.isLoggedIn()) {
                if (loginDialog != null) {
                    loginDialog.show();
                }
                return;
            }
            if (publish != null) {
                ActivityRouter.openPersonalPageWithDesc(getContext(), publish.getType(), publish.getRaw_id(), publish.getDescription(), publish.getCover_photo());
            }
        }
        else if (id == R.id.img_reprint||id == R.id.tv_reprint) {
            if (!SessionManager.isLoggedIn()) {
                if (loginDialog != null) loginDialog.show();
                return;
            }
            // The request toggles the current state: a shared post sends unshare, any other sends
            // share. publish itself is not changed here; onPrompt changes it when a matching code
            // arrives.
            if (!publish.is_shared_by()) {
                presenter.reprintPost(SessionManager.getUserToken(getContext()), "share", publish.getType(), publish.getRaw_id());
            } else {
                presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare", publish.getType(), publish.getRaw_id());
            }
        } else if (id == R.id.img_favourite||id == R.id.tv_favourite_count) {
            if (!SessionManager.isLoggedIn()) {
                if (loginDialog != null) loginDialog.show();
                return;
            }
            // Same toggle as reprint, using favour and unfavour. The count is adjusted only in
            // onPrompt.
            if (publish != null && !publish.is_favoured_by()) {
                presenter.favourite(SessionManager.getUserToken(getContext()), "favour", publish.getType(), publish.getRaw_id());
            } else {
                presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour", publish.getType(), publish.getRaw_id());
            }
        } else if (id == avatarView.getId() || id == userNameView.getId()) {
            ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
        } else if (id == coverImage.getId() || id == titleView.getId()) {
            ActivityRouter.openPostPage(getContext(), 51, publish.getRaw_id());

        } else if (id == removeWishListLayout.getId()) {
            onItemClick(view, 79);
        } else if (id == R.id.more_btn) {
            showMoreMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with presenter.onResume in setData.
        if (presenter != null) presenter.onPause();
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onPrompt(int code) {
        // TAG is passed along with the code when the message text is looked up.
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);
        // Sync local share/favour state with the result code before showing the message
        switch (code) {
            case 32: {
                publish.setIs_shared_by(true);
                showToast(msg);
                break;
            }
            case 1000175: {
                publish.setIs_shared_by(false);
                // Unlike code 32, this branch also hides the reprint-by line.
                showReprintBy(false);
                showToast(msg);
                break;
            }
            case 33: {
                publish.setIs_favoured_by(true);
                // Example: a count of 5 becomes 6 and updateCounts switches to the light icon.
                // Code 1000178 reverses this, taking 6 back to 5.
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                showToast(msg);
                break;
            }
            case 1000178: {
                publish.setIs_favoured_by(false);
                publish.setFavoured_by_number(publish.getFavoured_by_number() - 1);
                updateCounts(publish);
                showToast(msg);
                break;
            }
            default: {
                showToast(msg);
                break;
            }
        }
    }

    @Override
    public void onHandleData(int action, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> listener) {
        super.setOnClickEvent(listener);
    }

    /**
     * Returns this so the call can be chained. GONE also frees the space the layout took.
     */
    public LinkView setRemoveVisible(boolean visible) {
        if (visible) removeWishListLayout.setVisibility(VISIBLE);
        else removeWishListLayout.setVisibility(GONE);
        return this;
    }

    @Override
    public void setData(Publish data) {
        // A null model is ignored, so the previous contents and publish stay in place.
        if (data==null) return;
        super.setData(data);
        // Resumed on every bind, which balances the pause from onDetachedFromWindow when a card is
        // reattached and bound again.
        presenter.onResume();
        publish=data;
        GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(data.getCover_photo()), coverImage);
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(data.getCreator_id()), data.getAvatar()), avatarView);
        // A blank url clears the link text, so a reused card never keeps the previous post's link.
        if (StringUtils.isNotBlank(data.getUrl())) {
            String url = HtmlUtils.formatLinkHtml(data.getUrl());
            Spannable span = HtmlUtils.fromHtml(url);
            linkText.setText(span);
        } else linkText.setText("");

        userNameView.setText(StringUtils.nullToEmpty(data.getCreator_name()));
        titleView.setText(StringUtils.nullToEmpty(data.getTitle()));
        descView.setText(StringUtils.nullToEmpty(data.getText()));

        // A negative timestamp keeps the old time text. Any other timestamp is shown as month-day
        // hour:minute.
        if (data.getTimestamp() >= 0) {
            String time = DateUtils.formatTimestamp(String.valueOf(data.getTimestamp()), "MM-dd HH:mm");
            timeView.setText(time);
        }
        updateCounts(data);
    }
}
