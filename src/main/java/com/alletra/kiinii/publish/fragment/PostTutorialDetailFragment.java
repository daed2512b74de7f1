/*
 * Shows the detail screen for one tutorial post. prepare registers this fragment on the event bus,
 * creates two controllers and asks for the post whose id arrives under "data". The post controller
 * answers through onHandleData with status 43, which stores the PostDetail and fills each section
 * view from it. Follow, delete, share and close actions go from the click listeners set up in
 * bindView to the controllers, and onPrompt handles their status codes. Bus events forward
 * attachment results and comment-count changes. A scroll listener fades a back-to-top button in
 * and out.
 */
package com.alletra.kiinii.publish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.document.manager.DocumentManager.UploadResult;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Comments;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.PostDetail.Post;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.ObservableScrollView;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.publish.view.post.PostAuthorInfoView;
import com.alletra.kiinii.publish.view.post.PostCommentView;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.publish.view.post.PostTutorialAttachView;
import com.alletra.kiinii.publish.view.post.PostTutorialHeadView;
import com.alletra.kiinii.publish.view.post.PostTutorialOutlineView;
import com.alletra.kiinii.publish.view.post.PostTutorialStepView;
import com.alletra.kiinii.publish.view.post.PostTutorialTipView;
import com.alletra.kiinii.publish.view.post.PostTutorialToolView;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教程详情页面
 */

public class PostTutorialDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract {

