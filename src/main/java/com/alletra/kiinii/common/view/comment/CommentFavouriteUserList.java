/*
 * Shows the paged list of users who liked an item, with a follow/unfollow toggle on each row and a
 * close button for its dialog. setData resets both presenters and requests page 1 through the
 * TaskPresenter, whose results return to onSucceed or onErrorCode to fill the
 * CommentFavouriteUserAdapter or show toasts. pageNumber is set by loadUsers before each request
 * and incremented by onSucceed, so load-more asks for the following page. Follow actions go
 * through PublishActionPresenter, which reports back to this view as its ActionCallback.
 */
package com.alletra.kiinii.common.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.adapter.CommentFavouriteUserAdapter;
import com.alletra.kiinii.common.callback.CommentCallback;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.presenter.TaskPresenter;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.listview.FooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

import java.util.List;

public class CommentFavouriteUserList extends BRelativeLayout implements View.OnClickListener,CommentCallback, ActionCallback{

    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SgkRecycleAdapter adapter;
    private TextView favouriteCountView;
    private ImageView closeView;
    /**
     * Page of the last request, moved to the next page by onSucceed; it is 0 until setData runs.
     */
    int pageNumber;
    private TaskPresenter presenter;
    PublishActionPresenter userPresenter;

    private Dialog dialog;

    public CommentFavouriteUserList(Context context) {
        super(context);
    }
    public CommentFavouriteUserList(Context context, Dialog dialog){
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d("CommentFavouriteUserList","onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("CommentFavouriteUserList","onDetachedFromWindow");
        // Both presenters are released when the view is detached.
        presenter.destroy();
        userPresenter.destroy();
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_favourite_user_list);
        // This view receives the task results as its CommentCallback; null is passed as the second
        // callback.
        presenter = new TaskPresenter(getContext().getApplicationContext(),this, null);
        userPresenter = new PublishActionPresenter(getContext().getApplicationContext(),this);
        favouriteCountView = (TextView)findViewById(R.id.favourite_count_title);
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.user_list);
        closeView = findView(R.id.favourite_close_button);
        setupList();
        bindListeners();
    }

    private void setupList() {
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(new SgkRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1; load-more continues from pageNumber.
                loadUsers(type, commentId, 1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadUsers(type, commentId, pageNumber);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentFavouriteUserAdapter(getContext(),recyclerView,null);
        adapter.setFooterView(new FooterView(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners(){
        adapter.setOnItemClickListener(new SgkRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object clickObject, int position) {
                // Tapping a row toggles the author's follow state: a followed author is
                // unfollowed, and any other author is followed, using the current account token.
                Comment comment = (Comment)clickObject;
                if (comment.getAuthor().getFollowed()) {
                    userPresenter.unfollow(comment.getAuthor().getId(),AccountUtil.getToken());
                } else {
                    userPresenter.follow(comment.getAuthor().getId(),AccountUtil.getToken());
                }
            }
        });
        closeView.setOnClickListener(this);
    }

    /**
     * The count is formatted as an int into the favourite-count title string.
     */
    public void setFavouriteCount(int favouriteCount){
       favouriteCountView.setText(String.format(getContext().getString(R.string.common_comment_favourite_count),favouriteCount));
    }

    public void setData(String type,String commentId){
        // Old rows are cleared only when both ids are non-empty and differ, so reopening the same
        // item keeps the list until page 1 replaces it.
        if(StringUtils.isNotEmpty(this.commentId) && StringUtils.isNotEmpty(commentId) && this.commentId.compareTo(commentId) != 0){
            adapter.clear();
        }
        this.type = type;
        this.commentId = commentId;
        // Both presenters are reset before page 1 is requested for the new item.
        presenter.reset();
        userPresenter.reset();
        loadUsers(type,commentId,1);
    }

    /**
     * 加载点赞用户列表
     * @param type String
     * @param id String
     * @param pageNumber int
     */
    private void loadUsers(String type, String id, int pageNumber) {
        this.pageNumber = pageNumber;
        presenter.loadFavouriteUsers(AccountUtil.getToken(),type,id,this.pageNumber);
    }

    @Override
    public void onErrorCode(int error) {
        // Codes 1, 100073 and the default stop the spinners, and the default also shows a toast.
        // Code 2 is ignored. Codes 9, 100068, 100086 and 100092 only show a toast.
        switch (error) {
            case 1:
                stopRefreshing();
                break;
            case 2:
                break;
            case 9:
                ToastUtils.show(getContext(),getContext().getString(R.string.common_comment_cant_load_user));
                break;
            case 100068:
                ToastUtils.show(getContext(),getContext().getString(R.string.common_comment_unable_follow_self));
                break;
            case 100073:
                stopRefreshing();
                break;
            case 100086:
                ToastUtils.show(getContext(),getContext().getString(R.string.common_comment_result_unavilable));
                break;
            case 100092:
                ToastUtils.show(getContext(),getContext().getString(R.string.common_comment_forbidden_follow));
                break;
            default:
                stopRefreshing();
                ToastUtils.show(getContext(),getContext().getString(R.string.common_comment_cant_load_result));
                break;
        }
    }

    private void stopRefreshing() {
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Only status 29 is handled: page 1 replaces the rows, later pages append, and pageNumber
        // then advances by one.
        switch (bundle.getInt("status")) {
            case 29:
                List<Comment> comments = (List<Comment>) bundle.getSerializable("data");
                if(pageNumber == 1){
                    adapter.setData(comments);
                }else {
                    adapter.addData(comments);
                }
                pageNumber ++;
                break;
        }
    }

    /**
     * Required by CommentCallback; this list posts no comments.
     */
    @Override
    public void onCommentAdded(Comment comment, boolean isNew) {
        // doNothing
    }

    String commentId;
    String type;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.favourite_close_button:
                // Closing has no effect unless the view was built with a dialog.
                if(dialog != null){
                    dialog.dismiss();
                }
                break;
        }
    }

}
