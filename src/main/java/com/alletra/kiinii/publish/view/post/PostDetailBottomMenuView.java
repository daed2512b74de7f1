/*
 * The bottom action bar of a post detail screen. initAttrs inflates the layout and finds the child
 * views, bindData stores the post's fields and writes the first counts, and onClick routes each
 * tap by view id. Favourite and reprint taps go to a PersonalController that gets this view as its
 * PostDisplayContract, and the result code it reports comes back through onPrompt, which adjusts
 * the shown favourite count and icon. The controller is resumed when the view attaches to a window
 * and paused when it detaches. bindData has to run before any tap, because the click paths and the
 * more menu read the fields it sets.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.common.view.dialog.WishListDialog;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.List;

public class PostDetailBottomMenuView extends BRelativeLayout implements View.OnClickListener, PostDisplayContract {
    private static final String TAG = PostDetailBottomMenuView.class.getSimpleName();

    private RelativeLayout exitLayout;
    private LinearLayout favouriteLayout;
    private LinearLayout commentLayout;
    private LinearLayout wishListLayout;
    private LinearLayout reprintLayout;
    private View moreMenuView;

    private TextView favouriteCountView;
    private TextView commentCountView;
    private ImageView favouriteIconView;

    /**
     * Created on the first wish-list tap and dismissed on detach. Its wish info is set only when
     * it is created, so a later bindData call does not reach an existing dialog.
     */
    private WishListDialog wishListDialog;
    /**
     * Handed to the more-menu dialog each time it is built, and null until
     * setMoreMenuClickListener runs.
     */
    private DialogUtils.EditDeleteListener moreMenuListener;
    private PersonalController actionPresenter;

    private String contentId;
    private String postTitle;
    private String contentType;

    private String shareCover;
    private String shareTitle;

    private int authorId;
    /**
     * A numeric string that showMoreMenu parses with Long.parseLong when the viewer is the author.
     * A null or non-numeric value throws NumberFormatException there.
     */
    private String createdAt;
    private int favouriteCount;

    /**
     * Picks the action string that a favourite tap sends. Besides bindData, only onPrompt
     * reassigns it, on codes 33 and 1000178.
     */
    private boolean isFavoured;
    private boolean isShared;

    public PostDetailBottomMenuView(Context context) {
        super(context);
    }

    public PostDetailBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostDetailBottomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * All six tappable areas share this view as their listener, and onClick tells them apart by
     * view id.
     */
    private void bindClickListeners() {
        exitLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        wishListLayout.setOnClickListener(this);
        reprintLayout.setOnClickListener(this);
        moreMenuView.setOnClickListener(this);
    }

    private void updateFavouriteIcon(boolean isFavoured) {
        if (isFavoured) {
            favouriteIconView.setImageResource(R.mipmap.ic_post_bottom_favourite);
        } else {
            favouriteIconView.setImageResource(R.mipmap.ic_favourite_light);
        }
    }

    /** 点击更多菜单显示的选项目前有两种情况编辑删除分享举报
     *  当前用户是作者
     *    1.未到编辑期或点击的是buzz或link不显示编辑
     *    2.删除期
     *  当前用户不是作者
     *    1.举报
     *  分享
     */
    private void showMoreMenu() {
        // Labels are added in display order: first the author's edit and delete entries or the
        // tip-off entry, then share and copy link, which are always last.
        List<String> items = new ArrayList<>();

        User user = SessionManager.getCurrentUser();
        // if current user is logged in
        if ( user != null ) {
            // Compares the session user's string id with authorId written as a decimal string, so
            // user id "42" matches authorId 42.
            if ( !TextUtils.equals(user.getId(), Integer.toString(authorId)) ) {
                items.add(DialogUtils.tipOffLabel);
            } else {
                // 可编辑期(3个月内) -> 编辑
                int day = DateUtils.daysSince(Long.parseLong(createdAt));
                // Example: a 30-day-old "tutorial" post gets edit but not delete, and a 2-day-old
                // "buzz" post gets delete only. At 91 days the author gets neither, which leaves
                // just share and copy link.
                if (day <= 90 && !"buzz".equals(contentType) && !"link".equals(contentType)) {
                    items.add(DialogUtils.editLabel);
                }
                // 可删除期(3日内) -> 删除
                if (day <= 3) {
                    items.add(DialogUtils.deleteLabel);
                }
            }
        } else {
            // A logged-out viewer gets the same tip-off entry as a viewer who is not the author.
            items.add(DialogUtils.tipOffLabel);
        }

        items.add(DialogUtils.shareLabel);
        items.add(DialogUtils.copyLinkLabel);
        String[] itemArray = items.toArray(new String[items.size()]);

        // The dialog is given the post's id, type, title and cover along with the listener, so its
        // entries can act on this post.
        DialogUtils.createItemMenuDialog(getContext(), itemArray, contentId, contentType, postTitle, shareCover, moreMenuListener).show();
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_common_post_detail_bottom_menu);
        // Built on the application context with this view as the callback target, so every result
        // code arrives in onPrompt.
        actionPresenter = new PersonalController(getContext().getApplicationContext(), this);

        exitLayout = (RelativeLayout) findView(R.id.rl_post_bottom_exit);
        favouriteLayout = (LinearLayout) findView(R.id.ll_post_bottom_favourite);
        commentLayout = (LinearLayout) findView(R.id.ll_post_bottom_comment);
        wishListLayout = (LinearLayout) findView(R.id.ll_post_bottom_wishlist);
        reprintLayout = (LinearLayout) findView(R.id.ll_post_bottom_reprint);

        favouriteCountView = (TextView) findView(R.id.tv_post_favourite_count);
        commentCountView = (TextView) findView(R.id.tv_post_comment_count);
        favouriteIconView = (ImageView) findView(R.id.img_post_bottom_favourite);

        ShareDialog shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());

        moreMenuView = findView(R.id.more_menu_btn);

        // Runs only after every child view is found, because bindClickListeners dereferences each
        // of them.
        bindClickListeners();
    }

    public void addCommentCount(int commentCount) {
        // Parses the number currently on screen instead of a stored field, so the label must hold
        // a plain integer. An empty label throws NumberFormatException. Example: "12" with
        // addCommentCount(3) becomes "15", and a negative argument subtracts.
        int number = Integer.parseInt(commentCountView.getText().toString().trim());
        commentCountView.setText(String.valueOf(number + commentCount));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with onPause in onDetachedFromWindow, which ties the presenter's active period to
        // window attachment.
        actionPresenter.onResume();
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id == exitLayout.getId()) {
            // The exit tap is passed on through onItemClick with 7 as its argument, leaving the
            // exit action to whatever listens there.
            onItemClick(v, 7);
        } else if ( id == moreMenuView.getId()) {
            showMoreMenu();
        } else if (id == favouriteLayout.getId()) {
            // The favourite, comment, wish-list and reprint paths each send a guest to login and
            // stop. Exit and the more menu work without a login.
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            // Sends "favour" while isFavoured is true and "unfavour" otherwise. The flag is not
            // changed here; it changes only when onPrompt receives code 33 or 1000178.
            if (isFavoured) {
                actionPresenter.favourite(SessionManager.getUserToken(getContext()), "favour", contentType, contentId);
            } else {
                actionPresenter.favourite(SessionManager.getUserToken(getContext()), "unfavour", contentType, contentId);
            }
        } else if (id == commentLayout.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            // favouriteCount is the number argument that the comment page receives.
            ActivityRouter.openCommentPage(getContext(), postTitle, favouriteCount, contentType, contentId);
        } else if (id == wishListLayout.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            if (wishListDialog == null) {
                wishListDialog = (WishListDialog) DialogUtils.createWishListDialog(getContext());
                wishListDialog.setWishInfo(contentType, contentId, shareTitle, shareCover);
            }
            wishListDialog.show();
        } else if (id == reprintLayout.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            // Chooses "share" or "unshare" by isShared. Nothing in this class changes isShared
            // after bindData.
            if (isShared) {
                actionPresenter.reprintPost(SessionManager.getUserToken(getContext()), "share", contentType, contentId);
            } else {
                actionPresenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare", contentType, contentId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        actionPresenter.onPause();
        // Dismissing here means the wish-list dialog is not left showing after the bar leaves its
        // window.
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code before the switch, so each branch only decides
        // what to do besides showing it.
        String hint = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 33:
                // Code 33 adds one to the shown count and sets isFavoured to false, so "7" becomes
                // "8". The assignment inside the call both sets the field and passes the new value
                // to updateFavouriteIcon.
                int count = Integer.parseInt(favouriteCountView.getText().toString().trim()) + 1;
                favouriteCountView.setText(String.valueOf(count));
                updateFavouriteIcon(isFavoured = false);
                showToast(hint);
                break;
            case 1000178:
                // Code 1000178 subtracts one and sets isFavoured to true. Nothing clamps the
                // result, so "0" becomes "-1".
                int count1 = Integer.parseInt(favouriteCountView.getText().toString().trim()) - 1;
                favouriteCountView.setText(String.valueOf(count1));
                updateFavouriteIcon(isFavoured = true);
                showToast(hint);
                break;
            // Codes 32 and 1000175 and every other code only show the message, with no change to
            // the counts or flags.
            case 32:
                showToast(hint);
                break;
            case 1000175:
                showToast(hint);
                break;
            default:
                showToast(hint);
                break;
        }
    }

    /**
     * Stores the fields that the click handlers and the more menu read later, then writes the
     * starting counts into the views that initAttrs found.
     */
    public void bindData(String id, String title, String contentType, String shareTitle, String shareCover,
                         int favouriteNum, int commentNum, boolean isFavoured, boolean isShared,
                         int authorId, String createdAt) {
        this.contentId = id;
        this.postTitle = title;
        this.contentType = contentType;
        this.shareTitle = shareTitle;
        this.shareCover = shareCover;

        this.authorId = authorId;
        this.createdAt = createdAt;
        // favouriteNum is both the count shown next to the favourite icon and the number passed to the
        // comment page.
        this.favouriteCount = favouriteNum;
        this.isFavoured = isFavoured;
        this.isShared = isShared;

        // Both counts are written as plain decimal strings, which is the form addCommentCount and
        // onPrompt parse back.
        favouriteCountView.setText(String.valueOf(favouriteNum));
        commentCountView.setText(String.valueOf(commentNum));
        updateFavouriteIcon(isFavoured);
    }

    /**
     * Only more-menu dialogs built after this call receive the listener, and a null is passed on
     * unchanged.
     */
    public void setMoreMenuClickListener(DialogUtils.EditDeleteListener listener) {
        moreMenuListener = listener;
    }

    /**
     * These three callbacks are left empty, so this view reacts to the controller only through
     * onPrompt.
     */
    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onHandleData(int requestId, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }
}
