/*
 * Drives the bottom action bar of a post detail screen. setPostInfo stores the post's identifiers,
 * flags and counts and fills the count labels, and onClick routes each tap to a listener, a login
 * prompt, a presenter request or a lazily built dialog. Every tap except the author tap first
 * checks AccountUtil.isLoggedIn and opens login when that check fails. Presenter results come back
 * through onEvent, which shows a toast and, for one code, raises the favour count shown. The
 * presenter is attached in onAttachedToWindow and detached, together with any dialogs, in
 * onDetachedFromWindow.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.callback.ActionCallback;

public class PostDetailBottomMenuView extends BRelativeLayout implements View.OnClickListener, ActionCallback{
    private RelativeLayout authorLayout;
    private RelativeLayout followLayout;
    private LinearLayout favourLayout;
    private LinearLayout commentLayout;
    private LinearLayout wishListLayout;
    private LinearLayout shareLayout;

    private TextView favourCountText;
    private TextView commentCountText;

    private ImageView favourIcon;

    /**
     * Created in initView with the application context and this view as its callback, so request
     * results arrive in onEvent.
     */
    private PublishActionPresenter presenter;
    /**
     * Built on the first logged-in comment tap and reused afterwards; null until then.
     */
    private CommentDialog commentDialog;
    /**
     * Built on the first logged-in wish-list tap and reused afterwards; null until then.
     */
    private WishListDialog wishListDialog;

    /**
     * The post fields below are cached by setPostInfo and passed to presenter requests and
     * dialogs; they are null until that call.
     */
    private String postType;
    private String postId;
    private String postTitle;
    private String postCover;
    private String postSummary;

    /**
     * Set by setPostInfo and passed to the comment dialog; onEvent updates only the text label,
     * never this field.
     */
    private int favourCount;
    /**
     * Decides whether a favour tap sends a request or shows the already-favoured toast.
     */
    private boolean favoured;

    /**
     * Decides whether a share tap sends a request or shows the already-shared toast.
     */
    private boolean shared;

    public PostDetailBottomMenuView(Context context) {
        super(context);
    }

    public PostDetailBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostDetailBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated first so that the findView lookups below can resolve their ids.
        setContentLayout(R.layout.view_post_detail_bottom_menu);
        presenter = new PublishActionPresenter(getContext().getApplicationContext(),this);
        authorLayout = (RelativeLayout) findView(R.id.rl_bottom_menu_author);
        followLayout = (RelativeLayout) findView(R.id.rl_bottom_menu_follow);
        favourLayout = (LinearLayout) findView(R.id.ll_bottom_menu_favour);
        commentLayout = (LinearLayout) findView(R.id.ll_bottom_menu_comment);
        wishListLayout = (LinearLayout) findView(R.id.ll_bottom_menu_wishlist);
        shareLayout = (LinearLayout) findView(R.id.ll_bottom_menu_share);
        favourCountText = (TextView) findView(R.id.tv_bottom_menu_favour_count);
        commentCountText = (TextView) findView(R.id.tv_bottom_menu_comment_count);
        favourIcon = (ImageView) findView(R.id.iv_bottom_menu_favour);
        // Listeners are bound last, after every layout field is assigned, because onClick compares
        // against those fields' ids.
        bindClickListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with detach in onDetachedFromWindow, so the presenter's attached span matches the
        // view's time in a window.
        presenter.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detach();
        // Open dialogs are dismissed when the bar leaves the window, but the references are kept,
        // so a reattached bar reuses the same dialogs.
        if (wishListDialog != null)
            wishListDialog.dismiss();
        if (commentDialog != null)
            commentDialog.dismiss();
    }

    private void bindClickListeners() {
        authorLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        favourLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        wishListLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with a layout's id, so every layout needs a
        // distinct id in the inflated layout.
        int id = v.getId();
        if (id == authorLayout.getId()) {
            // The author tap skips the login check and forwards to the listener with code 7 and
            // position -1; nothing happens when no listener is set.
            if (viewEventListener != null)
                viewEventListener.onViewEvent(v,7,-1,null);
        } else if (id == followLayout.getId()) {
            // Sends a logged-out user to login; this branch has no other action.
            if (!AccountUtil.isLoggedIn())
                Navigator.toLogin(getContext(),true);
        } else if (id == favourLayout.getId()) {
            if (!AccountUtil.isLoggedIn())
                Navigator.toLogin(getContext(),true);
            else {
                // A favour request is sent only when the favoured flag from setPostInfo is true;
                // when it is false, the already-favoured toast is shown instead.
                if (favoured)
                    presenter.requestFavour(AccountUtil.getToken(), "favour", postId, postType);
                else
                    ToastUtils.show(getContext(),getContext().getString(R.string.already_favoured_tips));
            }
        } else if (id == commentLayout.getId()) {
            if (!AccountUtil.isLoggedIn())
                Navigator.toLogin(getContext(),true);
            else {
                // The dialog gets the title, favour count, type and id only when it is created, so
                // a later setPostInfo does not reach a dialog that already exists.
                if (commentDialog == null) {
                    commentDialog = (CommentDialog)DialogFactory.createCommentDialog(getContext());
                    commentDialog.showComment(postTitle,favourCount,postType,postId);
                }
                commentDialog.show();
            }
        } else if (id == wishListLayout.getId()) {
            if (!AccountUtil.isLoggedIn())
                Navigator.toLogin(getContext(),true);
            else {
                // Same lazy pattern: type, id, summary and cover are copied into the dialog once,
                // on the first tap.
                if (wishListDialog == null) {
                    wishListDialog = (WishListDialog)DialogFactory.createWishListDialog(getContext());
                    wishListDialog.updateWish(postType,postId,postSummary,postCover);
                }
                wishListDialog.show();
            }
        } else if (id == shareLayout.getId()) {
            if (!AccountUtil.isLoggedIn())
                Navigator.toLogin(getContext(),true);
            else {
                // Mirrors the favour branch: a request is sent when shared is true, and the
                // already-shared toast is shown when it is false.
                if (shared)
                    presenter.requestShare(AccountUtil.getToken(),"share",postId,postType);
                else
                    ToastUtils.show(getContext(),getContext().getString(R.string.already_shared_tips));
            }

        }
    }

    /**
     * true selects ic_tool_bar_fabour_d and false selects ic_tool_bar_fabour.
     */
    private void updateFavourIcon(boolean favoured) {
        if (favoured)
            favourIcon.setImageResource(R.mipmap.ic_tool_bar_fabour_d);
        else
            favourIcon.setImageResource(R.mipmap.ic_tool_bar_fabour);
    }

    @Override
    public void onEvent(int action) {
        // Codes come from the presenter through ActionCallback; codes not listed here are ignored
        // without feedback.
        switch (action) {
            case 33:
                // The new count is read back from the label rather than the field, so "12" becomes
                // "13"; a label that is not a plain integer makes parseInt throw
                // NumberFormatException.
                int favourCount = Integer.parseInt(favourCountText.getText().toString().trim()) + 1;
                favourCountText.setText(String.valueOf(favourCount));
                // After a success the favour layout stops taking taps, so a second request cannot
                // be sent from this view.
                favourLayout.setClickable(false);
                updateFavourIcon(false);
                ToastUtils.show(getContext(), getContext().getString(R.string.like_success_tips));
                break;
            case 32:
                ToastUtils.show(getContext(), getContext().getString(R.string.like_failed_tips));
                break;
            case 100080:
                ToastUtils.show(getContext(), getContext().getString(R.string.share_success_tips));
                break;
            case 100081:
                ToastUtils.show(getContext(), getContext().getString(R.string.share_failed_tips));
                break;
            case 100082:
                ToastUtils.show(getContext(), getContext().getString(R.string.collect_success_tips));
                break;
            case 100083:
                ToastUtils.show(getContext(), getContext().getString(R.string.collect_failed_tips));
                break;
        }
    }

    /**
     * Empty, so no state is restored and the bar keeps its layout defaults until setPostInfo runs
     * again.
     */
    @Override
    public void onRestoreState(Bundle savedState) {

    }

    /**
     * Must run before any tap that uses the post fields. All five strings are positional in the
     * order type, title, id, cover, summary, so swapped arguments still compile.
     */
    public void setPostInfo(String postType,String postTitle,String postId,String postCover,String postSummary,int favourCount,int commentCount,boolean favoured,boolean shared){
        this.postType = postType;
        this.postTitle = postTitle;
        this.postId = postId;
        this.postCover = postCover;
        this.postSummary = postSummary;
        this.favourCount = favourCount;
        this.favoured = favoured;
        this.shared = shared;
        // The labels get plain integer text, which onEvent and increaseCommentCount later parse
        // back.
        favourCountText.setText(String.valueOf(favourCount));
        commentCountText.setText(String.valueOf(commentCount));
        updateFavourIcon(favoured);
    }

    /**
     * Adds num to the parsed label, so "5" with num 2 gives "7" and a negative num lowers it;
     * non-integer label text throws NumberFormatException.
     */
    public void increaseCommentCount(int num) {
        int commentCount = Integer.parseInt(commentCountText.getText().toString().trim()) + num;
        commentCountText.setText(String.valueOf(commentCount));
    }
}
