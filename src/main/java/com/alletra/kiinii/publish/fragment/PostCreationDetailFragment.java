/*
 * Shows one creation post. prepare registers for events, builds a post controller and a personal
 * controller, and asks for the post's details by the id passed under "data". The result arrives in
 * onHandleData as type 42, which fills the head, info, intro and detail views and binds the bottom
 * menu, including edit and delete. Taps on the share dialog, bottom menu, intro and toolbar become
 * share, follow or delete requests to the controllers, and their outcomes come back to onPrompt as
 * status codes that drive loading, follow state and toasts. EventBus events raise the comment
 * count or fetch the post again, and onDestroy stops both controllers and unregisters.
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
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.market.view.CommodityDetail;
import com.alletra.kiinii.market.view.CommodityHead;
import com.alletra.kiinii.market.view.CommodityInfo;
import com.alletra.kiinii.market.view.CommodityIntro;
import com.alletra.kiinii.publish.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创作详情
 */
public class PostCreationDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract {

    /**
     * Commodity views from the market package, reused to lay out a creation post; onHandleData
     * fills all four from the same PostDetail.
     */
    private CommodityHead     headView;
    private CommodityInfo     infoView;
    private CommodityIntro    introView;
    private CommodityDetail   detailView;
    private PostDetailBottomMenuView bottomMenu;
    /**
     * Created in prepare with the application context and used to fetch and share the post;
     * onStart in prepare is paired with onStop in onDestroy.
     */
    private PostController postPresenter;
    /**
     * Sends follow, unfollow and delete requests; onResume in prepare is paired with onPause in
     * onDestroy.
     */
    private PersonalController    socialPresenter;
    private SgkToolBar          toolBar;

