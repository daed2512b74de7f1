/*
 * Shows the detail screen for one post (called a buzz here). prepare creates two controllers that
 * report back to this fragment and asks PostController for the post whose id arrives in the "data"
 * argument. The loaded PostDetail comes back through onHandleData type 44, is kept in postDetail,
 * and fills the title, the publish-time label, the bottom menu, the element list, the first video
 * and the author panel. Status codes from both controllers arrive in onPrompt, which drives the
 * loading indicator, toasts and the follow state. EventBus events forward activity results, add to
 * the comment count or reload the post; the registration made in prepare is removed in onDestroy.
 */
package com.alletra.kiinii.publish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.PostElement;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.model.Video;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.player.PlayerActivity;
import com.alletra.kiinii.publish.adapter.PostElementAdapter;
import com.alletra.kiinii.publish.view.post.PostAuthorInfoView;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostBuzzDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract {

    /**
     * Used as the log tag and passed to RespStatusHandler.getMessage when a status code is turned
     * into a message.
     */
    private static String TAG = "PostBuzzDetailFragment";
    private View videoContainer;
    private ImageView videoCoverView;
    private TextView timeView;
    private TextView titleView;
    private TextView userNameView;
    private PostAuthorInfoView authorInfoView;
    private PostDetailBottomMenuView bottomMenuView;
    private RecyclerView recyclerView;
    private Button followButton;
    private PostElementAdapter postElementAdapter;
    /**
     * Sends follow/unfollow and delete requests; its outcomes come back as codes in onPrompt.
     */
    private PersonalController postDetailPresenter;
    /**
     * Null until the first type-44 result in onHandleData, so every listener checks it before use;
     * each reload replaces it.
     */
    private PostDetail postDetail;
    private MaterialDialog confirmDialog;
    /**
     * Post id from the arguments, kept so that an IndexedView event of type 8 can fetch the same
     * post again.
     */
    private String dataId;
    private TextView belowTimeView;
    private ShareDialog shareDialog;
    /**
     * Fetches the full post, turns it into list elements, shares it and receives forwarded
     * activity results.
     */
    private PostController postElementPresenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_post_buzz_detail, container, false);
    }

    /**
     * Uses shareDialog and the views found in bindView, so it must run after they exist; bindView
     * calls it last.
     */
    private void bindListeners() {
        authorInfoView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object souce) {
                // Type 2 from the author panel is the follow button. The request follows the
                // current can_follow flag, which is not changed here: onPrompt codes 10 and 9
                // update the flag and the button once the controller answers.
                if (type == 2 && postDetail != null) {
                    Sogoker sogoker = postDetail.getSogoker();
                    if (sogoker != null) {
                        if (sogoker.isCan_follow()) {
                            postDetailPresenter.followUser("follow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
                        } else {
                            postDetailPresenter.followUser("unfollow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
                        }

                    }
                }
            }
        });
        bottomMenuView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object source) {
                // Type 7 closes the host activity through pageManager. Type 8 opens the share
                // dialog; if it is already showing, it is dismissed and shown again.
                if (type == 7) {
                    pageManager.closeActivity(getActivity());
                } else if (type == 8) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }
                }
            }
        });
        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object source) {
                // Nothing is shared before a post has loaded. Each dialog item type maps to a
                // channel code for shareBuzz: 30→1, 29→8, 32→3, 35→7, 33→5, 34→6, 36→2. Any other
                // type is ignored. The current adapter elements are sent along with the post.
                if (postDetail != null && postDetail.getPost() != null) {
                    if (type == 30) {
                        postElementPresenter.shareBuzz(getContext(), 1, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 29) {
                        postElementPresenter.shareBuzz(getContext(), 8, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 32) {
                        postElementPresenter.shareBuzz(getContext(), 3, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 35) {
                        postElementPresenter.shareBuzz(getContext(), 7, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 33) {
                        postElementPresenter.shareBuzz(getContext(), 5, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 34) {
                        postElementPresenter.shareBuzz(getContext(), 6, postElementAdapter.getDataList(), postDetail.getPost());
                    } else if (type == 36) {
                        postElementPresenter.shareBuzz(getContext(), 2, postElementAdapter.getDataList(), postDetail.getPost());
                    }
                }
            }
        });
    }

    /**
     * Creates postElementAdapter, so showPost and showPostDetail fail with a null adapter if data
     * arrives before this has run.
     */
    private void initRecyclerView() {
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getContext());
        linerLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge)));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        postElementAdapter = new PostElementAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(postElementAdapter);
    }

    /**
     * Only starts the request. Nothing is drawn here; the controller was given this fragment as
     * its callback in prepare.
     */
    private void loadPost(String id) {
        postElementPresenter.fetchPostFull(id);
    }

    /**
     * A null detail leaves the screen unchanged. showPost fills the adapter through refreshNotify
     * first, and only then is the post handed to the adapter with setPost.
     */
    private void showPostDetail(PostDetail postDetail) {
        if (postDetail != null) {
            PostDetail.Post post = postDetail.getPost();
            showPost(post);
            postElementAdapter.setPost(post);
            Sogoker sogoker = postDetail.getSogoker();
            showAuthor(sogoker);
        }
    }

    private void showAuthor(Sogoker authorIno) {
        if (authorIno != null) {
            authorInfoView.setAvatar(String.valueOf(authorIno.getId()), authorIno.getAvatar());
            authorInfoView.setUserName(authorIno.getUsername());
            authorInfoView.setIntroduce(authorIno.getIntro());
            //关注
            String userId = Integer.toString(postDetail.getSogoker().getId());
            authorInfoView.setFollowState(authorIno.isCan_follow(),userId);
            //creation photos;
            List<Creation> creations = authorIno.getCreations();
            // Photos of all creations are joined into one list in creation order. When there are
            // no creations, setCreationPhoto is not called, so photos from an earlier load stay on
            // screen.
            if (CollectionUtils.isNotEmptyList(creations)) {
                List<String> photoUrls = new ArrayList<>();
                for (Creation creation : creations) {
                    photoUrls.addAll(creation.getPhotos());
                }
                authorInfoView.setCreationPhoto(photoUrls);
            }
        }
    }

    private void showPost(PostDetail.Post post) {
        if (post != null) {
            if (StringUtils.isNotBlank(post.getCreator_username())) {
                String title = String.format(getString(R.string.common_somebody_publish_buzz), post.getCreator_username());
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            // 该时间是buzz的发布时间
            int passDaySum = DateUtils.daysSince(Long.parseLong(post.getCreated_at()));
            if (passDaySum <= 0) {
                belowTimeView.setText(getResources().getString(R.string.common_publish_today));
            } else if (passDaySum <= 7 && passDaySum > 0) {
                belowTimeView.setText(String.format(getResources().getString(R.string.common_publish_before_time),DateUtils.daysSince(Long.parseLong(post.getCreated_at()))));
            } else {
                belowTimeView.setText(String.format(getResources().getString(R.string.common_publish_at_time), DateUtils.formatTimestamp(post.getCreated_at(), "yyyy-MM-dd HH:mm")));
            }
            // The comment count passed here is the starting value that onReceiverCommentCount
            // later raises locally.
            bottomMenuView.bindData(post.getId(), post.getShareTitle(), "buzz", getString(R.string.common_not_available),
                    post.getShareCover(), post.getFavorites_number(), post.getComments_number(),
                    post.isCan_favour(), post.isCan_share(), post.getCreator_id(),
                    post.getCreated_at());
            // A new more-menu listener replaces the old one each time a post is shown. The edit
            // action does nothing.
            bottomMenuView.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
                @Override
                public void onDelete() {
                    // The dialog is kept in a field so both button handlers can dismiss it.
                    // Confirming sends a delete for type "buzz" with the current post id; the
                    // outcome arrives in onPrompt.
                    confirmDialog = DialogUtils.createTwoButtonDialog(getContext(),
                            getContext().getString(R.string.buy_inquiry_confirm_to_delete), "",
                            getContext().getString(R.string.common_btn_confirm),
                            getContext().getString(R.string.common_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postDetailPresenter.deleteItem("buzz",postDetail.getPost().getId());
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

                }
            });
            // The elements are rebuilt from the post and replace the adapter's whole list, so a
            // reload does not add duplicates.
            List<PostElement> elements = postElementPresenter.buildElements(post);
            postElementAdapter.refreshNotify(elements);
            List<Video> videos = post.getVideos();
            // Only the first video is shown. If the post has none, videoContainer keeps whatever
            // visibility it had before.
            if (videos != null && videos.size() > 0) {
                showVideo(videos.get(0));
            }
        }
    }

    private void openVideoPlayer(Video video) {
        // The video type argument is fixed to "buzz", matching the share and delete calls.
        PlayerActivity.start(getContext(), video.getHdMp4Addr(), video.getTitle(), "buzz", (int) video.getVid(), video.getCover_addr());
    }

    @Override
    public void prepare(Bundle arguments) {
        // The EventBus subscriptions stay active until onDestroy unregisters them. The controllers
        // are given the application context and this fragment as their callback. Their onResume
        // and onStart calls here are matched by onPause and onStop in onDestroy.
        EventBusUtils.register(this);
        postElementPresenter = new PostController(getContext().getApplicationContext(), this);
        postDetailPresenter = new PersonalController(getContext().getApplicationContext(), this);
        postDetailPresenter.onResume();
        postElementPresenter.onStart();
        // The "type" argument is only logged. A blank id means nothing is loaded.
        if (BundleUtils.isNotEmpty(arguments)) {
            dataId = arguments.getString("data");
            int pageType = arguments.getInt("type");
            LogUtils.debug(TAG, "pageType:" + pageType + "," + "typeId:" + dataId);
            if (StringUtils.isNotBlank(dataId)) {
                loadPost(dataId);
            }
        }
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // pageManager is not declared in this class. Its value set here is the one used to close
        // the activity on bottom-menu type 7.
        pageManager = PageManager.fromActivity(getBaseActivity());
        userNameView = (TextView)findViewById(R.id.tv_post_detail_user_name);
        timeView = (TextView)findViewById(R.id.tv_post_detail_time);
        belowTimeView = (TextView)findViewById(R.id.tv_post_detail_below_time);
        titleView = (TextView)findViewById(R.id.tv_post_detail_title);
        authorInfoView = (PostAuthorInfoView)findViewById(R.id.view_author_info);
        bottomMenuView = (PostDetailBottomMenuView)findViewById(R.id.view_post_detail_bottom);
        recyclerView = (RecyclerView)findViewById(R.id.recycle_blog_detail);
        followButton = (Button) findViewById(R.id.btn_follow);
        videoCoverView = (ImageView) findViewById(R.id.video_cover_iv);
        videoContainer = findViewById(R.id.video_container);
        // Created before bindListeners runs, because bindListeners attaches the share click
        // listener to this dialog.
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        // The name, time and follow-button views are hidden for this layout. The publish time
        // appears only in belowTimeView.
        userNameView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        belowTimeView.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        initRecyclerView();
        bindListeners();
    }

    /**
     * Each call replaces the cover's click listener with one for this video. A user who is not
     * logged in is sent to login instead of the player.
     */
    public void showVideo(final Video video) {
        videoContainer.setVisibility(View.VISIBLE);
        GlideUtils.loadCrossFade(getContext(), video.getCover_addr(), videoCoverView);
        videoCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionManager.isLoggedIn()) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                } else {
                    openVideoPlayer(video);
                }
            }
        });
    }

    @Override
    public void onPrompt(int errorCode) {
        // The message is looked up for every code, including 56 and 2, which never show it.
        String message = RespStatusHandler.getMessage(getContext(), errorCode, TAG);
        switch (errorCode) {
            // Code 10 marks the author as followable in both the model and the panel, so the next
            // type-2 click sends "follow". Code 9 does the opposite.
            case 10 : {
                hideLoading();
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(true);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorInfoView.setFollowState(true,userId);
                }
                showToast(message);
                break;
            }
            // Only rebinds the page manager. The loading indicator and toast are left untouched.
            case 56: {
                bindPageManager();
                break;
            }
            case 9 : {
                hideLoading();
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(false);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorInfoView.setFollowState(false,userId);
                }
                showToast(message);
                break;
            }
            // A Java switch matches cases no matter where default is written, so code 2 still
            // reaches its own case below.
            default: {
                hideLoading();
                showToast(message);
                break;
            }
            case 2: {
                showLoading(true);
                break;
            }
        }
    }

    @Override
    public void onHandleData(int type, Object object) {
        // Only type 44 is handled; its object is cast to PostDetail and replaces the stored
        // detail. All other types are ignored.
        switch (type) {
            case 44:
                postDetail = (PostDetail) object;
                showPostDetail(postDetail);
                break;
        }
    }

    /**
     * Toasts requested through this callback are dropped; onPrompt shows messages instead.
     */
    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before prepare created the controllers.
        super.onDestroy();
        if (postDetailPresenter != null) {
            postDetailPresenter.onPause();
        }
        if (postElementPresenter != null) {
            postElementPresenter.onStop();
        }
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(PlainView event) {
        // Event type 10 carries an activity result. Unboxing throws NullPointerException if the
        // requestCode or resultCode extra is missing.
        if (event.getEventType() == 10) {
            int requestCode = (Integer) event.getExtra("requestCode");
            int resultCode = (Integer) event.getExtra("resultCode");
            Intent data = (Intent) event.getExtra("data");
            postElementPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView event) {
        // Type 5 raises the shown comment count by one without fetching again. Type 8 refetches
        // the stored post id, but only while the activity is still valid.
        if (event.getEventType() == 5) {
            bottomMenuView.addCommentCount(1);
        } else if (event.getEventType() == 8) {
            if (ScreenUtils.isActivityValid(getActivity()) )
                loadPost(dataId);
        }
    }
}
