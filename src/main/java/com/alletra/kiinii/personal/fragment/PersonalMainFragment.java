/*
 * Builds the personal home page: a user header, counted menu items and setting rows that open
 * other screens, most of them only after a login check. prepare registers for EventBus events and
 * creates a PersonalController. onResume refreshes the header from the session and the cart badge
 * from prefs, requests statistics, and requests apply info unless the "apply_for" flag is set.
 * Controller replies arrive in onSucceed, where statistics fill the counters and the shop row and
 * apply info opens the apply page. They also arrive in onPrompt, where status codes toggle the
 * apply row, store the "apply_for" flag, show a dialog or log out. onDestroy pauses the controller
 * and unregisters from the bus.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ApplyInfo;
import com.alletra.kiinii.common.model.PersStatistics;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.login.event.LoginEvent;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.message.event.NavEvent;
import com.alletra.kiinii.personal.view.PersMenuItem;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.personal.view.UserInfoView;
import com.alletra.kiinii.personal.view.VipBar;
import com.alletra.kiinii.event.PlainView;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的主页
 */
public class PersonalMainFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {

    private static final String TAG = PersonalMainFragment.class.getSimpleName();

    private UserInfoView userInfoView;
    private SettingItemView applyJoinItem;
    private SettingItemView enterSettingItem;
    private SettingItemView downloadItem;
    private SettingItemView shopItem;

