/*
 * Shows the detail page of a market commodity post and handles the actions a user can take on it.
 * prepare() registers for events, builds three controllers that report back to this fragment, and
 * asks for the post detail by the id stored under "data" in the bundle. Results come back through
 * onHandleData(), which stores the loaded PostDetail and passes it to four views, and through
 * onPrompt(), which flips the favour and follow flags. Every click handler reads that shared
 * postDetail field and does nothing for post-bound actions until it is loaded.
 */
package com.alletra.kiinii.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.presenter.MarketController;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.common.view.dialog.WishListDialog;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.market.view.CommodityBottomMenu;
import com.alletra.kiinii.market.view.CommodityDetail;
import com.alletra.kiinii.market.view.CommodityHead;
import com.alletra.kiinii.market.view.CommodityInfo;
import com.alletra.kiinii.market.view.CommodityIntro;
import com.alletra.kiinii.shopping.view.GoodsPropertyDialog;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback for all three controllers, since prepare() passes this to each constructor;
 * their data and status results arrive in onHandleData(), onPrompt() and onShowToast().
 */
public class MarketCommodityFragment extends BaseFragment implements RequestCallback,
 PostDisplayContract, ViewDataCallback, ViewDataHandler {

    /**
     * Passed to RespStatusHandler.getMessage() so that status messages are resolved for this
     * screen.
     */
    private static final String TAG = MarketCommodityFragment.class.getSimpleName();
    private WishListDialog wishListDialog;
    private PersonalController commodityPresenter;
    private MarketController cartPresenter;
    private CommodityHead commodityHead;
    private CommodityInfo commodityInfo;
    private CommodityIntro commodityIntro;
    private CommodityDetail commodityDetail;
    private PostController sharePresenter;
    private SgkToolBar toolbar;
    /**
     * Null until a request-code-58 result arrives in onHandleData(); the favour, chat, wish list,
     * cart, follow and share handlers each check it before using it.
     */
    private PostDetail postDetail;
    private ShareDialog shareDialog;
    private CommodityBottomMenu bottomMenu;

    /**
     * Needs toolbar and shareDialog already assigned; bindView() calls it after both are set, and
     * after initListeners().
     */
    private void initToolbar() {
        toolbar.setRightImage(R.mipmap.ic_share_white_trans_bg);
        toolbar.setTitle(getString(R.string.market_commodity_detail_title));
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int id, int layoutPosition, Object obj) {
                // Item 101 closes the host activity through the pageManager that bindView()
                // assigns.
                if (id == 101) {
                    pageManager.closeActivity(getActivity());
                } else if (id == 80) {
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

    private void initListeners() {
        commodityInfo.setSgkOnClickListener(new SgkItemClickListener<PostDetail>() {
            @Override
            public void clickView(View v, int id, int layoutPosition, @Nullable PostDetail data) {
                // The action sent follows the post's can_favour flag: when can_favour is true it
                // sends "favour". A status 33 result then sets the flag to false in onPrompt(), so
                // the next tap sends "unfavour", and status 1000178 sets it back.
                if (id == 115 && postDetail != null) {
                    String action;
                    if (postDetail.getPost().isCan_favour()) {
                        action = "favour";
                    } else {
                        action = "unfavour";
                    }
                    commodityPresenter.favourite(SessionManager.getUserToken(getContext()), action, "creation", postDetail.getPost().getId());
                }
            }
        });
        // One listener is shared by the head, bottom menu and intro views, so their item ids must
        // not overlap.
        SgkItemClickListener listener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int id, int layoutPosition, Object obj) {
                // Ids 7 and 8 work without a login. Any other id while logged out opens the login
                // screen and returns. After 7 or 8 the method goes on to the checks below, but
                // none of them match those ids.
                if (id == 7) {
                    goBack();
                } else if (id == 8) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    } else {
                        shareDialog.dismiss();
                        shareDialog.show();
                    }
                } else if (!SessionManager.isLoggedIn() ) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    return;
                }

                // Id 6 opens a chat with the post's author. When the post is present, a preview of
                // it (title, link, first photo, price) is attached as the chat message.
                if (id == 6) {
                    if (postDetail != null) {
                        ChatDialogMsg chatDialogMsg = new ChatDialogMsg();
                        chatDialogMsg.setWith_user_id(String.valueOf(postDetail.getSogoker().getId()));
                        chatDialogMsg.setWith_user_username(postDetail.getSogoker().getUsername());
                        chatDialogMsg.setWith_user_avatar(postDetail.getSogoker().getAvatar());
                        chatDialogMsg.setCan_follow(postDetail.getSogoker().isCan_follow());
                        PostDetail.Post post = postDetail.getPost();
                        if (post != null) {
                            ChatMsg chatMsg = new ChatMsg();
                            ChatMsg.Data data = new ChatMsg.Data();
                            ChatMsg.Info info = new ChatMsg.Info();
                            data.setInfo(info);
                            chatMsg.setData(data);
                            chatMsg.setText(post.getDescription());
                            info.setFrom_title(post.getTitle());
                            // TextUtils.isEmpty() is true for null as well as "", so a missing URL
                            // is sent as an empty string.
                            if (TextUtils.isEmpty(post.getUrl())) {
                                info.setFrom_url("");
                            } else {
                                info.setFrom_url(post.getUrl());
                            }
                            info.setFrom("作品");
                            // Only the first photo's suid is used for the preview. The price is
                            // set only when the post carries a product.
                            if (post.getPhotos().size() > 0) {
                                info.setFrom_photo(post.getPhotos().get(0).getSuid());
                            }
                            if (post.getProduct() != null) {
                                info.setFrom_price(post.getProduct().getPrice());
                            }
                            chatDialogMsg.setChatMsg(chatMsg);
                        }
                        ActivityRouter.openChatMessage(getContext(), chatDialogMsg);
                    }
                } else if (id == 10) {
                    // Id 10 fills a Publish from the post, typed "creation", and opens the wish
                    // list dialog with it.
                    if (postDetail != null) {
                        Publish publish = new Publish();
                        PostDetail.Post post = postDetail.getPost();
                        publish.setRaw_id(String.valueOf(post.getId()));
                        publish.setTitle(post.getTitle());
                        publish.setDescription(post.getDescription());
                        // A cover photo is set only when the post has at least one photo.
                        if (CollectionUtils.isNotEmptyList(post.getPhotos())) {
                            publish.setCover_photo(post.getPhotos().get(0).getSuid());
                        }
                        publish.setType("creation");
                        wishListDialog.setData(publish);
                        wishListDialog.show();
                    }
                } else if (id == 11) {
                    // Id 11 opens the shopping screen with type 52 when logged in, and the login
                    // screen otherwise.
                    if (SessionManager.isLoggedIn()) {
                        ActivityRouter.openShoppingByType(getContext(), 52);
                    } else {
                        ActivityRouter.openLoginByLoginType(getContext(), true);
                    }
                } else if (id == 9) {
                    if (postDetail != null) {
                        PostDetail.Post post = postDetail.getPost();
                        if (post == null || post.getProduct() == null) {
                            if (post != null && post.getProduct() != null ) {
                                Product product = post.getProduct();
                                String shopId = product.getSuid();
                                cartPresenter.handleShoppingCart("add", "", 1,
                                 shopId, "");
                            }
                        } else {

                            // This branch runs when both the post and its product exist.
                            Product product = post.getProduct();
                            // products with specs need the property dialog before being added
                            if (product.getProperties() != null && CollectionUtils.isNotEmptyList(product.getProperties().getSpecs())) {
                                GoodsPropertyDialog dialog = new GoodsPropertyDialog();
                                dialog.setPost(post);
                                dialog.show(getFragmentManager(), GoodsPropertyDialog.class.getSimpleName());
                                // Whatever state the dialog reports on closing, the cart count is
                                // reloaded so the badge reflects anything added in the dialog.
                                dialog.setDismissCallback(new GoodsPropertyDialog.DismissCallback() {
                                    @Override
                                    public void onDismissed(boolean state) {
                                        cartPresenter.loadCartCount();
                                    }
                                });
                            } else {
                                // Products without specs are added directly, with quantity 1,
                                // keyed by the product's suid.
                                cartPresenter.handleShoppingCart("add", "", 1,
                                 product.getSuid(), "");
                            }

                        }
                        // The count is requested right after the add call is issued; the new value
                        // arrives as request code 23 in onHandleData().
                        cartPresenter.loadCartCount();
                    }
                } else {
                    // Id 2 toggles following the author: "follow" when can_follow is true,
                    // "unfollow" otherwise. Status 10 or 9 in onPrompt() then flips the flag so
                    // the next tap sends the opposite action.
                    if (id == 2) {
                        if (!SessionManager.isLoggedIn()) {
                            ActivityRouter.openLoginByLoginType(getContext(), true);
                            return;
                        }
                        if (postDetail != null) {
                            Sogoker sogoker = postDetail.getSogoker();
                            if (sogoker != null) {
                                if (sogoker.isCan_follow()) {
                                    commodityPresenter.followUser("follow", postDetail.getSogoker().getId(), SessionManager.getUserToken(getContext()), -1);
                                } else {
                                    commodityPresenter.followUser("unfollow",
                                     postDetail.getSogoker().getId(),
                                     SessionManager.getUserToken(getContext()), -1);
                                }
                            }

                        }
                    }
                }
            }
        };
        // All three views share the listener above, so the same id behaves the same wherever it is
        // clicked.
        commodityHead.setOnClickEvent(listener);
        bottomMenu.setOnClickEvent(listener);
        commodityIntro.setOnClickEvent(listener);
        // maps the share dialog's item ids to the share channel codes of the share presenter
        shareDialog.setClickListener(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int id, int layoutPosition, Object obj) {
                // Share items do nothing until the detail and its post are loaded.
                if (postDetail == null) {
                    return;
                }
                PostDetail.Post post = postDetail.getPost();
                if (post == null) {
                    return;
                }
                // Each dialog id maps to exactly one channel code. For example, id 30 shares with
                // code 1 and id 36 with code 2; ids not listed are ignored.
                if (id == 30) {
                    sharePresenter.shareCreation(getContext(), 1, post.getTitle(), post.getPhotos(), post);
                } else if (id == 29) {
                    sharePresenter.shareCreation(getContext(), 8, post.getTitle(),
                    post.getPhotos(), post);
                } else if (id == 32) {
                    sharePresenter.shareCreation(getContext(), 3, post.getTitle(),
                     post.getPhotos(), post);
                } else if (id == 35) {
                    sharePresenter.shareCreation(getContext(), 7, post.getTitle(),
                     post.getPhotos(), post);
                } else if (id == 33) {
                    sharePresenter.shareCreation(getContext(), 5, post.getTitle(),
                    post.getPhotos(), post);
                } else if (id == 34) {
                    sharePresenter.shareCreation(getContext(), 6, post.getTitle(),
                     post.getPhotos(), post);
                } else if (id == 36) {
                    sharePresenter.shareCreation(getContext(), 2, post.getTitle(),
                     post.getPhotos(), post);
                }
            }
        });

    }

    /**
     * Hides the loading indicator that status 2 in onPrompt() turns on.
     */
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_commodity_detail, container, false);
    }

    /**
     * Each controller is checked for null because they are only created in prepare(). The event
     * registration made in prepare() is removed here as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cartPresenter != null) {
            cartPresenter.pauseAll();
        }
        if (commodityPresenter != null) {
            commodityPresenter.onPause();
        }
        if (sharePresenter != null) {
            sharePresenter.onStop();
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Dispatches on request code. For 23, data must be an Integer, because the cast unboxes it;
     * the count is saved under "shopping_cart_count" and shown in the bottom menu. Code 24 only
     * triggers a fresh count request. Code 58 replaces postDetail and pushes it to the four detail
     * views. Any other code is ignored.
     */
    @Override
    public void onHandleData(int requestCode, Object data) {
        if (requestCode == 23) {
            int count = (int) data;
            PrefsUtils.putInt(getContext(), "shopping_cart_count", count);
            bottomMenu.setShoppingCartCount(count);
            return;
        }
        if (requestCode == 24) {
            cartPresenter.loadCartCount();
            return;
        }
        if (requestCode == 58) {
            postDetail = (PostDetail) data;
            commodityHead.setData(postDetail);
            commodityInfo.setData(postDetail);
            commodityIntro.setData(postDetail);
            commodityDetail.setData(postDetail);
            return;
        }
    }

    /**
     * The message is resolved first for every status code, but status 2 uses it for nothing and
     * only turns on the loading indicator. Statuses 33 and 1000178 set can_favour to false or true
     * and update the favourite view. Statuses 10 and 9 set can_follow to true or false and update
     * the follow view. Any other code hides loading and shows the message.
     */
    @Override
    public void onPrompt(int statusCode) {
        String msg = RespStatusHandler.getMessage(getContext(), statusCode, TAG);
        switch (statusCode) {
            case 33:
                postDetail.getPost().setCan_favour(false);
                commodityInfo.updateFavourite(false, true);
                showToast(msg);
                break;
            case 10:
                hideLoading();
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(true);
                }
                commodityIntro.updateFollowState(true);
                showToast(msg);
                break;
            case 9:
                if (postDetail != null && postDetail.getSogoker() != null) {
                    postDetail.getSogoker().setCan_follow(false);
                }
                commodityIntro.updateFollowState(false);
                showToast(msg);
                break;
            case 2:
                showLoading(true);
                break;
            case 1000178:
                postDetail.getPost().setCan_favour(true);
                commodityInfo.updateFavourite(true, true);
                showToast(msg);
                break;
            default:
                hideLoading();
                showToast(msg);
        }
    }

    /**
     * Receives events on the main thread. Code 10 carries an activity result, which is forwarded
     * to the share controller; its "requestCode" and "resultCode" values must be Integers for the
     * casts to work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(PlainView plainView) {
        if (plainView.getCode() == 10) {
            int reqCode = (int) plainView.getValue("requestCode");
            int respCode = (int) plainView.getValue("resultCode");
            Intent data = (Intent) plainView.getValue("data");
            sharePresenter.onActivityResult(reqCode, respCode, data);
        }
    }

    /**
     * Reloads the cart count on every resume. It relies on prepare() having already created
     * cartPresenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        cartPresenter.loadCartCount();
    }

    /**
     * Shows the message and also hides any loading indicator still visible.
     */
    @Override
    public void onShowToast(String msg) {
        hideLoading();
        showToast(msg);
    }

    /**
     * Both dialogs and all views must be assigned before initListeners() and initToolbar() run,
     * because those methods attach listeners to them. pageManager is set here for the toolbar's
     * close action.
     */
    @Override
    public void bindView(View v, Bundle state) {
        wishListDialog = (WishListDialog) DialogUtils.createWishListDialog(getContext());
        commodityHead = (CommodityHead) findViewById(R.id.view_market_commodity_head);
        commodityInfo = (CommodityInfo) findViewById(R.id.view_market_commodity_info);
        commodityIntro = (CommodityIntro) findViewById(R.id.view_market_commodity_intro);
        toolbar = (SgkToolBar) findViewById(R.id.toolbar_market_commodity);
        commodityDetail = (CommodityDetail) findViewById(R.id.view_market_commodity_detail);
        bottomMenu = (CommodityBottomMenu) findViewById(R.id.view_market_commodity_bottom_menu);
        pageManager = PageManager.fromActivity(getBaseActivity());
        shareDialog = (ShareDialog) DialogUtils.createShareDialog(getContext());
        initListeners();
        initToolbar();
    }

    @Override
    public void onSucceed(Bundle state) {

    }

    /**
     * The controllers receive the application context rather than the fragment's context. Only a
     * non-empty bundle triggers loadPostDetail() with its "data" string. Without one, postDetail
     * stays null and the post-bound actions do nothing.
     */
    @Override
    public void prepare(Bundle state) {
        EventBusUtils.register(this);
        commodityPresenter = new PersonalController(getContext().getApplicationContext(), this);
        cartPresenter = new MarketController(getContext().getApplicationContext(), this);
        sharePresenter = new PostController(getContext().getApplicationContext(), this);
        commodityPresenter.onResume();
        cartPresenter.refreshAll();
        sharePresenter.onStart();
        if (BundleUtils.isNotEmpty(state)) {
            String id = state.getString("data");
            cartPresenter.loadPostDetail(id);
        }
    }
}
