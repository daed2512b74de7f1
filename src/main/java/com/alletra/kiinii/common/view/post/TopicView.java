/*
 * Shows a topic post: an optional cover image, up to three of its comments, a comments heading,
 * and a bar of share, wishlist, comment and favour controls with counts. setData stores the
 * Publish and fills the views. onClick reads that stored Publish to ask the PublishActionPresenter
 * for a share or favour, open a lazily created wishlist or comment dialog, or open the detail
 * screen. The presenter reports back through onActionResult, which updates the stored Publish and
 * the favour display or shows a toast. The presenter is attached and detached with the window, and
 * open dialogs are dismissed on detach.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.contract.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.personal.adapter.CommentListAdapter;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;

import java.util.List;

public class TopicView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, ActionCallback {

    /**
     * Holds the last Publish passed to setData, which click handlers and action results read and
     * change, so they expect setData to have been called first.
     */
    Publish publish;
    private TutorialHotTagView hotTagView;
    private ImageView coverImage, shareIcon, wishListIcon, commentIcon, favourIcon;
    private TextView commentsTitle, shareText, wishListText, commentCountText, favourCountText;
    private ListView commentListView;
    private RelativeLayout coverLayout;
    /**
     * Built on the first setData that has comments, then reused through setList.
     */
    private BaseListAdapter commentAdapter;
    private CommentDialog commentDialog;
    private WishListDialog wishListDialog;

    private PublishActionPresenter presenter;
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // presenter is only assigned in initView, so initView must have run before the view
        // reaches a window.
        presenter.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the presenter and dismissing any created dialogs ends them when the view
        // leaves its window, while dialogs never opened are still null and are skipped.
        presenter.detach();
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    public TopicView(Context context) {
        super(context);
    }

    @Override public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = View.inflate(context, R.layout.view_topic, this);
        // The presenter gets the application context and this view as its ActionCallback, so its
        // results arrive in onActionResult.
        presenter = new PublishActionPresenter(getContext().getApplicationContext(), this);

        coverImage = (ImageView) findView(R.id.cover_image);

        commentsTitle = (TextView) findView(R.id.comments_title);

        commentListView = (ListView) findView(R.id.list_view_comment);

        coverLayout = (RelativeLayout) findView(R.id.cover_layout);
        hotTagView = (TutorialHotTagView) findView(R.id.top_hot_tag_view);
        // The hot tag starts hidden, and only setHotTagVisible shows it.
        hotTagView.setVisibility(View.GONE);
        commentCountText = (TextView) findView(R.id.text_comment_count);
        favourCountText = (TextView) findView(R.id.text_favour_count);
        wishListText = (TextView) findView(R.id.text_wishlist);
        shareText = (TextView) findView(R.id.text_share);
        shareIcon = (ImageView) findView(R.id.icon_share);
        wishListIcon = (ImageView) findView(R.id.icon_wishlist);
        commentIcon = (ImageView) findView(R.id.icon_comment);
        favourIcon = (ImageView) findView(R.id.icon_favour);

        bindClickListeners();
    }

    private void bindClickListeners() {
        // Comment rows get their own listener, while every other clickable view goes to onClick,
        // which tells them apart by id.
        commentListView.setOnItemClickListener(new CommentItemClickListener(this));
        coverLayout.setOnClickListener(this);
        favourIcon.setOnClickListener(this);
        favourCountText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        wishListText.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    /**
     * Ignores the listener, since all clicks are handled inside this view.
     */
    @Override public void setSgkOnClickListener(ItemClickListener<Publish> itemClickListener) {
    }

    @Override public void setData(Publish publish) {
        // A null publish changes nothing and keeps the previous one.
        if (publish != null) {
            this.publish = publish;
            // With no cover photo the whole cover layout is hidden, which also removes the click
            // target that opens the detail screen.
            if (StringUtils.isNotEmpty(publish.getCover_photo())){
                coverLayout.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(), ImageUrls.photoUrl(publish.getCover_photo(), AccountUtil.getToken()), coverImage);
            } else {
                coverLayout.setVisibility(View.GONE);
            }
            if (publish.getComments() != null) {
                List comments = publish.getComments().getItems();

                // filter : comment top 3 for list
                if (ListUtils.isNotEmpty(comments)) {
                    commentListView.setVisibility(View.VISIBLE);
                    // subList returns a view backed by the post's own list, so with five comments
                    // the adapter gets entries 0 to 2 of that same list.
                    if (comments.size() > 3) comments = comments.subList(0, 3);

                    if (commentAdapter == null) {
                        commentAdapter = new CommentListAdapter(getContext(), comments);
                        commentListView.setAdapter(commentAdapter);
                    } else {
                        commentAdapter.setList(comments);
                    }
                } else {
                    commentListView.setVisibility(View.GONE);
                }
            } else {
                commentListView.setVisibility(View.GONE);
            }

            // The heading uses comments_number from the post, not the size of the shown list, so
            // it can read 12 while only three rows appear.
            commentsTitle.setText(String.format(getContext().getString(R.string.comments_title),
                    publish.getComments_number()));

            updateCounts(publish);
        }
    }

    private void updateCounts(Publish publish) {
        // A negative count leaves the previous text in place, and the favour icon below switches
        // between two drawables on is_favoured_by.
        if (publish.getComments_number() >= 0) {
            commentCountText.setText(String.valueOf(publish.getComments_number()));
        }
        if (publish.getFavoured_by_number() >= 0) {
            favourCountText.setText(String.valueOf(publish.getFavoured_by_number()));
        }
        if (publish.is_favoured_by()){
            favourIcon.setImageResource(2130903070);
        } else {
            favourIcon.setImageResource(2130903069);
        }
    }

    public void setHotTagVisible(boolean visible) {
        hotTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_share:
            case R.id.icon_share:
                // Share, wishlist and favour send logged-out users to login and stop there, while
                // the comment dialog below opens without a login check.
                if (!AccountUtil.isLogin()){
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                // A post this user already shared only shows a toast, and no second request is
                // sent.
                if (!publish.is_shared_by()) {
                    presenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.had_shared));
                }
                break;
            case R.id.text_wishlist:
            case R.id.icon_wishlist:
                Logger.d("TopicView", "onClick()#view wishlist");
                if (!AccountUtil.isLogin()){
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                // show wishlist dialog
                if (wishListDialog == null) {
                    // Created once per view and reused, and each open rebinds it to the current
                    // publish.
                    wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(getContext());
                }
                wishListDialog.setPublish(publish);
                wishListDialog.show();

                break;
            case R.id.text_comment_count:
            case R.id.icon_comment:
                Logger.d("TopicView", "onClick()#view comment");
                if (commentDialog == null) {
                    commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());
                }
                commentDialog.setPublish(publish);
                commentDialog.show();
                break;
            case R.id.text_favour_count:
            case R.id.icon_favour:
                if (!AccountUtil.isLogin()){
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                if (!publish.is_favoured_by()) {
                    presenter.favour(AccountUtil.getToken(), "favour",publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.had_favoured));
                }
                break;
            default:
                // 查看文章
                if (v.getId() == coverLayout.getId() && publish != null) {
                    Navigator.toDetail(getContext(), 22, publish.getRaw_id());
                }
                break;
        }
    }

    /**
     * Receives results from the presenter. Action 32 marks the post shared, and 33 marks it
     * favoured and raises the local favour count by one, for example 7 to 8, before redrawing
     * counts and icon. The four error codes only show a toast, and any other code is ignored.
     */
    @Override public void onActionResult(int action) {
        switch (action) {
            // share done
            case 32:
                // Setting the flag locally makes later share clicks show the had_shared toast
                // without waiting for new data.
                publish.setIs_shared_by(true);
                ToastUtils.show(getContext(), getContext().getString(R.string.share_success));
                break;
            // favour done
            case 33:
                publish.setIs_favoured_by(true);
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                ToastUtils.show(getContext(), getContext().getString(R.string.had_favoured_result));
                break;
            // error codes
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

    @Override public void onActionData(Bundle bundle) {
    }
}