    private PersMenuItem publishItem;
    private PersMenuItem listItem;
    private PersMenuItem friendItem;
    private PersMenuItem shoppingItem;
    private PersMenuItem orderItem;
    private PersMenuItem commentItem;
    private PersonalController userPresenter;
    private  VipBar vipBar;
    /**
     * Set to true only when the apply row is tapped, and cleared in the onResume branch that sends
     * its own apply request. Codes 100117, 100103 and 100118 open a page or dialog only while it
     * is true, so the background request on resume stays silent.
     */
    private boolean applying;
    /**
     * Kept as a field so the dialog's own confirm listener can dismiss it.
     */
    private MaterialDialog applyingDialog;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_launch, container, false);
    }


    @Override
    public void bindView(View view, Bundle savedInstanceState) {

        userInfoView = (UserInfoView) findViewById(R.id.view_user_info);
        applyJoinItem = (SettingItemView) findViewById(R.id.view_setting_apply_join);
        enterSettingItem = (SettingItemView) findViewById(R.id.view_enter_setting);
        downloadItem = (SettingItemView) findViewById(R.id.view_setting_my_download);
        shopItem = (SettingItemView) findViewById(R.id.view_setting_manager_shop);

        publishItem = (PersMenuItem) findViewById(R.id.view_menu_publish);
        listItem = (PersMenuItem) findViewById(R.id.view_menu_list);
        friendItem = (PersMenuItem) findViewById(R.id.view_menu_friend);
        shoppingItem = (PersMenuItem) findViewById(R.id.view_menu_shopping);
        orderItem = (PersMenuItem) findViewById(R.id.view_menu_order);
        commentItem = (PersMenuItem) findViewById(R.id.view_menu_comment);
        vipBar = (VipBar) findViewById(R.id.vipBar);
        // The VIP bar is also refreshed in onResume and whenever a LoginEvent arrives.
        vipBar.updateVipStatus();

        pageManager = PageManager.fromActivity(getBaseActivity());

        // These counters show 0 until a status-36 statistics reply fills them in.
        publishItem.setCount(0);
        listItem.setCount(0);
        friendItem.setCount(0);

        bindListeners();
    }

    private void bindListeners() {

        applyJoinItem.setOnClickListener(this);
        enterSettingItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        userInfoView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View itemView, int actionType, int index, Object object) {
                // Action 6 is the message entry. When the new-message flag is showing, the code
                // opens the default notice page, posts a sticky NavEvent(2) that this fragment's
                // own subscriber receives to hide the flag, and clears push notifications.
                if (actionType == 6) {
                    if (userInfoView.isNewMsgFlagVisible()) {
                        // 清理后跳转
                        ActivityRouter.openNoticeMessagesDefault(getContext());
                        EventBusUtils.postSticky(new NavEvent(2));
                        PushDelegate.clearNotifications(getContext());
                    } else {
                        // 仅跳转
                        ActivityRouter.openNoticeMessages(getContext());
                    }


                } else if (actionType == 12) {
                    ActivityRouter.openEditPersonalInfo(getContext());
                } else if (actionType == 108) {
                    ActivityRouter.openFollowingList(getContext());
                } else if (actionType == 107) {
                    // In this listener only action 107 checks login first; actions 12 and 108 open
                    // their screens directly.
                    if (!SessionManager.isLoggedIn()) {
                        ActivityRouter.openLoginByLoginType(getContext(), true);
                        return;
                    }
                    ActivityRouter.openFollowerList(getContext());
                }
            }
        });
        publishItem.setOnClickListener(this);
        listItem.setOnClickListener(this);
        friendItem.setOnClickListener(this);
        shoppingItem.setOnClickListener(this);
        orderItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
    }


    @Override
    public void prepare(Bundle argument) {
        // Registration here is paired with the unregister in onDestroy. Because the NavEvent
        // subscriber is sticky, EventBus delivers the most recent sticky NavEvent right after
        // registration.
        EventBusUtils.register(this);
        userPresenter = new PersonalController(getContext().getApplicationContext(), this);
        userPresenter.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each of the ten click targets below first sends a logged-out user to the login screen
        // and returns before opening anything.
        int vId = v.getId();
        if (vId == publishItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openMyPublishes(getContext());
            return;
        }
        if (vId == listItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openWishLists(getContext());
            return;
        }
        if (vId == friendItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openFriends(getContext());
            return;
        }
        if (vId == shoppingItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openMyShoppingCart(getContext());
            return;
        }
        if (vId == orderItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openMyOrders(getContext());
            return;
        }
        if (vId == commentItem.getId()) {
            // 我的评论
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openMyAppraises(getContext());
            return;
        }
        if (vId == downloadItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openPersonalPageByType(getContext(), 97);
            return;
        }
        if (vId == enterSettingItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openSettings(getContext());
            return;
        }
        if (vId == applyJoinItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            // applying is set before the request so that the status codes in onPrompt treat this
            // reply as one the user started.
            applying = true;
            // This passes true as the second argument, whereas the background request in onResume
            // passes false.
            userPresenter.loadApplyInfo(SessionManager.getUserToken(getContext()), true);
            return;
        }
        if (vId == shopItem.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openSellerMain(getContext());
        }
    }

    @Override
    public void onDestroy() {
        // The controller is paused and the bus listener removed before the base class tears down.
        if (userPresenter != null) {
            userPresenter.onPause();
        }
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int stateCode = bundle.getInt("status");
        switch (stateCode) {
            case 36:
                PersStatistics statistics = (PersStatistics) bundle.getSerializable("data");
                if (statistics != null) {
                    // The publish count is the sum of six counters. For example, 2 blogs, 1 buzz,
                    // 0 creations, 3 topics, 4 wishlists and 1 tutorial give 11. Wishlists are
                    // counted both here and in listItem, which would show 4.
                    publishItem.setCount(statistics.getBlogs_number() + statistics.getBuzzs_number() + statistics.getCreations_number() + statistics.getTopics_number() + statistics.getWishlists_number() + statistics.getTutorials_number());
                    listItem.setCount(statistics.getWishlists_number());
                    friendItem.setCount(statistics.getFriends_number());
                    userInfoView.setData(statistics);
                    // The shop row is shown only when the statistics report a shop and is hidden
                    // otherwise.
                    if (statistics.isHas_shop()) {
                        shopItem.setVisibility(View.VISIBLE);
                    } else {
                        shopItem.setVisibility(View.GONE);
                    }
                }
                break;
            case 43:
                ApplyInfo applyInfo = (ApplyInfo) bundle.getSerializable("data");
                // The apply info taken from the bundle is passed on without a null check.
                ActivityRouter.openPersonalPageWithApply(getContext(), applyInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrompt(int stateCode) {
        // The mapped message is shown only for code 100022 and for the default branch.
        String errMsg = RespStatusHandler.getMessage(getContext(), stateCode, TAG);
        switch (stateCode) {
            case 2:
                showLoading(true);
                break;
            case 100117:
                // Code 100117 shows the dialog only for a user-started apply. Its second button
                // text is empty and its second listener null, and the first button just dismisses
                // the dialog.
                if (applying) {
                    applyingDialog = DialogUtils.createTwoButtonDialog(
                            getContext(),
                            getString(R.string.common_attention),
                            getString(R.string.common_err_applying_for),
                            getString(R.string.common_btn_confirm),
                            "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    applyingDialog.dismiss();
                                }
                            },
                            null
                    );
                    applyingDialog.show();
                }
                break;
            case 100103:
                // For a user-started apply, code 100103 opens the apply page with no apply info.
                if (applying) {
                    ActivityRouter.openPersonalPageWithApply(getContext(), null);
                }
                break;
            case 100022: {
                // This sequence runs reload, shows the message, logs the session out, rebinds the
                // page manager, opens the main screen and posts a PlainView event.
                reload();
                showToast(errMsg);
                SessionManager.logout(getContext().getApplicationContext());
                bindPageManager();
                ActivityRouter.openSgkMain(getContext(), null);
                EventBusUtils.post(new PlainView());
                break;
            }
            case 100118: {
                if (applying) {
                    ActivityRouter.openPersonalPageWithApply(getContext(), null);
                }
                // Code 100118 restores the apply row, hides the shop row and clears "apply_for",
                // so the next onResume sends loadApplyInfo again.
                applyJoinItem.setVisibility(View.VISIBLE);
                shopItem.setVisibility(View.GONE);
                PrefsUtils.putBoolean(getContext(), "apply_for", false);
                break;
            }
            case 42:
                // Code 42 stores "apply_for" as true and hides the row, so later onResume calls
                // skip the apply request.
                PrefsUtils.putBoolean(getContext(), "apply_for", true);
                applyJoinItem.setVisibility(View.GONE);
                break;
            default:
                // Only the default branch here turns the loading indicator off.
                showLoading(false);
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onHandleData(int action, Object data) {

    }

    @Override
    public void onShowToast(String message) {

    }

    public void reload() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        // The cart count comes from prefs with a default of 0, and 99 is passed as the limit.
        shoppingItem.setCountWithLimit(PrefsUtils.getInt(getContext(), "shopping_cart_count", 0), 99);
        userPresenter.loadMyStatistics();
        // When "apply_for" is set, the apply row stays hidden and no request is sent. Otherwise
        // the row is shown, applying is cleared and a background request goes out, but only for a
        // logged-in user.
        if (PrefsUtils.getBoolean(getContext(), "apply_for")) {
            applyJoinItem.setVisibility(View.GONE);
        } else {
            applyJoinItem.setVisibility(View.VISIBLE);
            applying = false;
            if (SessionManager.isLoggedIn()) {
                userPresenter.loadApplyInfo(SessionManager.getUserToken(getContext()), false);
            }
        }
        userInfoView.setLogin(SessionManager.isLoggedIn());
        vipBar.updateVipStatus();
    }

    private void refreshUserInfo() {

        User user = SessionManager.getCurrentUser();
        // With no current user the header keeps whatever it showed before.
        if (user == null) {
            return;
        }

        userInfoView.setUserInfo(user.getUsername(), user.getId(), user.getAvatar(), user.getIntro(), user.getGender());

    }

    /**
     * 接收到新消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(NavEvent event) {

        // Code 1 shows the new-message flag, code 2 hides it, and any other code is ignored.
        if (event == null) {
            return;
        }

        if (1 == event.getCode()) {

            userInfoView.setNewMsgFlagVisible(true);

        } else if (2 == event.getCode()) {

            userInfoView.setNewMsgFlagVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(LoginEvent data) {

            // EventBus picks this overload by its LoginEvent parameter type and runs it on the
            // main thread; it only refreshes the VIP bar.
            vipBar.updateVipStatus();
    }
}