    /**
     * Last loaded detail, null until onHandleData receives type 42; click handlers return early
     * while it is null, and onPrompt changes its author's follow flag in place.
     */
    private PostDetail postDetail;
    private ShareDialog        shareDialog;
    /**
     * Rebuilt on each delete request from the more menu, so both button listeners dismiss the
     * dialog that was created last.
     */
    private MaterialDialog     deleteDialog;
    /**
     * Post id from the arguments, kept so a type 8 IndexedView event can fetch the same post
     * again.
     */
    private String             dataId;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_creation_detail, container, false);
    }

    /**
     * Shorthand that onPrompt uses to turn off the inherited loading indicator.
     */
    public void hideLoading() {
        showLoading(false);
    }

    /**
     * Shows nothing; toasts on this screen come from onPrompt through showToast.
     */
    @Override
    public void onShowToast(String toast) {

    }

    /**
     * Does nothing here because the post detail arrives through onHandleData instead.
     */
    @Override
    public void onSucceed(Bundle result) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment that is destroyed before prepare has created the
        // controllers.
        if (null != postPresenter) {
            postPresenter.onStop();
        }
        if (null != socialPresenter) {
            socialPresenter.onPause();
        }
        // Undoes the registration from prepare so the subscriber methods below stop receiving
        // events.
        EventBusUtils.unregister(this);
    }

    private void bindListeners() {
        // Each share-item id maps to the code passed as the second argument of shareCreation; for
        // example id 30 passes 1 and id 36 passes 2. Ids not listed do nothing.
        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object obj) {
                // The dialog can be opened before the detail arrives, and taps made then are
                // ignored.
                if (null == postDetail || null == postDetail.getPost()) {
                    return;
                }
                PostDetail.Post post = postDetail.getPost();
                if (id == 30) {
                    postPresenter.shareCreation(getContext(), 1, post.getTitle(), post.getPhotos(), post);
                } else if (id == 29) {
                    postPresenter.shareCreation(getContext(), 8, post.getTitle(), post.getPhotos(), post);
                } else if (id == 32) {
                    postPresenter.shareCreation(getContext(), 3, post.getTitle(), post.getPhotos(), post);
                } else if (id == 35) {
                    postPresenter.shareCreation(getContext(), 7, post.getTitle(), post.getPhotos(), post);
                } else if (id == 33) {
                    postPresenter.shareCreation(getContext(), 5, post.getTitle(), post.getPhotos(), post);
                } else if (id == 34) {
                    postPresenter.shareCreation(getContext(), 6, post.getTitle(), post.getPhotos(), post);
                } else if (id == 36) {
                    postPresenter.shareCreation(getContext(), 2, post.getTitle(), post.getPhotos(), post);
                }
            }
        });

        // Id 7 closes the hosting activity through the inherited page manager, and id 8 opens the
        // share dialog.
        bottomMenu.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object obj) {
                if (id == 7) {
                    pageManager.closeActivity(getActivity());
                }else if (id == 8) {
                    // A dialog that is already showing is dismissed and shown again, so this tap
                    // always leaves it open.
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }

                }
            }
        });
        // Id 2 is the follow button. The session token is sent with -1 as the last argument.
        introView.setOnClickEvent(new SgkItemClickListener<PostDetail>() {
            @Override
            public void clickView(View view, int id, int position, PostDetail data) {
                if (id == 2) {
                    if (null == postDetail) return;
                    Sogoker sogoker = postDetail.getSogoker();
                    if (null == sogoker) return;
                    // The author's can_follow flag picks the action: true sends follow and false
                    // sends unfollow. The flag only flips when onPrompt sees status 9 or 10, so
                    // taps made before that send the same action again.
                    if (sogoker.isCan_follow()) {
                        socialPresenter.followUser("follow",
                                postDetail.getSogoker().getId(),
                                SessionManager.getUserToken(getContext()), -1);
                    }else {
                        socialPresenter.followUser("unfollow",
                                postDetail.getSogoker().getId(),
                                SessionManager.getUserToken(getContext()), -1);
                    }

                }
            }
        });
        // The toolbar's right image is the share icon, and its tap arrives as id 80 below; id 101
        // is the back button.
        toolBar.setRightImage(R.mipmap.ic_share_white_trans_bg);
        toolBar.setTitle(getString(R.string.market_commodity_detail_title));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object obj) {
                if (id == 101) {
                    // 点击返回按钮
                    goBack();
                } else if (id == 80) {
                    // 点击分享按钮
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
     * Looks up the views and creates the page manager and share dialog before bindListeners runs,
     * because bindListeners dereferences shareDialog, bottomMenu, introView and toolBar at once.
     */
    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        headView = (CommodityHead) findViewById(R.id.view_market_commodity_head);
        infoView = (CommodityInfo) findViewById(R.id.view_market_commodity_info);
        introView = (CommodityIntro) findViewById(R.id.view_market_commodity_intro);
        detailView = (CommodityDetail) findViewById(R.id.view_market_commodity_detail);
        bottomMenu = (PostDetailBottomMenuView) findViewById(R.id.view_post_detail_bottom);
        toolBar = (SgkToolBar) findViewById(R.id.toolbar_market_commodity);
        pageManager = PageManager.fromActivity(getBaseActivity());
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        // For this screen, hides the price in the info view and the buttons in the head view.
        infoView.setPriceVisible(false);
        headView.setButtonsVisible(false);
        bindListeners();
    }

    @Override
    public void prepare(Bundle arguments) {
        // This registration is undone in onDestroy.
        EventBusUtils.register(this);
        postPresenter = new PostController(getContext().getApplicationContext(), this);
        socialPresenter = new PersonalController(getContext().getApplicationContext(), this);
        if (postPresenter != null) {
            postPresenter.onStart();
        }
        if (socialPresenter != null) {
            socialPresenter.onResume();
        }
        // Without a non-empty argument bundle no fetch is made and dataId stays null, so the views
        // stay empty.
        if (BundleUtils.isNotEmpty(arguments)) {
            dataId = arguments.getString("data");
            postPresenter.fetchPostExtra(dataId);
        }
    }

    @Override
    public void onHandleData(int type, Object data) {
        // Only type 42 is handled, and its data is cast to PostDetail; other types are ignored.
        if (type == 42){
            // A null payload is stored too, and after that the click handlers return early.
            postDetail = (PostDetail)data;
            if (null != postDetail) {
                headView.setData(postDetail);
                infoView.setData(postDetail);
                introView.setData(postDetail);
                detailView.setData(postDetail);

                PostDetail.Post post = postDetail.getPost();
                if (null != post){
                    String cover = post.getCover_photo();
                    // The cover falls back to the first photo's suid when cover_photo is empty.
                    // With an empty cover and photos [a, b], a's suid is used; with no photos the
                    // empty cover is passed on.
                    if (TextUtils.isEmpty(cover) && post.getPhotos() != null && post.getPhotos().size() > 0) {
                        cover = post.getPhotos().get(0).getSuid();
                    }
                    // Binds the menu under the type "creation" with the server's comment count,
                    // which a type 5 IndexedView event later raises by one.
                    bottomMenu.bindData(post.getId(), post.getTitle(),
                        "creation",
                        getString(R.string.common_not_available),
                        cover,
                        post.getFavorites_number(),
                        post.getComments_number(),
                        post.isCan_favour(),
                        post.isCan_share(),
                        post.getCreator_id(),
                        post.getCreated_at());
                    // This listener is set again on every type 42 load; onEdit opens the editor
                    // with the post that is current at tap time.
                    bottomMenu.setMoreMenuClickListener(new DialogUtils.EditDeleteListener() {
                        @Override
                        public void onEdit() {
                            ActivityRouter.startEditCreationPost(getContext(), postDetail.getPost());
                        }

                        @Override
                        public void onDelete() {
                            // The message argument is empty. Confirm sends the delete request, and
                            // cancel only dismisses the dialog.
                            deleteDialog = DialogUtils.createTwoButtonDialog(getContext(),
                                    getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                                    "",
                                    getContext().getString(R.string.common_btn_confirm),
                                    getContext().getString(R.string.common_btn_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Confirming delete issues deleteItem with type
                                            // "creation" and the post id, then closes the dialog.
                                            socialPresenter.deleteItem("creation", postDetail.getPost().getId());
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
                }
            }
        }
    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up before the switch, so every branch that toasts shows the text
        // for this status.
        String prompt = RespStatusHandler.getMessage(getContext(), status, "PostCreationDetailFragment");
        switch (status) {
            // Status 2 turns loading on, 56 calls bindPageManager, 9 and 10 update the follow
            // state, and every other status hides loading and shows the prompt.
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
                // intro view's button is updated even when no detail is loaded.
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(false);
                }
                introView.updateFollowState(false);
                showToast(prompt);
                break;
            case 10:
                // 取消关注
                hideLoading();
                // Status 10 is the reverse: can_follow becomes true, so the next tap sends follow.
                if (null != postDetail && null != postDetail.getSogoker()) {
                    postDetail.getSogoker().setCan_follow(true);
                }
                introView.updateFollowState(true);
                showToast(prompt);
                break;
            default:
                hideLoading();
                showLoading(false);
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
        // Only type 10 is handled. It passes an activity result, carried as the requestCode,
        // resultCode and data extras, on to the post controller.
        if (type == 10) {
            // Both code extras must be present as Integer values for these unboxing casts to
            // succeed.
            int requestCode = (int) eventbus.getExtra("requestCode");
            int resultCode = (int) eventbus.getExtra("resultCode");
            Intent data = (Intent) eventbus.getExtra("data");
            postPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView indexedView) {
        // Type 5 adds one to the bottom menu's comment count without a fetch. Type 8 fetches the
        // post again by dataId, but only while the activity is still valid.
        if (indexedView.getType() == 5) {
            bottomMenu.addCommentCount(1);
        } else if (indexedView.getType() == 8) {
            if (ScreenUtils.isActivityValid(getActivity())) {
                postPresenter.fetchPostExtra(dataId);
            }
        }
    }
}
