/*
 * Renders one creation as a card in the home feed and handles every action on it. initAttrs
 * inflates the layout, looks up the child views, routes all tappable ones to onClick, and builds
 * the presenter and the login prompt. setData stores the Publish item, which onClick, showMoreMenu
 * and onPrompt all read, so taps do nothing until an item has been set. Favour, share and delete
 * requests go to PersonalController, and their status codes come back through onPrompt, which
 * updates the stored item and redraws the icons and counts. The presenter is resumed when the card
 * attaches to a window and paused when it detaches.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 创作，包含了每个创作在首页要显示的内容
 */
public class CreationView extends BasePost implements View.OnClickListener, DataView<Publish>, PostDisplayContract {

    /**
     * Looked up once in initAttrs from item_common_publish_creation and used later without null
     * checks, so initAttrs must have run before setData or any click reaches them.
     */
    private RoundImageView userAvatar;
    private TextView userNameText;
    private TextView titleText;
    private TextView descText;
    private ImageView coverImage;

    private ImageView reprintImage;
    private ImageView commentImage;
    private ImageView wishListImage;
    private ImageView favouriteImage;
    private ImageView circleInImage;
    private ImageView circleOutImage;
    private TextView priceText;
    private TextView timeText;
    private TextView commentCountText;
    private TextView wishListCountText;
    private TextView favouriteCountText;
    private TextView reprintText;

    private RelativeLayout infoLayout;
    private LinearLayout removeFromWishListLayout;//从心愿单移除

    /**
     * Built in initAttrs with the application context and this card as its view, and it reports
     * results back through onPrompt.
     */
    private PersonalController presenter;
    /**
     * The item last passed to setData. onPrompt changes its share and favour fields, so the next
     * tap sends the opposite action.
     */
    private Publish publish;
    private View rootContainer;

    /**
     * loginDialog is shown by the wish list, reprint and favourite taps when there is no session,
     * while deleteDialog is built again for each delete request from the menu.
     */
    private AlertDialog loginDialog;
    private MaterialDialog deleteDialog;

    public CreationView(Context context) {
        super(context);
    }

