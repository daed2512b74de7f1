/*
 * Runs the settings screen: it wires the setting rows, the logout text and a toolbar, and acts on
 * their clicks by opening other screens, showing confirm dialogs or revealing a password check
 * overlay. Work that talks to the server goes through two controllers created in prepare, resumed
 * there and paused in onDestroy. Their results come back through onHandleData, onPrompt and
 * onSucceed. A passed password check leads to the modify-password page, and the toolbar's complete
 * action saves the push-message toggle.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CacheUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.SettingItemView;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 设置页面
 */
public class SettingsFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    /**
     * Passed with each state code to RespStatusHandler.getMessage in onPrompt.
     */
    private static final String TAG = SettingsFragment.class.getSimpleName();
    private SettingItemView messageItem;// 消息推送
    private SettingItemView clearCacheItem; // 清除缓存
    private SettingItemView aboutItem; // 关于
    private SettingItemView passwordItem; // 修改密码
    private SettingItemView adviceItem; // 意见反馈
    private SettingItemView unregisterItem; // 注销
    /**
     * Overlay shown by setVerifyViewVisible; its text is read when submitting and again in
     * onHandleData, so the typed password must still be there when verification succeeds.
     */
    private EditDialogView verifyPwdView;
    private TextView logoutText;
    private PersonalController settingsPresenter;// 推送消息
    private LoginController verifyPresenter; // 验证密码
    private MaterialDialog confirmDialog; // 确认提示框

    /**
     * Sets a centered title and masked text input, then handles the overlay's clicks: type 26
     * hides it, any other type validates the input. Example: "abc" has length 3, so it toasts the
     * too-short message and sends no request, while "abcdef" (6) passes to verifyLoginCode with
     * the current username.
     */
    private void initVerifyPasswordView() {
        verifyPwdView.setTitle(getString(R.string.personal_setting_verify_password_hint));
        verifyPwdView.setTitleStyle(Gravity.CENTER);
        verifyPwdView.getEtView().setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        verifyPwdView.setOnClick(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int id, Object o) {
                if (type == 26) // 取消验证
                setVerifyViewVisible(false);
                else {
                    String password = verifyPwdView.getInputText();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.show(getContext().getApplicationContext(), getString(R.string.personal_psw_is_empty));
                    } else if (password.length() < 6) {
                        ToastUtils.show(getContext().getApplicationContext(), getString(R.string.personal_password_is_less));
                    } else if (SessionManager.getCurrentUser() != null) verifyPresenter.verifyLoginCode(SessionManager.getCurrentUser().getUsername(), password);
                }
            }
        });
    }

    private void initListeners() {
        clearCacheItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        adviceItem.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        unregisterItem.setOnClickListener(this);
        // itemClickListener must be assigned here before initToolbar runs, because the toolbar takes it
        // as its click handler. In bindView, initListeners is called before initToolbar for this
        // reason.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(final View v, int type, int id, Object o) {
                if (type == 101) { // 返回
                    goBack();
                } else if (type == 81) { // 完成：保存推送设置
                    // Without a logged-in user nothing is saved and the page just goes back.
                    if (SessionManager.getCurrentUser()!=null){
                        // Sends 1 for a checked toggle and 0 for an unchecked one, with the user's
                        // token; the page stays open here and its later handling comes through the
                        // controller callbacks.
                        if (messageItem.isToggleChecked()) {
                           settingsPresenter.modifyPushMessage(SessionManager.getUserToken(getContext()), 1);
                        } else if (!messageItem.isToggleChecked()) {
                            settingsPresenter.modifyPushMessage(SessionManager.getUserToken(getContext()), 0);
                        } else goBack();
                    } else {
                        goBack();
                    }
                }
            }
        };
    }

    /**
     * Asks the controller for the cache size, which onSucceed shows when status is 1, and sets the
     * push toggle from the user's subscribe value: any value above 0 turns it on, 0 or below turns
     * it off. With no user the toggle keeps its current state.
     */
    private void initPushMessageState() {
        settingsPresenter.loadCacheSize();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            if (user.getClient_notification_subscribe() > 0) {
                messageItem.setPushMessage(true);
            } else {
                messageItem.setPushMessage(false);
            }
        }
    }

    private void initToolbar() {
        // The toolbar takes itemClickListener now, so that field must already be set.
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setOnClickEvent(itemClickListener);
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_menu_item_setting));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setRightTextVisible(View.VISIBLE);
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the overlay keeps its layout space; the soft keyboard is
     * shown or hidden along with it.
     */
    public void setVerifyViewVisible(boolean visible) {
        if (visible) {
            verifyPwdView.setVisibility(View.VISIBLE);
            verifyPwdView.setKeyboardVisible(true);
        } else {
            verifyPwdView.setVisibility(View.INVISIBLE);
            verifyPwdView.setKeyboardVisible(false);
        }
    }

    /**
     * Only mode 96 navigates, passing the bundle and 3 to pageManager.navigateTo; any other mode
     * is ignored.
     */
    public void navigateToModifyPassword(int mode, Bundle bundle) {
        switch (mode) {
            case 96: // 跳转修改密码
                pageManager.navigateTo(ModifyPswFragment.class, bundle, 3);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_settings, container, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the message row is not registered here, because its toggle is
        // only read when complete is pressed.
        switch (v.getId()) {
            case R.id.view_setting_about:
                ActivityRouter.openAboutKiinii(getContext()); // 关于
                break;
            case R.id.tv_setting_logout: // 登出
                // confirmDialog is shared by the logout and clear-cache dialogs. Each button dismisses
                // whichever dialog was created last.
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.common_attention), getString(R.string.personal_logout),
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 // The dialog is dismissed first, then the session is cleared
                                 // before this activity is closed, the main screen opened and a
                                 // PlainView event posted.
                                 confirmDialog.dismiss();
                                 SessionManager.logout(getContext().getApplicationContext());
                                 pageManager.closeActivity(getActivity());
                                 ActivityRouter.openSgkMain(getContext(),null);
                                 EventBusUtils.post(new PlainView());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();

                            }
                        });
                confirmDialog.show();
                break;
            case R.id.view_setting_advice: // 意见反馈
                ActivityRouter.openCommitAdvice(getContext());
                break;
            case R.id.view_setting_password:
                setVerifyViewVisible(true); // 修改密码 验证框
                break;
            case R.id.view_setting_clear: // 清除缓存
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.common_attention), getString(R.string.personal_clean_cache_content),
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The row is refreshed from CacheUtils.getCacheSize directly
                                // rather than through the controller.
                                CacheUtils.clearCache(getContext());
                                showToast(getString(R.string.personal_clean_cache_succeed));
                                clearCacheItem.setRightText(CacheUtils.getCacheSize(getContext()));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });

                confirmDialog.show();
                break;
            case R.id.view_unregister:  // 注销
                ActivityRouter.openUnregister(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each controller is checked for null, because onDestroy can run when prepare never
        // created it.
        if (verifyPresenter != null) {
            verifyPresenter.pause();
        }
        if (settingsPresenter != null) {
            settingsPresenter.onPause();
        }
    }

    @Override
    public void onHandleData(int actionId, Object data) {
        switch (actionId) {
            case 56: // 密码验证通过
                showLoading(false);
                Bundle bundle = new Bundle();
                bundle.putString("user_psw", verifyPwdView.getInputText());
                navigateToModifyPassword(96, bundle);
                break;
        }
    }

    @Override
    public void onPrompt(int stateCode) {
        // The message is resolved before the switch; case 2 does not use it.
        String text = RespStatusHandler.getMessage(getContext(), stateCode, TAG);
        switch (stateCode) {
            case 2: // 加载中
                showLoading(true);
                break;
            case 8: // 提示后返回上一页
                showLoading(false);
                setVerifyViewVisible(false);
                showToast(text);
                goBack();
                break;
            default:
                // Any other state, including a failed verification, closes the overlay and loading
                // before the toast, so the user must tap the password row again to retry.
                setVerifyViewVisible(false);
                showLoading(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle args) {
        // Only status 1 is handled, and its "data" string becomes the clear-cache row's right
        // text; other statuses are ignored.
        int state = args.getInt("status");
        if (state == 1) {
            clearCacheItem.setRightText(args.getString("data"));
        }
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        messageItem = (SettingItemView) findViewById(R.id.view_setting_message);
        clearCacheItem = (SettingItemView) findViewById(R.id.view_setting_clear);
        aboutItem = (SettingItemView) findViewById(R.id.view_setting_about);
        passwordItem = (SettingItemView) findViewById(R.id.view_setting_password);
        adviceItem = (SettingItemView) findViewById(R.id.view_setting_advice);
        verifyPwdView = (EditDialogView) findViewById(R.id.view_verify_pwd);
        logoutText = (TextView) findViewById(R.id.tv_setting_logout);
        unregisterItem = (SettingItemView) findViewById(R.id.view_unregister);
        // pageManager is set before the listeners that use it are attached.
        pageManager = PageManager.fromActivity(getBaseActivity());
        // initListeners runs before initToolbar, because the toolbar uses itemClickListener.
        initListeners();
        initVerifyPasswordView();
        initToolbar();
    }

    /**
     * Left empty; this fragment shows its messages through showToast in onPrompt.
     */
    @Override
    public void onShowToast(String text) {

    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Both controllers get the application context, but the two constructors take their
        // arguments in opposite order.
        settingsPresenter = new PersonalController(getContext().getApplicationContext(), this);
        verifyPresenter = new LoginController(this, getContext().getApplicationContext());
        settingsPresenter.onResume();
        verifyPresenter.resume();
        // Must come after settingsPresenter is built, because it calls loadCacheSize on it.
        initPushMessageState(); // 初始化推送设置
    }
}
