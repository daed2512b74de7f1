/*
 * Shows one link post. prepare registers for events, builds a post controller and a personal
 * controller, and requests the link detail when a non-blank id is passed under "data". The detail
 * arrives in onSucceed with status 35, and showDetail fills the author, head, introduce and bottom
 * menu views, counting comments from the list that comes with it. One shared listener handles URL,
 * follow, close and share taps, and the share dialog has its own listener. Follow and delete go to
 * the personal controller, and their outcomes return to onPrompt as status codes. EventBus events
 * raise the comment count or reload the detail, and onDestroy pauses, stops and unregisters.
 */
package com.alletra.kiinii.publish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.Comments;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.publish.view.post.LinkHeadView;
import com.alletra.kiinii.publish.view.post.LinkIntroduceView;
import com.alletra.kiinii.publish.view.post.PostAuthorInfoView;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostLinkDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract {

    /**
     * These views are found in bindView; all except headView get their clicks through
     * initListeners.
     */
    private LinkHeadView             headView;
    private LinkIntroduceView        introduceView;
    private PostAuthorInfoView       authorView;
    private PostDetailBottomMenuView bottomMenu;
    private ShareDialog       shareDialog;

    /**
     * Created in prepare with the application context and used to load and share the link; started
     * in prepare and stopped in onDestroy.
     */
    private PostController       postPresenter;
    /**
     * Sends follow, unfollow and delete requests; resumed in prepare and paused in onDestroy.
     */
    private PersonalController   socialPresenter;
    /**
     * Set only by onSucceed with status 35 and null until then; URL, follow and share taps do
     * nothing while it is null.
     */
    private PostDetail           postDetail;
    /**
     * Rebuilt on each delete request, so both buttons dismiss the dialog that was created last.
     */
    private MaterialDialog   deleteDialog;

    /**
     * Id from the arguments, reused when a type 8 event reloads the detail.
     */
    private String                   dataId;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_post_link_detail, container, false);
    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * Shows nothing; toasts on this screen come from onPrompt.
     */
    @Override
    public void onShowToast(String toast) {

    }

    /**
     * One listener serves the intro view, author view and bottom menu, so their item ids must not
     * collide: 42 opens the URL, 2 toggles follow, 7 closes the activity and 8 shows the share
     * dialog. It is also stored in the inherited itemClickListener field.
     */
    private void initListeners() {
        SgkItemClickListener listener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object obj) {
                // With a null detail, ids 42 and 2 fall through to the id 7 and 8 checks, which do
                // not match, so the tap is ignored.
                if (id == 42 && null != postDetail) {
                    // 点击网址，进行跳转
                    PostDetail.Post post = postDetail.getPost();
                    if (null != post) {
                        ActivityRouter.openWebUrl(getContext(), post.getUrl());
                    }
                } else if (id == 2 && null != postDetail) {
                    // 点击关注按钮
                    Sogoker sogoker = postDetail.getSogoker();
                    if (null != sogoker) {
                        // can_follow picks the action, and it only flips when onPrompt sees status
                        // 9 or 10.
                        if (sogoker.isCan_follow()) {
                            socialPresenter.followUser("follow", sogoker.getId(),
                                    SessionManager.getUserToken(getContext()), -1);
                        } else {
                            socialPresenter.followUser("unfollow", sogoker.getId(),
                                    SessionManager.getUserToken(getContext()), -1);
                        }
                    }
                } else if (id == 7) {
                    // Uses the page manager set in bindView before this listener was built.
                    pageManager.closeActivity(getActivity());
                }else if (id == 8) {
                    // A dialog that is already showing is dismissed and shown again, so it always
                    // ends up open.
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
        introduceView.setOnClickEvent(listener);
        authorView.setOnClickEvent(listener);
        bottomMenu.setOnClickEvent(listener);
        // Each share-item id maps to the code passed as the second argument of shareLink; for
        // example id 29 passes 8. Other ids do nothing.
        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object obj) {
                // Taps made before the detail has loaded are ignored.
                if (null == postDetail || null == postDetail.getPost()) {
                    return;
                }
                if (id == 30) {
                    postPresenter.shareLink(getContext(), 1, postDetail.getPost());
                } else if (id == 29) {
                    postPresenter.shareLink(getContext(), 8, postDetail.getPost());
                } else if (id == 32) {
                    postPresenter.shareLink(getContext(), 3, postDetail.getPost());
                } else if (id == 35) {
                    postPresenter.shareLink(getContext(), 7, postDetail.getPost());
                } else if (id == 33) {
                    postPresenter.shareLink(getContext(), 5, postDetail.getPost());
                } else if (id == 34) {
                    postPresenter.shareLink(getContext(), 6, postDetail.getPost());
                } else if (id == 36) {
                    postPresenter.shareLink(getContext(), 2, postDetail.getPost());
                }
            }
        });
    }

    /**
     * Requests the whole link detail with the user's token. Its
     * comments come back inside PostDetail.
     */
    private void loadLinkDetail(String dataId) {
        postPresenter.loadLinkDetail(SessionManager.getUserToken(getContext()), dataId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pause and stop undo the onResume and onStart calls in prepare; the null checks cover
        // destruction before prepare ran.
        if (null != socialPresenter) {
            socialPresenter.onPause();
        }
        if (null != postPresenter) {
            postPresenter.onStop();
        }
        EventBusUtils.unregister(this);
    }


    /**
     * Fills every view from one detail; a null detail leaves the screen as it was.
     */
    private void showDetail(PostDetail postDetail) {
        if (postDetail == null) return;
        // The author view and head are filled even when the post itself is null.
        showAuthor(postDetail.getSogoker());
        headView.setData(postDetail);

        PostDetail.Post post = postDetail.getPost();
        if (null != post) {
            // The comment count is the size of the comments list in the detail; three items give
            // 3, and a missing list or items gives 0.
            int commentsCount = 0;
            Comments allComments = postDetail.getComments();
            if (null != allComments && null != allComments.getItems()) {
                List<Comment> comments = allComments.getItems();
                commentsCount = comments.size();
            }
            String cover = post.getCover_photo();
            // Falls back to the first photo's suid when cover_photo is empty. With no photos, the
            // empty cover is passed on.
            if (TextUtils.isEmpty(cover) && post.getPhotos() != null && post.getPhotos().size() > 0) {
                cover = post.getPhotos().get(0).getSuid();
            }
            // Binds the menu under the type "link"; type 5 events later add to the count set here.
            bottomMenu.bindData(post.getId(), post.getTitle(),
                    "link",
                    getString(R.string.common_not_available),
                    cover,
                    post.getFavorites_number(),
                    commentsCount,
                    post.isCan_favour(),
                    post.isCan_share(),
                    post.getCreator_id(),
                    post.getCreated_at());
            // onEdit is empty, so edit does nothing for a link post; onDelete asks for
            // confirmation first.
            bottomMenu.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
                @Override
                public void onEdit() {
                }

                @Override
                public void onDelete() {
                    deleteDialog = DialogUtils.createTwoButtonDialog(getContext(),
                            getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                            "",
                            getContext().getString(R.string.common_btn_confirm),
                            getContext().getString(R.string.common_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the field rather than the parameter, so the delete
                                    // uses the detail that onSucceed stored last.
                                    socialPresenter.deleteItem("link", PostLinkDetailFragment.this.postDetail.getPost().getId());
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
            });

            // Title, URL and description go to the introduce view, and a tap on the URL arrives as
            // id 42 in the shared listener.
            introduceView.setTitle(post.getTitle());
            introduceView.setUrl(post.getUrl());
            introduceView.setRecommendDesc(post.getDescription());
        }
    }

    /**
     * Fills the author view; a null author leaves it untouched.
     */
    private void showAuthor(Sogoker sogoker) {
        if (null != sogoker) {
            authorView.setAvatar(String.valueOf(sogoker.getId()), sogoker.getAvatar());
            authorView.setUserName(sogoker.getUsername());
            authorView.setIntroduce(sogoker.getIntro());
            String userId = Integer.toString(postDetail.getSogoker().getId());
            authorView.setFollowState(sogoker.isCan_follow(), userId);
            // Photos from all of the author's creations are joined in order; creations with 2 and
            // 3 photos give a list of 5. With no creations, setCreationPhoto is not called.
            if (CollectionUtils.isNotEmptyList(sogoker.getCreations())) {
                List<String> photos = new ArrayList<>();
                Creation creation;
                for (int i = 0; i < sogoker.getCreations().size(); i++) {
                    creation = sogoker.getCreations().get(i);
                    photos.addAll(creation.getPhotos());
                }
                authorView.setCreationPhoto(photos);
            }
        }
    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up before the switch, so every branch that toasts shows the text
        // for this status.
        String prompt = RespStatusHandler.getMessage(getContext(), status, "PostBuzzDetailFragment");
        switch (status) {
            // Status 2 turns loading on and 56 calls bindPageManager; every other status not
            // listed hides loading and shows the prompt.
            case 2:
                showLoading(true);
                break;
            case 56:
                bindPageManager();
                break;
            case 9:
                // 关注
                hideLoading();
                // Status 9 sets can_follow to false so the next follow tap sends unfollow; the
                // author view changes only when a detail with an author is loaded.
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(false);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorView.setFollowState(false, userId);
                }
                showToast(prompt);
                break;
            case 10:
                // 取消关注
                hideLoading();
                // Status 10 is the reverse: can_follow becomes true, so the next tap sends follow.
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(true);
                    String userId = Integer.toString(postDetail.getSogoker().getId());
                    authorView.setFollowState(true, userId);
                }
                showToast(prompt);
                break;
            default:
                hideLoading();
                showToast(prompt);
                break;

        }
    }


    /**
     * ShareDialog，MinMenu分享返回数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(PlainView eventbus) {
        int type = eventbus.getType();
        // Only type 10 is handled. It passes an activity result from the requestCode, resultCode
        // and data extras to the post controller.
        if (type == 10) {
            // Both code extras must be present as Integer values for these unboxing casts.
            int requestCode = (int) eventbus.getExtra("requestCode");
            int resultCode = (int) eventbus.getExtra("resultCode");
            Intent data = (Intent) eventbus.getExtra("data");
            postPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView indexedView) {
        // Type 5 adds one comment locally. Type 8 reloads the whole detail, which also recounts
        // the comments, but only while the activity is valid.
        if (indexedView.getType() == 5) {
            bottomMenu.addCommentCount(1);
        } else if (indexedView.getType() == 8) {
            if (ScreenUtils.isActivityValid(getActivity())) {
                loadLinkDetail(dataId);
            }
        }
    }

    @Override
    public void onSucceed(Bundle result) {
        // Only status 35 is handled. The detail is stored in the field before showDetail runs, so
        // the click handlers and the delete dialog see it.
        if(result.getInt("status") == 35){
            postDetail = (PostDetail)result.getSerializable("data");
            showDetail(postDetail);
        }
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // The views and share dialog are set up before initListeners, which dereferences the
        // dialog and the three clickable views at once.
        pageManager = PageManager.fromActivity(getBaseActivity());
        authorView = (PostAuthorInfoView) findViewById(R.id.view_author_info);
        bottomMenu = (PostDetailBottomMenuView) findViewById(R.id.view_post_detail_bottom);
        headView = (LinkHeadView) findViewById(R.id.view_post_link_head);
        introduceView = (LinkIntroduceView) findViewById(R.id.view_introduce);
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        initListeners();
    }

    @Override
    public void prepare(Bundle arguments) {
        EventBusUtils.register(this);
        postPresenter = new PostController(getContext().getApplicationContext(), this);
        socialPresenter = new PersonalController(getContext().getApplicationContext(), this);
        // Both controllers get this fragment as their callback, so the load request has to come
        // after they are created.
        socialPresenter.onResume();
        postPresenter.onStart();
        if (BundleUtils.isNotEmpty(arguments)) {
            dataId = arguments.getString("data");
            LogUtils.debug("PostBuzzDetailFragment", "pageType:" + arguments.getInt("type") + ",typeId:" + dataId);
            // A blank id skips the load and leaves the screen empty.
            if (StringUtils.isNotBlank(dataId)) {
                loadLinkDetail(dataId);
            }
        }
    }

    /**
     * Does nothing because the link detail arrives through onSucceed instead.
     */
    @Override
    public void onHandleData(int type, Object data) {
    }
}