    /**
     * The prompt is built once, whether or not a session exists at this point, so the click
     * handlers below can show it whenever the user is logged out.
     */
    private void initLoginDialog() {
        if (loginDialog == null) {
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    loginDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends every tappable child, and the more button looked up here by id, to the single onClick
     * switch.
     */
    private void bindClickListeners() {
        titleText.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        favouriteImage.setOnClickListener(this);
        favouriteCountText.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListImage.setOnClickListener(this);
        wishListCountText.setOnClickListener(this);
        reprintImage.setOnClickListener(this);
        reprintText.setOnClickListener(this);
        removeFromWishListLayout.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
        findView(R.id.more_btn).setOnClickListener(this);
    }

    /**
     * Builds the overflow menu labels from who is viewing and how old the item is, then passes
     * them to DialogUtils with the item's id, title and cover. For the author, an item 2 days old
     * gives edit, delete, share and copy link; at 10 days edit, share and copy link; at 91 days
     * share and copy link only. Any other user, or no session, gets tip-off, share and copy link.
     */
    private void showMoreMenu() {
        List<String> list = new ArrayList<>();
        User currentUser = SessionManager.getCurrentUser();
        if (currentUser != null) {
            // The session user id is a String and creator_id is an int, so the int is turned into
            // a String before comparing.
            if (TextUtils.equals(currentUser.getId(), Integer.toString(publish.getCreator_id()))) {
                // 作者在发表日期起90天内可编辑，3天内可删除
                int daysSinceCreation = DateUtils.daysSince(publish.getCreated_at());
                if (daysSinceCreation <= 90) {
                    list.add(DialogUtils.editLabel);
                    if (daysSinceCreation <= 3) {
                        list.add(DialogUtils.deleteLabel);
                    }
                }
            } else {
                list.add(DialogUtils.tipOffLabel);
            }
        } else {
            list.add(DialogUtils.tipOffLabel);
        }
        list.add(DialogUtils.shareLabel);
        list.add(DialogUtils.copyLinkLabel);
        String[] items = list.toArray(new String[list.size()]);
        DialogUtils.createItemMenuDialog(getContext(), items, publish.getRaw_id(), "creation", publish.getTitle(), publish.getCover_photo(), new DialogUtils.EditDeleteListener() {
            @Override
            public void onDelete() {
                // Delete asks for confirmation first, and only the confirm button calls the
                // presenter; its result comes back through onPrompt.
                deleteDialog = DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.buy_inquiry_confirm_to_delete), "", getContext().getString(R.string.common_btn_confirm), getContext().getString(R.string.common_btn_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (publish != null) {
                            presenter.deleteItem(publish.getType(), publish.getRaw_id());
                        }
                        deleteDialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }

            @Override
            public void onEdit() {
                ActivityRouter.startEditCreation(getContext(), publish);
            }
        }).show();
    }

    /**
     * Writes the comment and favourite counts and picks the lit or plain favourite icon from
     * is_favoured_by. A negative count leaves the text already on screen, and the wish list count
     * is not set here.
     */
    private void updateCounts(Publish publish) {
        if (publish.getComments_number() >= 0) {
            commentCountText.setText(String.valueOf(publish.getComments_number()));
        }
        if (publish.getFavoured_by_number() >= 0) {
            favouriteCountText.setText(String.valueOf(publish.getFavoured_by_number()));
        }
        if (publish.is_favoured_by()) {
            favouriteImage.setImageResource(R.mipmap.ic_favourite_light);
        } else {
            favouriteImage.setImageResource(R.mipmap.ic_favourite);
        }
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The order matters: the views must be looked up before bindClickListeners dereferences
        // them.
        inflateLayout(R.layout.item_common_publish_creation);
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        coverImage = (ImageView) findView(R.id.img_cover);
        priceText = (TextView) findView(R.id.txt_creation_price);
        titleText = (TextView) findView(R.id.tv_publish_title);
        descText = (TextView) findView(R.id.tv_publish_desc);
        userNameText = (TextView) findView(R.id.tv_user_name);
        timeText = (TextView) findView(R.id.tv_publish_time);
        circleInImage = (ImageView) findView(R.id.img_creation_circle_in);
        circleOutImage = (ImageView) findView(R.id.img_creation_circle_out);
        userAvatar = (RoundImageView) findView(R.id.img_user_avatar);

        commentCountText = (TextView) findView(R.id.tv_comment_count);
        favouriteCountText = (TextView) findView(R.id.tv_favourite_count);
        wishListCountText = (TextView) findView(R.id.tv_wishList_count);
        reprintText = (TextView) findView(R.id.tv_reprint);
        removeFromWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);

        reprintImage = (ImageView) findView(R.id.img_reprint);
        wishListImage = (ImageView) findView(R.id.img_wishList);
        commentImage = (ImageView) findView(R.id.img_comment);
        favouriteImage = (ImageView) findView(R.id.img_favourite);

        rootContainer = findView(R.id.root_container);
        infoLayout = (RelativeLayout) findView(R.id.rl_creation_info);

        bindClickListeners();
        initLoginDialog();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onPause in onDetachedFromWindow, which ties the presenter's lifecycle to the
        // card's attachment to a window.
        presenter.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setData has supplied an item are ignored.
        if (publish == null) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            case R.id.img_comment:
            case R.id.tv_comment_count: {
                ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(), publish.getType(), publish.getRaw_id());
                break;
            }
            case R.id.img_wishList:
            case R.id.tv_wishList_count: {
                if (SessionManager.isLoggedIn()) {
                    if (publish != null) {
                        ActivityRouter.openPersonalPageWithDesc(getContext(), publish.getType(), publish.getRaw_id(), publish.getDescription(), publish.getCover_photo());
                    }
                } else {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                }
                break;
            }
            case R.id.img_reprint:
            case R.id.tv_reprint: {
                // The action string follows the current is_shared_by flag: an unshared item sends
                // share and a shared one sends unshare. onPrompt flips the flag when the request
                // succeeds.
                if (SessionManager.isLoggedIn()) {
                    if (!publish.is_shared_by()) {
                        presenter.reprintPost(SessionManager.getUserToken(getContext()), "share", publish.getType(), publish.getRaw_id());
                    } else {
                        presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare", publish.getType(), publish.getRaw_id());
                    }
                } else {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                }
                break;
            }
            case R.id.img_favourite:
            case R.id.tv_favourite_count: {
                // Same toggle pattern as reprint, driven by is_favoured_by and sending favour or
                // unfavour.
                if (SessionManager.isLoggedIn()) {
                    if (!publish.is_favoured_by()) {
                        presenter.favourite(SessionManager.getUserToken(getContext()), "favour", publish.getType(), publish.getRaw_id());
                    } else {
                        presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour", publish.getType(), publish.getRaw_id());
                    }
                } else {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                }
                break;
            }
            case R.id.img_user_avatar:
            case R.id.tv_user_name:
            {
                ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
                break;
            }
            case R.id.rl_creation_info:
            case R.id.tv_publish_title:
            case R.id.root_container: {
                // Uses the same 0.01 threshold as the price display in setData. A price of 9.9
                // opens the market page, while 0.01 or 0 opens the post page.
                if (Double.compare(0.01, publish.getPrice()) < 0) {
                    ActivityRouter.openMarketWithData(getContext(), publish.getRaw_id());
                } else {
                    ActivityRouter.openPostPage(getContext(), 24, publish.getRaw_id());
                }
                break;
            }
            case R.id.ll_remove_post_from_wishlist: {
                // Removal is not done in this card; the tap is passed on through onItemClick with
                // the code 79.
                onItemClick(v, 79);
                break;
            }
            case R.id.more_btn: {
                showMoreMenu();
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * Left empty: this card reacts to presenter results only through onPrompt.
     */
    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onHandleData(int dataId, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up before the switch, so every status, known or not, ends in a
        // toast.
        String message = RespStatusHandler.getMessage(getContext(), status, "CreationView");
        switch (status) {
            //分享作品
            case 32: {
                publish.setIs_shared_by(true);
                //改变状态，更新UI
                showReprintBy(true);
                //显示提示
                showToast(message);
                break;
            }
            //取消分享
            case 1000175: {
                publish.setIs_shared_by(false);
                //改变状态，更新UI
                showReprintBy(false);
                //显示提示
                showToast(message);
                break;
            }
            //点赞
            case 33: {
                publish.setIs_favoured_by(true);
                //改变状态，更新UI
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                //显示提示
                showToast(message);
                break;
            }
            //取消点赞
            case 1000178: {
                publish.setIs_favoured_by(false);
                //改变状态，更新UI
                publish.setFavoured_by_number(publish.getFavoured_by_number() - 1);
                updateCounts(publish);
                //显示提示
                showToast(message);
                break;
            }
            default: {
                showToast(message);
                break;
            }
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> sgkOnClickListener) {
        super.setOnClickEvent(sgkOnClickListener);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CreationView setRemoveFromWishListVisible(boolean isVisible) {
        if (isVisible) {
            removeFromWishListLayout.setVisibility(View.VISIBLE);
        } else {
            removeFromWishListLayout.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void setData(Publish data) {
        // A null item is ignored, which keeps the previous content and the stored item.
        if (data == null) {
            return;
        }
        super.setData(data);
        publish = data;
        // The cover and the avatar load only when present. Otherwise the view keeps the image it
        // already holds, which shows when the card is reused for another item.
        if (!TextUtils.isEmpty(data.getCover_photo())) {
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(data.getCover_photo(), SessionManager.getUserToken(getContext())), coverImage);
        }

        if (data.getAvatar() > 0) {
            GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(data.getCreator_id()), data.getAvatar()), userAvatar);
        }

        // The price shows only above 0.01. Example: 9.9 becomes "¥9.9". Otherwise the price text
        // and both circle images are set to GONE, and a later priced item shows them again.
        if (data.getPrice() - 0.01 > 0) {
            priceText.setText("¥" + String.valueOf(data.getPrice()));
            circleInImage.setVisibility(VISIBLE);
            circleOutImage.setVisibility(VISIBLE);
            priceText.setVisibility(VISIBLE);
        } else {
            circleInImage.setVisibility(GONE);
            circleOutImage.setVisibility(GONE);
            priceText.setVisibility(GONE);
        }

        titleText.setText(StringUtils.nullToEmpty(data.getTitle()));
        descText.setText(Html.fromHtml(StringUtils.nullToEmpty(data.getText())));

        userNameText.setText(StringUtils.nullToEmpty(data.getCreator_name()));
        // A negative timestamp leaves the earlier time text in place; any other value is shown as
        // month-day hour:minute.
        if (data.getTimestamp() >= 0) {
            String time = DateUtils.formatTimestamp(String.valueOf(data.getTimestamp()), "MM-dd HH:mm");
            timeText.setText(time);
        }
        updateCounts(data);
    }
}
