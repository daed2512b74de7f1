/*
 * Shows the detail page of a topic or blog post and keeps it in step with the server and the
 * user's actions. prepare registers on the event bus, builds the two controllers and, when the
 * saved bundle holds an id, requests the detail by type. Results come back through onHandleData,
 * which stores the PostDetail and fills the title, time, web body, author block, comments and
 * bottom menu. Status codes come back through onPrompt, which drives the loading state and the
 * follow button. Item types from the share dialog, comment view, author view and bottom menu
 * select the actions, and the scroll position fades the back-to-top button in and out.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.SWebView;
import com.alletra.kiinii.common.model.Comments;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.ObservableScrollView;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.publish.view.post.PostAuthorInfoView;
import com.alletra.kiinii.publish.view.post.PostCommentView;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.view.callback.ViewDataCallback;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: Post专辑详情页的公共Fragment
 */
public class PostBlogDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract, View.OnClickListener {

    /**
     * Fetches the detail, shares and receives forwarded activity results; started in prepare and
     * stopped in onDestroy.
     */
    private PostController         postPresenter;
    /**
     * Sends follow, unfollow and delete requests; resumed in prepare and paused in onDestroy.
     */
    private PersonalController     blogPresenter;
    private SWebView               webView;
    private TextView               titleView, userNameView, timeView;
    private PostAuthorInfoView     authorInfoView;
    private PostCommentView        commentView;
    private PostDetailBottomMenuView bottomMenuView;
    /**
     * Last detail delivered to onHandleData; it stays null until the first result, so the click
     * handlers and toggleFollow check it before use.
     */
    private PostDetail             postDetail;
    /**
     * Kept as a field so both button listeners can dismiss the dialog that is built anew on each
     * delete request.
     */
    private MaterialDialog         confirmDialog;
    /**
     * 关注按钮
     */
    private Button                 followButton;
    /**
     * 返回顶部按钮
     */
    private View                   toTopView;
    // 可感应滑动状态的ScrollView
    private ObservableScrollView   scrollView;

    /**
     * Last fade that was started; null means that direction has never run, which lets the first
     * show or hide skip the visibility check.
     */
    private ObjectAnimator            hideAnimator, showAnimator;

    /**
     * summary starts empty, so a share before bindPost has extracted text from the HTML sends an
     * empty summary; dataId is read from the saved bundle key "data".
     */
    private String dataId, summary = "";
    /**
     * 22 selects the topic path and 21 the blog path; any other value loads nothing and binds an
     * empty type.
     */
    private int dataType;
    private ShareDialog shareDialog;