    /**
     * Replaced on every status-43 response and null until the first one, so the handlers that can
     * fire before data arrives (follow, share, upload result, prompts) check it first.
     */
    private PostDetail postDetail;
    private PostTutorialHeadView headView;
    private PostTutorialOutlineView outlineView;
    private PostTutorialToolView toolsView;
    /**
     * Uses the same view class as toolsView; bindMaterials gives it its own title tag so the two
     * lists can be told apart.
     */
    private PostTutorialToolView materialView;
    private PostTutorialStepView stepView;
    private PostTutorialAttachView attachView;
    private PostTutorialTipView tipView;
    private PostAuthorInfoView authorView;
    private PostCommentView commentView;
    private PostDetailBottomMenuView bottomMenuView;
    /**
     * Kept from the arguments so that an IndexedView event of type 8 can fetch the same post
     * again.
     */
    private String postId;
    /**
     * Both controllers are built in prepare with the application context; their start calls there
     * are paired with the stop calls in onDestroy.
     */
    private PostController postPresenter;
    private PersonalController actionPresenter;
    private ShareDialog shareDialog;
    private MaterialDialog deleteDialog;
    private ObservableScrollView scrollView;
    private View toTopButton;
    /**
     * Both animator fields are kept only to tell whether a fade is still running; each show or
     * hide that passes its guard replaces the stored one.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Runs on every scroll event at or below the threshold, so repeated calls must be cheap. Once
     * an animator exists, a new fade starts only while the button is VISIBLE and neither isRunning() nor
     * isStarted() holds on the previous hideAnimator.
     */
    private void hideToTopButton() {
        // the first call runs without checking the visibility
        if (hideAnimator != null && (hideAnimator.isRunning() || hideAnimator.isStarted() || toTopButton.getVisibility() != View.VISIBLE)) {
            return;
        }
        // Fades from opaque to transparent over 200 ms; the button becomes GONE only when the fade
        // ends, and that GONE state is what showToTopButton waits for before it fades back in.
        hideAnimator = ObjectAnimator.ofFloat(toTopButton, "alpha", 1, 0);
        hideAnimator.setDuration(200L);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                toTopButton.setVisibility(View.GONE);
            }
        });
        hideAnimator.start();
    }

    /**
     * Mirrors hideToTopButton and returns while a fade-in is running or while the button is not
     * GONE. Example: if the user scrolls back past the threshold during a fade-out, the button is
     * still VISIBLE, so this call returns; the next scroll event after the fade-out ends starts
     * the fade-in.
     */
    private void showToTopButton() {
        // the first call runs without checking the visibility
        if (showAnimator != null && (showAnimator.isRunning() || showAnimator.isStarted() || toTopButton.getVisibility() != View.GONE)) {
            return;
        }
        // Setting alpha to 0 before making the button VISIBLE makes it appear from transparent,
        // whatever alpha it was left with.
        toTopButton.setAlpha(0);
        toTopButton.setVisibility(View.VISIBLE);
        showAnimator = ObjectAnimator.ofFloat(toTopButton, "alpha", 0, 1);
        showAnimator.setDuration(200L);
        showAnimator.start();
    }

    /**
     * Counterpart to the showLoading(true) calls in onPrompt and toggleFollow.
     */
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_tutorial_detail, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (postPresenter != null) {
            postPresenter.onStop();
        }
        if (actionPresenter != null) {
            actionPresenter.onPause();
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Uses greenrobot's default thread mode, so it runs on the thread that posted the event, not
     * on the main thread as the other two subscribers do. A result whose id differs from the
     * loaded post's id, compared ignoring case, is dropped, as is any result that arrives before a
     * post is loaded.
     */
    @Subscribe
    public void onEvent(UploadResult result) {
        if (postDetail == null || postDetail.getPost() == null || !postDetail.getPost().getId().equalsIgnoreCase(result.id)) return;
        // The attachment view is VISIBLE only when bindAttachments found attachments, so results
        // are forwarded only to a section that is shown.
        if (attachView != null && attachView.getVisibility() == View.VISIBLE) {
            attachView.onDownloadResult(result);
        }
    }

    @Override
    public void onHandleData(int status, Object response) {
        if (status == 43) {
            postDetail = (PostDetail) response;
            if (postDetail != null) {
                Post post = postDetail.getPost();
                if (post != null) {
                    // The bottom menu receives the type string "tutorial" and a not-available
                    // placeholder string, together with the counts and permission flags taken from
                    // the post.
                    bottomMenuView.bindData(post.getId(), post.getTitle(), "tutorial", getString(R.string.common_not_available), post.getCover_photo(), post.getFavorites_number(), post.getComments_number(), post.isCan_favour(), post.isCan_share(), post.getCreator_id(), post.getCreated_at());
                    bottomMenuView.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
                        @Override
                        public void onDelete() {
                            // Builds a new confirm dialog on each delete request and keeps it in
                            // deleteDialog so both button handlers can dismiss it; confirming
                            // sends the delete for this post's id before the dialog closes.
                            deleteDialog = DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                                    "", getContext().getString(R.string.common_btn_confirm), getContext().getString(R.string.common_btn_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            actionPresenter.deleteItem("tutorial", postDetail.getPost().getId());
                                            deleteDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteDialog.dismiss();
                                        }
                                    });
                            deleteDialog.show();
                        }

                        @Override
                        public void onEdit() {
                            // The edit screen's request code depends on the post type: 114 when
                            // the type is 3, otherwise 72.
                            ActivityRouter.startEditPostByType(getContext(), postDetail.getPost(),
                                    postDetail.getPost().getType() == 3 ? 114 : 72);
                        }
                    });
                    bindOutline(post);
                    bindTools(post);
                    bindMaterials(post);
                    bindSteps(post);
                    bindAttachments(post);
                    bindTip(post);
                    bindAuthorInfo(postDetail);
                    commentView.setPublishInfo(post.getTitle(), post.getFavorites_number(), "tutorial", post.getId());
                }
                // Runs even when the post is null, so the header is filled whenever a detail
                // object arrived.
                headView.setData(postDetail);
                Comments comments = postDetail.getComments();
                if (comments != null && CollectionUtils.isNotEmptyList(comments.getItems())) {
                    commentView.setLatestComment(comments.getItems());
                }
            }
        }
    }

    @Override
    public void onShowToast(String toast) {

    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up for every status, but only the follow results and the default
        // branch show it as a toast.
        String message = RespStatusHandler.getMessage(getContext(), status, "PostTutorialDetailFragment");
        switch (status) {
            // Status 2 turns the loading indicator on; every other status except 56 turns it off.
            case 2:
                showLoading(true);
                break;
            case 56:
                bindPageManager();
                break;
            // Status 10 sets can_follow to true, so the next toggleFollow sends "follow". Both the
            // author view and the head view get the same flag so the two follow buttons stay in
            // step.
            case 10:
                hideLoading();
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(true);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorView.setFollowState(true, userId);
                    headView.setFollowState(true);
                }
                showToast(message);
                break;
            // Status 9 sets can_follow to false, so the next toggleFollow sends "unfollow", and
            // both follow buttons are updated to match.
            case 9:
                hideLoading();
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(false);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorView.setFollowState(false, userId);
                    headView.setFollowState(false);
                }
                showToast(message);
                break;
            default:
                hideLoading();
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        data.getInt("status");
    }

    /**
     * Needs every view and the share dialog assigned first, which is why bindView calls it last.
     * The author view and the head view both send status 2 to toggleFollow, so either follow
     * button gives the same request.
     */
    private void bindClickEvents() {
        bottomMenuView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int status, int res, Object object) {
                // Status 7 closes the host activity through the page manager; status 8 opens the
                // share dialog, or dismisses it and shows it again if it is already showing.
                if (status == 7) {
                    pageManager.closeActivity(getActivity());
                } else if (status == 8) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }
                }
            }
        });
        authorView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int status, int res, Object object) {
                if (status == 2) {
                    toggleFollow();
                }
            }
        });
        commentView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int status, int res, Object object) {
                // Status 1 from the comment view adds one to the bottom menu's comment count.
                if (status == 1) {
                    bottomMenuView.addCommentCount(1);
                }
            }
        });
        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int platform, int resourceId, Object action) {
                // Shares are ignored until a post is loaded. Each platform code maps to a
                // share-type value passed to shareTutorial, for example 30 to 1 and 36 to 2; codes
                // not listed do nothing.
                if (postDetail != null && postDetail.getPost() != null) {
                    Post post = postDetail.getPost();
                    if (platform == 30) {
                        postPresenter.shareTutorial(getContext(), 1, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 29) {
                        postPresenter.shareTutorial(getContext(), 8, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 32) {
                        postPresenter.shareTutorial(getContext(), 3, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 35) {
                        postPresenter.shareTutorial(getContext(), 7, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 33) {
                        postPresenter.shareTutorial(getContext(), 5, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 34) {
                        postPresenter.shareTutorial(getContext(), 6, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    } else if (platform == 36) {
                        postPresenter.shareTutorial(getContext(), 2, post.getTitle(), post.getCover_photo(), postDetail.getPost());
                    }
                }
            }
        });
        headView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int status, int res, @Nullable Object object) {
                if (status == 2) {
                    toggleFollow();
                }
            }
        });
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly back to the top; the resulting scroll events hide the button
                // once y is at or below the threshold.
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Turns on the loading indicator before the request; onPrompt turns it off when the follow
     * result arrives. The action string comes from can_follow: true sends "follow", false sends
     * "unfollow". The request uses the author's id and the session token.
     */
    private void toggleFollow() {
        if (postDetail != null) {
            Sogoker sogoker = postDetail.getSogoker();
            if (sogoker != null) {
                showLoading(true);
                if (sogoker.isCan_follow()) {
                    actionPresenter.followUser("follow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
                } else {
                    actionPresenter.followUser("unfollow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
                }
            }
        }
    }

    /**
     * Visibility is set in both directions here, so a later fetch can show again an attachment
     * section that an earlier fetch had hidden.
     */
    private void bindAttachments(Post post) {
        if (CollectionUtils.isEmptyList(post.getAttachments())) {
            attachView.setVisibility(View.GONE);
        } else {
            attachView.setVisibility(View.VISIBLE);
        }
        attachView.setData(post);
    }

    /**
     * The parameter hides the field; the user-id line reads the field, which holds the same object
     * because onHandleData passes the field in.
     */
    private void bindAuthorInfo(PostDetail postDetail) {
        Sogoker sogoker = postDetail.getSogoker();
        if (sogoker != null) {
            authorView.setAvatar(String.valueOf(sogoker.getId()), sogoker.getAvatar());
            authorView.setUserName(sogoker.getUsername());
            authorView.setIntroduce(sogoker.getIntro());

            String userId = Integer.toString(this.postDetail.getSogoker().getId());
            authorView.setFollowState(sogoker.isCan_follow(), userId);

            // Gathers the photo lists of all creations into one list, keeping their order. When
            // the author has no creations, setCreationPhoto is not called.
            if (CollectionUtils.isNotEmptyList(sogoker.getCreations())) {
                List<String> urls = new ArrayList<>();
                for (Creation creation : sogoker.getCreations()) {
                    urls.addAll(creation.getPhotos());
                }
                authorView.setCreationPhoto(urls);
            }
        }
    }

    /**
     * The outline gets the creator's username from the post itself, not from the author record
     * used by bindAuthorInfo.
     */
    private void bindOutline(Post post) {
        outlineView.bindData(post, post.getCreator_username());
    }

    /**
     * Hides the section when the materials list is empty; the list and the title tag are passed to
     * the view either way.
     */
    private void bindMaterials(Post post) {
        if (CollectionUtils.isEmptyList(post.getMaterials())) {
            materialView.setVisibility(View.GONE);
        }
        materialView.setData(post.getMaterials());
        materialView.setTitleTag(getString(R.string.tutorial_material_tag));
    }

    /**
     * Hides the step section when there are no steps; the whole post is still handed to the view.
     */
    private void bindSteps(Post post) {
        if (CollectionUtils.isEmptyList(post.getSteps())) {
            stepView.setVisibility(View.GONE);
        }
        stepView.setData(post);
    }

    /**
     * A blank tip hides the tip section; the tip string is passed on regardless.
     */
    private void bindTip(Post post) {
        if (StringUtils.isBlank(post.getTip())) {
            tipView.setVisibility(View.GONE);
        }
        tipView.setData(post.getTip());
    }

    /**
     * Hides the tools section when the list is empty, then passes the list to the view.
     */
    private void bindTools(Post post) {
        if (CollectionUtils.isEmptyList(post.getTools())) {
            toolsView.setVisibility(View.GONE);
        }
        toolsView.setData(post.getTools());
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        headView = (PostTutorialHeadView) findViewById(R.id.view_post_head);
        outlineView = (PostTutorialOutlineView) findViewById(R.id.view_post_outline);
        toolsView = (PostTutorialToolView) findViewById(R.id.view_post_tools);
        materialView = (PostTutorialToolView) findViewById(R.id.view_post_material);
        stepView = (PostTutorialStepView) findViewById(R.id.view_post_step);
        attachView = (PostTutorialAttachView) findViewById(R.id.view_post_attach);
        tipView = (PostTutorialTipView) findViewById(R.id.view_post_tip);
        authorView = (PostAuthorInfoView) findViewById(R.id.view_post_author);
        bottomMenuView = (PostDetailBottomMenuView) findViewById(R.id.view_post_detail_bottom);
        commentView = (PostCommentView) findViewById(R.id.view_comment_info);
        pageManager = PageManager.fromActivity(getBaseActivity());
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        toTopButton = findViewById(R.id.btn_to_top);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        // Read in pixels from a dimension resource. The listener runs on every scroll event, which
        // is why the show and hide methods guard against restarting a fade. Example with a
        // threshold of 600 px: y = 601 calls showToTopButton, y = 600 calls hideToTopButton.
        int showToTopDistance = getContext().getResources().getDimensionPixelOffset(R.dimen.distance_show_to_top_view);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrolled(ObservableScrollView view,
                                   int x, int y,
                                   int oldX, int oldY) {
                if (y > showToTopDistance) {
                    showToTopButton();
                } else {
                    hideToTopButton();
                }
            }
        });
        bindClickEvents();
    }

    @Override
    public void prepare(Bundle envelop) {
        EventBusUtils.register(this);
        postPresenter = new PostController(getContext().getApplicationContext(), this);
        actionPresenter = new PersonalController(getContext().getApplicationContext(), this);
        postPresenter.onStart();
        actionPresenter.onResume();
        if (BundleUtils.isNotEmpty(envelop)) {
            postId = envelop.getString("data");
            postPresenter.fetchPostInfo(postId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(PlainView event) {
        // Type-10 events carry an activity result under the keys "requestCode", "resultCode" and
        // "data"; the two codes are unboxed from Integer before being handed to the post
        // controller.
        if (event.getType() == 10) {
            int requestCode = (Integer) event.get("requestCode");
            int resultCode = (Integer) event.get("resultCode");
            Intent backData = (Intent) event.get("data");
            postPresenter.onActivityResult(requestCode, resultCode, backData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView event) {
        // Type 5 adds one comment to the bottom menu. Type 8 fetches the post again only while the
        // activity is valid, and the new status-43 response rebinds every section.
        if (event.getType() == 5) {
            bottomMenuView.addCommentCount(1);
        } else if (event.getType() == 8 &&
                ScreenUtils.isActivityValid(getActivity())) {
            postPresenter.fetchPostInfo(postId);
        }
    }

}
