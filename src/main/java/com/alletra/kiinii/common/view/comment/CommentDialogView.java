/*
 * Shows a paged comment list inside a dialog, with a title header, a row of up to four user icons,
 * and an input bar for posting comments. setData resets the TaskPresenter, records type and
 * commentId, and requests page 1. The presenter answers through onSucceed, onErrorCode,
 * onCommentAdded and onTaskCallBack, which fill the CommentListAdapter, stop the SgkRefreshLayout
 * spinners or show toasts. pageNumber is shared state: loadComments sets it before each request
 * and onSucceed increments it after a page arrives, so pull-to-refresh and load-more ask for the
 * right page. setData relies on the presenter, adapter and header views that initView creates.
 */
package com.alletra.kiinii.common.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.adapter.CommentListAdapter;
import com.alletra.kiinii.common.callback.CommentCallback;
import com.alletra.kiinii.common.callback.StatusCallback;
import com.alletra.kiinii.common.dialog.CommentFavouriteDialog;
import com.alletra.kiinii.common.event.CommentCountEvent;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.presenter.TaskPresenter;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.EventBusUtil;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;

import java.util.List;

/**
 * Dialog弹出评论列表
 */
public class CommentDialogView extends BRelativeLayout implements View.OnClickListener, CommentCallback, StatusCallback {

    //顶部
    private ImageView closeView;
    private TextView titleView;
    private CommentUserList userList;
    //输入部分
    CommentInputView inputView;
    View bottomView;
    //分页
    private SgkRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Page of the current request; onSucceed moves it on to the next page after each result.
     */
    int pageNumber = 1;
    private BaseListAdapter<Comment> adapter;
    //其他常用
    CommentFavouriteDialog favouriteDialog;//点赞用户对话框
    TaskPresenter presenter;
    int lastPage;
    /**
     * Owning dialog, set only by the two-argument constructor; the close button dismisses it only
     * when it is non-null.
     */
    private Dialog dialog;
    /**
     * Kept in a field so it can be removed on detach and replaced by addLayoutListener without
     * stacking copies.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    String extraTitle;

    public CommentDialogView (Context context) {
        super(context);
    }

    public CommentDialogView(Context context, Dialog dialog){
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter when the view leaves the window; removeOnGlobalLayoutListener
        // exists only from API 16, so older devices skip the removal.
        presenter.destroy();
        if (Build.VERSION.SDK_INT >= 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_comment_dialog);
        presenter = new TaskPresenter(getContext().getApplicationContext(), this, this);
        refreshLayout = findView(R.id.refresh_layout);
        inputView = findView(R.id.comment_input_view);
        closeView = findView(R.id.close_button);
        // The favourite-users dialog is created once here and reused; each time it opens it is
        // given the current type and commentId.
        favouriteDialog = (CommentFavouriteDialog) DialogFactory.createFavouriteDialog(getContext());
        listView = findView(R.id.list);
        bottomView = findView(R.id.bottom_layout);
        // listView must be found before addHeaderViews runs, and addHeaderViews creates userList,
        // which bindListeners uses, so these three calls cannot be reordered.
        addHeaderViews();
        setupList();
        bindListeners();
    }

    /**
     * Registers a global layout listener on main's tree, first removing the listener from a
     * previous call; setData calls this every time, so without the removal the listeners would
     * pile up.
     */
    public void addLayoutListener(final View main) {
        if (layoutListener != null) {
            main.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        };
        main.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        inputView.setOnClickEvent(new CommentInputView.OnClickEvent() {
            @Override
            public void onEvent(View view, int position, int action, Object data) {
                int id = view.getId();
                // Send: the trimmed text is posted only if it is non-empty, and it is saved in
                // inputText before the field is cleared so that error 100086 can put it back.
                if (id == R.id.send_button) {
                    // 向服务器发送评论
                    String content = inputView.getInputText();
                    if (StringUtils.isNotEmpty(content)) {
                        inputText = content;
                        // addComment receives extraTitle, type, commentId and the account token
                        // along with the text; the input is cleared as soon as the request is
                        // started, not when it succeeds.
                        presenter.addComment(extraTitle, type, commentId, AccountUtil.getToken(), content);
                        inputView.clearInput();
                    }
                } else if (id == R.id.comment_input_icon) {
                    //打开图片选择器
                    openImagePicker();
                }
            }
        });
        // Tapping the favourite count or the more button in the header row opens the
        // favourite-users dialog for the current type and commentId.
        userList.setOnClickEvent(new CommentUserList.OnClickEvent() {
            @Override
            public void onEvent(View view, int position, int action, Object data) {
                favouriteDialog.setData(type, commentId);
                DialogFactory.show(getContext(), favouriteDialog, true);
            }
        });
    }