    /**
     * Fades toTopView from alpha 1 to 0 over 200 ms. Before any hide has run it starts without
     * checking visibility. After that it starts only while toTopView is VISIBLE and the last
     * hideAnimator's isRunning() and isStarted() both return false.
     */
    private void hideToTopView() {
        // 无动画时不判断可见性，直接执行隐藏动画
        if (null == hideAnimator || !hideAnimator.isRunning() && !hideAnimator.isStarted() && toTopView.getVisibility() == View.VISIBLE) {
            ObjectAnimator toTopAnimator = ObjectAnimator.ofFloat(toTopView, "alpha",
                    1.0f, 0f);
            toTopAnimator.setDuration(200L);
            hideAnimator = toTopAnimator;
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only when the fade ends, so while the hide runs the view is
                    // still VISIBLE and showToTopView, which needs GONE, cannot start.
                    toTopView.setVisibility(View.GONE);
                }
            });
            hideAnimator.start();
        }
    }

    /**
     * Builds one listener shared by the share dialog, comment view and author view, and stores it
     * in the inherited itemClickListener. Share item types map to the platform code passed to
     * shareBlog: 30→1, 29→8, 32→3, 35→7, 33→5, 34→6, 36→2. Type 1 adds one comment, 2 toggles
     * follow and 8 opens the share dialog.
     */
    private void bindListeners() {

        SgkItemClickListener listener = new SgkItemClickListener() {

            @Override
            public void clickView(View view, int itemType, int position, Object o) {
                // Every item type is ignored until a detail with a post has loaded, including the
                // share dialog request of type 8.
                if (null == postDetail || null == postDetail.getPost()) {
                    return;
                }

                PostDetail.Post post = postDetail.getPost();
                if (itemType == 30) {
                    postPresenter.shareBlog(getContext(), 1, post.getTitle(), summary, postDetail.getPost());
                }
                else if (itemType == 29) {
                    postPresenter.shareBlog(getContext(), 8, post.getTitle(), summary, postDetail.getPost());
                }
                else if (itemType == 32) {
                    postPresenter.shareBlog(getContext(), 3, post.getTitle(), summary, postDetail.getPost());
                }
                else if (itemType == 35) {
                    postPresenter.shareBlog(getContext(), 7, post.getTitle(), summary, postDetail.getPost());
                }
                else if (itemType == 33) {
                    postPresenter.shareBlog(getContext(), 5, post.getTitle(), summary, postDetail.getPost());
                }
                else if (itemType == 34){
                    postPresenter.shareBlog(getContext(), 6, post.getTitle(), summary, postDetail.getPost());
                }else if (itemType == 36){
                    postPresenter.shareBlog(getContext(),2,post.getTitle(),summary,postDetail.getPost());
                }
                else if (itemType == 1) {
                    bottomMenuView.addCommentCount(1);
                }
                // 关注作者
                else if (itemType == 2) {
                    toggleFollow();
                }
                // 点击分享按钮之时，显示分享平台Dialog
                else if (itemType == 8) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }
                }
            }
        };
        itemClickListener = listener;

        shareDialog.setClickListener(listener);
        commentView.setOnClickEvent(listener);
        authorInfoView.setOnClickEvent(listener);
        followButton.setOnClickListener(this);
        toTopView.setOnClickListener(this);

        // Kept apart from the shared listener and not guarded by postDetail, so close (7) and
        // share (8) work before data loads; close needs a pageManager and a context that is an
        // Activity.
        bottomMenuView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int itemType, int position, Object o) {

                // 关闭当前界面
                if (itemType == 7 && null != pageManager) {
                    pageManager.closeActivity((Activity) getContext());
                }
                // 点击分享按钮之时，显示分享平台Dialog
                else if (itemType == 8) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Public wrapper so the loading state can be cleared with a single call.
     */
    public void dismissLoading() {

        showLoading(false);
    }

    /**
     * Called from prepare and from the refresh event; 22 calls fetchPostDetail, 21 calls
     * fetchPostSummary and other types send no request.
     */
    private void loadData(int dataType, String dataId) {
        switch (dataType) {
            // 加载Topic专辑详情数据
            case 22:
                postPresenter.fetchPostDetail(dataId);
                break;
            // 加载Blog专辑详情数据
            case 21:
                postPresenter.fetchPostSummary(dataId);
                break;
        }
    }

    /**
     * Mirrors hideToTopView: it starts only on the first call, or when the view is GONE and the
     * last show fade is idle. Alpha is set to 0 before the view becomes VISIBLE, so it does not
     * flash at full opacity, and no end listener is needed because visibility is already set.
     */
    private void showToTopView() {

        if (null == showAnimator || !showAnimator.isRunning() && !showAnimator.isStarted() && toTopView.getVisibility() == View.GONE) {
            toTopView.setAlpha(0f);
            toTopView.setVisibility(View.VISIBLE);

            ObjectAnimator toTopAnimator = ObjectAnimator.ofFloat(toTopView, "alpha", 0, 1f);
            toTopAnimator.setDuration(200L);
            showAnimator = toTopAnimator;

            showAnimator.start();
        }
    }

    /**
     * A logged-out user is sent to login and no request is made. The author's can_follow flag
     * picks the action: true sends "follow" and false sends "unfollow". The loading state shown
     * here stays until onPrompt handles the reply.
     */
    private void toggleFollow() {
        if (!SessionManager.isLoggedIn()) {
            ActivityRouter.openLoginByLoginType(getContext(), true);
            return;
        }
        if (null == postDetail || null == postDetail.getSogoker()) {
            return;
        }
        Sogoker owner = postDetail.getSogoker();
        // 取消或添加关注
        showLoading(true);
        if (owner.isCan_follow()) {
            // 添加关注
            blogPresenter.followUser("follow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
        }else{
            // 取消关注
            blogPresenter.followUser("unfollow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
        }
    }

    /**
     * Binds the post first, then the author, then the comments; a null detail leaves every view
     * unchanged.
     */
    private void bindDetail(PostDetail postDetail) {
        if (null != postDetail) {
            bindPost(postDetail.getPost());
            bindAuthor(postDetail.getSogoker());
            bindComments(postDetail);
        }
    }

    /**
     * The id string is used for both follow widgets. Photos of all creations are flattened into
     * one list in creation order; when there are no creations, setCreationPhoto is not called and
     * earlier photos stay.
     */
    private void bindAuthor(Sogoker author) {
        if (null != author) {
            String userId = Integer.toString(author.getId());
            authorInfoView.setAvatar(String.valueOf(author.getId()), author.getAvatar());
            authorInfoView.setUserName(author.getUsername());
            authorInfoView.setIntroduce(author.getIntro());
            authorInfoView.setFollowState(author.isCan_follow(), userId);
            authorInfoView.updateFollowButton(followButton, author.isCan_follow(), userId);

            if (CollectionUtils.isNotEmptyList(author.getCreations())) {
                List<String> photoUrls = new ArrayList<>();
                for (Creation creation : author.getCreations()) {
                    photoUrls.addAll(creation.getPhotos());
                }
                authorInfoView.setCreationPhoto(photoUrls);
            }
        }
    }

    /**
     * created_at must be a numeric string, because it is parsed as a long. A day count of 0 or
     * less shows "today", 1 to 7 fills the relative string with that count (3 → the text for 3
     * days), and more than 7 shows the time formatted as yyyy-MM-dd HH:mm.
     */
    private void bindPost(PostDetail.Post post) {
        if (null != post) {
            titleView.setText(StringUtils.nullToEmpty(post.getTitle()));
            userNameView.setText(StringUtils.nullToEmpty(post.getCreator_username()));

            int daysSince = DateUtils.daysSince(Long.parseLong(post.getCreated_at()));
            if (daysSince <= 0) {
                timeView.setText(getResources().getString(R.string.common_publish_today));
            } else if (daysSince <= 7 && daysSince > 0) {
                timeView.setText(String.format(getResources().getString(R.string.common_publish_before_time),DateUtils.daysSince(Long.parseLong(post.getCreated_at()))));
            } else {
                timeView.setText(String.format(getResources().getString(R.string.common_publish_at_time), (DateUtils.formatTimestamp(post.getCreated_at(), "yyyy-MM-dd HH:mm"))));
            }

            String data = post.getHtml();
            // Topic类型且视频不为空时，不拼接封面图片
            if (dataType != 22 || !CollectionUtils.isNotEmptyList(post.getVideos())) {
                // 若封面存在，添加封面,同时需要判断是否为原链还是第三方
                if (!StringUtils.isBlank(post.getCover_photo())) {
                    String cover = post.getCover_photo();
                    cover = !StringUtils.containsUrl(cover) ? ImageApi.getOriginalPhotoUrl(cover) : cover;
                    data = HtmlUtils.buildImageHtml(cover) + "<p>" + data;
                }
            }
            // The web view and summary change only for non-empty content; otherwise summary keeps
            // its previous value.
            if (!TextUtils.isEmpty(data)) {
                webView.setData(data);
                summary = HtmlUtils.extractText(data);
            }
            String type;
            switch (dataType) {
                case 22:
                    type = "topic";
                    break;
                case 21:
                    type = "blog";
                    break;
                default:
                    type = "";
                    LogUtils.error("PostBlogDetailFragment", "refreshView()# can not match DataType");
            }
            // The post id must parse as an int here; bottomMenuView gets the same id as a string.
            webView.setPlayerInfo(post.getTitle(), type, Integer.parseInt(post.getId()), summary);
            bottomMenuView.bindData(post.getId(), post.getTitle(), type, getString(R.string.common_not_available), post.getCover_photo(), post.getFavorites_number(), post.getComments_number(), post.isCan_favour(), post.isCan_share(), post.getCreator_id(), post.getCreated_at());
            // Delete asks for confirmation first, and confirming deletes as "topic" when dataType
            // is 22 and as "blog" for any other value, unlike the switch above. Edit opens the
            // editor with the loaded post.
            bottomMenuView.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
                @Override
                public void onDelete() {
                    confirmDialog = DialogUtils.createTwoButtonDialog(getContext(),
                            getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                            "",
                            getContext().getString(R.string.common_btn_confirm),
                            getContext().getString(R.string.common_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String type = dataType == 22 ? "topic" : "blog";
                                    blogPresenter.deleteItem(type, postDetail.getPost().getId());
                                    confirmDialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                }

                @Override
                public void onEdit() {
                    ActivityRouter.startEditBlogPost(getContext(), postDetail.getPost());
                }
            });
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_post_uni_detail, container, false);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared, so only the follow button and the back-to-top view react; scrolling to
        // (0,0) then hides the button through the scroll listener.
        if (v.getId() == followButton.getId()) {
            toggleFollow();
        } else if (v.getId() == toTopView.getId()) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Undoes what prepare set up: it pauses and stops the controllers and unregisters from the
     * event bus.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (null != blogPresenter) {
            blogPresenter.onPause();
        }

        if (null != postPresenter) {
            postPresenter.onStop();
        }

        EventBusUtils.unregister(this);
    }

    /**
     * Types 39 and 41 both carry a PostDetail; every other type is ignored.
     */
    @Override
    public void onHandleData(int type, Object data) {
        if (type == 39 || type == 41) {
            postDetail = (PostDetail) data;
            bindDetail(postDetail);
        }
    }

    /**
     * The message is resolved before the switch for every code. 56 binds the page manager and 2
     * shows loading, both without a toast. 10 (unfollow done) sets can_follow to true, 9 (follow
     * done) sets it to false, and each refreshes both follow widgets; all other codes clear
     * loading and show the message.
     */
    @Override
    public void onPrompt(int code) {
        String errorMsg = RespStatusHandler.getMessage(getContext(), code, "PostBlogDetailFragment");
        switch (code) {
            case 56:
                bindPageManager();
                break;
            case 2:
                showLoading(true);
                break;
            // 取消关注成功
            case 10:
                dismissLoading();
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(true);
                }
                String userId = Integer.toString(postDetail.getSogoker().getId());
                authorInfoView.setFollowState(true, userId);
                authorInfoView.updateFollowButton(followButton, true, userId);
                showToast(errorMsg);
                break;
            // 添加关注成功
            case 9:
                dismissLoading();
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(false);
                    String userId2 = Integer.toString(postDetail.getSogoker().getId());
                    authorInfoView.setFollowState(false, userId2);
                    authorInfoView.updateFollowButton(followButton, false, userId2);
                }
                showToast(errorMsg);
                break;
            default:
                dismissLoading();
                showToast(errorMsg);
        }
    }

    @Override
    public void onShowToast(String content) {

    }

    /**
     * Type 10 forwards an activity result to postPresenter; the event must carry int values under
     * requestCode and resultCode and an Intent under data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(PlainView event) {
        // 从外界传回Activity结果
        if (event.getType() == 10) {
            int requestCode = (int) event.get("requestCode");
            int resultCode = (int) event.get("resultCode");
            Intent data = (Intent) event.get("data");
            postPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Type 5 adds one comment to the bottom menu. Type 8 reloads with the stored type and id, but
     * only while the activity is still valid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView event) {
        if (event.getType() == 5) {
            bottomMenuView.addCommentCount(1);
        } else if (event.getType() == 8) {
            if (ScreenUtils.isActivityValid(getActivity())) {
                loadData(dataType, dataId);
            }
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        bundle.getInt("status");
    }

    /**
     * Latest comments are set only when the list is non-empty. The publish info gets a null type
     * when dataType is neither 22 nor 21.
     */
    public void bindComments(PostDetail detail) {

        PostDetail.Post post = detail.getPost();
        Comments comments = detail.getComments();
        String type = null;
        switch (dataType) {
            case 22:
                type = "topic";
                break;
            case 21:
                type = "blog";
                break;
        }

        if (comments != null && CollectionUtils.isNotEmptyList(comments.getItems())) {
            commentView.setLatestComment(comments.getItems());
        }
        if (null != post) {
            commentView.setPublishInfo(post.getTitle(), post.getFavorites_number(), type, post.getId());
        }
    }

    /**
     * Looks up every view before bindListeners, which dereferences them all, including the share
     * dialog created first. Scrolling past the dimension threshold shows the back-to-top button,
     * and a position at or below it hides the button.
     */
    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        pageManager = PageManager.fromActivity(getBaseActivity());
        titleView = (TextView) findViewById(R.id.tv_post_detail_title);
        userNameView = (TextView) findViewById(R.id.tv_post_detail_user_name);
        timeView = (TextView) findViewById(R.id.tv_post_detail_time);
        webView = (SWebView) findViewById(R.id.wv_blog_detail);
        authorInfoView = (PostAuthorInfoView) findViewById(R.id.view_author_info);
        commentView = (PostCommentView) findViewById(R.id.view_comment_info);
        bottomMenuView = (PostDetailBottomMenuView) findViewById(R.id.view_post_detail_bottom);

        followButton = (Button) findViewById(R.id.btn_follow);
        toTopView = findViewById(R.id.btn_to_top);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        final int threshold = getContext().getResources().getDimensionPixelOffset(R.dimen.distance_show_to_top_view);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                if (y > threshold) {
                    showToTopView();
                } else {
                    hideToTopView();
                }
            }
        });
        bindListeners();
    }

    /**
     * Controllers get the application context. A reload happens only when the saved bundle is
     * non-empty and holds a non-blank id under "data"; a missing "type" reads as 0, which loadData
     * ignores.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {

        EventBusUtils.register(this);

        postPresenter = new PostController(getContext().getApplicationContext(), this);
        blogPresenter = new PersonalController(getContext().getApplicationContext(), this);
        blogPresenter.onResume();
        postPresenter.onStart();

        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            dataId = savedInstanceState.getString("data");
            dataType = savedInstanceState.getInt("type");
            if (StringUtils.isNotBlank(dataId)) {
                loadData(dataType, dataId);
            }
        }
    }
}