    private void setupList() {
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SgkRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1, while load-more uses pageNumber as
                // the last onSucceed left it.
                loadComments(type, commentId, 1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadComments(type, commentId, pageNumber);
            }
        });
        // The adapter starts with no data; onSucceed fills it.
        adapter = new CommentListAdapter(getContext(), null);
        adapter.setOnItemLongClickListener(new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, Object clickObject) {
                Comment comment = (Comment) clickObject;
                // A long press does not send a reply; it only puts "@" plus the author's username
                // into the input hint, and returning true consumes the gesture.
                inputView.setInputHinText("@" + comment.getAuthor().getUsername());
                return true;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Builds two list headers, the title text and the CommentUserList row, plus a footer that
     * holds a single divider line inset by the common padding.
     */
    private void addHeaderViews() {
        LinearLayout headerView = new LinearLayout(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int topPadding = DensityUtil.dp2px(getContext(), 14);
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.setTextColor(getResources().getColor(R.color.title_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_2));
        titleView.setPadding(padding, topPadding, padding, 0);
        headerView.addView(titleView);

        userList = new CommentUserList(getContext());

        LinearLayout footerView = new LinearLayout(getContext());
        footerView.setLayoutParams(params);
        View lineView = new View(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_line_size));
        lineParams.setMargins(padding, 0, padding, 0);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundResource(R.color.common_line_color);
        footerView.addView(lineView);

        // Headers and footer are added here, before setupList calls setAdapter; older ListView
        // versions require that order.
        listView.addHeaderView(headerView);
        listView.addHeaderView(userList);
        listView.addFooterView(footerView);
    }

    public void setCommentTitle(String title) {
        if (StringUtils.isNotEmpty(title)) {
            // Titles longer than 12 characters are cut to their first 12 plus "...", so a
            // 15-character title shows 12 characters and "...". An empty or null title leaves the
            // previous text unchanged.
            if (title.length() > 12){
                title = title.substring(0,12)+"...";
            }
            // The shortened title is placed into the common_comment_title format string.
            title = String.format(getContext().getString(R.string.common_comment_title), title);
            titleView.setText(title);
        }
    }

    public void openImagePicker() {
        // Hides the soft keyboard before the gallery picker opens; the picker's result goes to an
        // ImagePickCallback that holds this view.
        KeyboardUtil.hideSoftInput(getContext(), getRootView());
        cn.finalteam.galleryfinal.g.a(100,
                new cn.finalteam.galleryfinal.f().c(true).b(false).a(), new ImagePickCallback(this));
    }

    /**
     * 设置点赞人数
     *
     * @param favouriteCount 点赞人数
     */
    public void setFavouriteCount(int favouriteCount) {
        userList.setFavouriteCount(favouriteCount);
    }

    /**
     * 设置标题、点赞人数并加载评论
     * @param title String
     * @param favouriteCount int
     * @param type String
     * @param commentId String
     */
    public void setData(String title, int favouriteCount, String type, String commentId) {
        Logger.d("CommentDialogView", "setData()#title:" + title + ",favouriteCount:" + favouriteCount + ",type" + type+ ",id:" + commentId);
        // The presenter is reset before anything else so the new item starts from a fresh
        // presenter state.
        presenter.reset();
        // 针对同一个人的同一条评论，不需要处理
        if (StringUtils.isNotEmpty(this.commentId) && StringUtils.isNotEmpty(commentId) && this.commentId.compareTo(commentId) != 0) {
            // 清除列表所有旧数据
            adapter.clear();
        }
        // Old rows are cleared only when the previous and the new id are both non-empty and
        // differ. For the same id the rows stay until the page-1 result replaces them.
        this.type = type;
        this.favouriteCount = favouriteCount;
        this.commentId = commentId;
        setCommentTitle(title);
        setFavouriteCount(favouriteCount);
        loadComments(type, commentId, 1);
        // The layout listener is registered again on every setData call.
        addLayoutListener(this);
    }

    /**
     * 网络请求失败后的回调通知
     *
     * @param error int
     */
    @Override
    public void onErrorCode(int error) {
        // Codes 1, 100072, 100073, 100095 and the default stop both spinners, and all of them
        // except 1 and 100073 also show a toast. Code 2 is ignored. Codes 100076 and 100079 only
        // show a toast. Code 100086 restores the last sent text, which was cleared on send.
        switch (error) {
            case 1:
                stopRefreshing();
                break;
            case 2:
                break;
            case 100072:
                stopRefreshing();
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_cant_load));
                break;
            case 100073:
                stopRefreshing();
                break;
            case 100076:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_unavillable_user));
                break;
            case 100079:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_unabled_reply_self_comment));
                break;
            case 100086:
                inputView.setInputText(inputText);
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_result_unavilable));
                break;
            case 100095:
                stopRefreshing();
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_cant_load_article));
                break;
            default:
                stopRefreshing();
                ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_cant_load_result));
                break;
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicator, whichever is active.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * 网络请求成功后的回调通知
     *
     * @param bundle bundle
     */
    @Override
    public void onSucceed(Bundle bundle) {
        int status = bundle.getInt("status");
        Logger.d("CommentDialogView", "onSucceed()#status:" + status);
        // Only status 26 is handled; other statuses are logged and ignored.
        switch (status) {
            case 26:
                List<Comment> comments = (List<Comment>) bundle.getSerializable("data");
                // Page 1 replaces the list and also feeds the header's user row, while later pages
                // append. For example, a refresh sets pageNumber to 1; its result replaces the
                // data and pageNumber becomes 2, so the next load-more requests page 2.
                if (1 == pageNumber) {
                    userList.setUserList(comments);
                    adapter.setData(comments);
                } else {
                    adapter.addData(comments);
                }
                pageNumber++;
                stopRefreshing();
                break;
        }
    }

    /**
     * Records whether onCommentAdded already appended the comment, so onTaskCallBack knows whether
     * to insert it through the presenter or to reload page 1.
     */
    private boolean addingNewMessage;

    /**
     * 评论添加成功的回调
     *
     * @param comment Comment
     * @param isNew   boolean
     */
    @Override
    public void onCommentAdded(Comment comment, boolean isNew) {
        if (comment != null) {
            int last = listView.getLastVisiblePosition();
            Logger.d("CommentDialogView", "lastVisiblePosition:" + last + ",count:" + adapter.getCount());
            // The comment is appended locally only when the adapter is empty or when the last
            // visible position minus 3 equals the item count. Otherwise it is left for the reload
            // in onTaskCallBack.
            if (!adapter.isEmpty() && (last - 3 != adapter.getCount())) {
                addingNewMessage = false;
                Logger.d("CommentDialogView", "needn't new msg");
            } else {
                Logger.d("CommentDialogView", "add new msg");
                addingNewMessage = true;
                adapter.addItem(comment);
            }
        }
        // When isNew is true the adapter is refreshed, whether or not a comment was passed.
        if (isNew) {
            adapter.refresh();
        }
    }

    /**
     * 加载评论信息
     */
    private void loadComments(String type, String id, int pageNumber) {
        Logger.d("CommentDialogView", "load()#type:" + type + ",id:" + id);
        // Stores the requested page so onSucceed can tell a first page from a later one.
        this.pageNumber = pageNumber;
        presenter.loadComments(AccountUtil.getToken(), type, id, this.pageNumber);
    }

    String commentId;
    int favouriteCount;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_button:
                // Closing has no effect when the view was built without a dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    String inputText;
    String type;

    /**
     * 任务完成的回调
     * @param taskType int
     * @param info String
     * @param bundle Bundle
     */
    @Override
    public void onTaskCallBack(int taskType, String info, Bundle bundle) {
        Logger.i("CommentDialogView", "onTaskCallBack()#type:" + taskType + ",taskId:" + info);
        // Task 100075 only shows a toast. Task 28 posts a CommentCountEvent(5) carrying the
        // current commentId. If the comment was appended locally, the returned comment and the
        // adapter's data list go to presenter.insertComment; otherwise the list reloads from page
        // 1.
        if (taskType == 100075) {
            ToastUtils.show(getContext(), getContext().getString(R.string.common_comment_add_fail_content_bad));
        } else if (taskType == 28) {
            CommentCountEvent event = new CommentCountEvent(5);
            event.put("id",commentId);
            EventBusUtil.post(event);
            if (addingNewMessage) {
                Comment comment = (Comment) bundle.getSerializable("data");
                presenter.insertComment(info, comment, adapter.getData());
            } else {
                loadComments(type, commentId, 1);
            }
        }
    }
}
