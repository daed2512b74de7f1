/*
 * Runs the login screen under a two-tab PersonalToolBar, where tab 200 goes with this page and tab
 * 100 with RegHomeFragment. Clicks on LoginInputView become LoginController calls for account,
 * WeChat, Weibo or QQ login, or navigation to the forgot-password and registration pages. The
 * controller answers through onPrompt, which closes the activity on status 1 or 40 and opens the
 * main screen unless "login_type" was set, and through onSucceed, which forwards status 100060 to
 * BindUserInfoThirdFragment. While resumed, a layout listener watches the window height and stores
 * the soft keyboard height in preferences under "soft_keyboard_height".
 */
package com.alletra.kiinii.personal.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.fragment.BindUserInfoThirdFragment;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.view.callback.ItemClickListener;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.LoginInputView;
import com.alletra.kiinii.personal.view.PersonalToolBar;

public class LoginFragment extends BaseFragment implements PostDisplayContract, ItemClickListener, View.OnClickListener {

    private LoginController loginPresenter;
    private LoginInputView loginInput;

    /**
     * When true, a successful login only closes the activity and does not open the main screen;
     * read from "login_type" in the bundle given to prepare.
     */
    private boolean loginTypeFlag = false;   // 用于记录登录类型

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_main_login, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        loginInput = (LoginInputView) findViewById(R.id.view_login_input);

        pageManager = PageManager.fromActivity(getBaseActivity());

        bindInputListener();

        initToolbar();
    }

    private void initToolbar() {
        PersonalToolBar sgkToolBar = new PersonalToolBar(getContext());
        // Tab 200 is selected before the toolbar is added, matching this page.
        sgkToolBar.selectTab(200);
        addToolBar(sgkToolBar);
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int kind, int position, Object model) {
                // Kind 300 goes back, while the tab kinds 100 and 200 go to registration and login
                // through navigate.
                switch (kind) {
                    case 300://返回上一页
                        goBack();
                        break;
                    case 100:
                        navigate(38, null);
                        break;
                    case 200:
                        navigate(37, null);
                        break;
                }
            }
        });
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        loginPresenter = new LoginController(this, getContext().getApplicationContext());
        loginPresenter.resume();
        // Without a bundle the flag stays false, so a successful login opens the main screen.
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            loginTypeFlag = savedInstanceState.getBoolean("login_type");
        }

        BaseToolBar toolBar = getToolBar();
        // The toolbar is cast to PersonalToolBar, so any other toolbar type here throws
        // ClassCastException.
        if (toolBar != null) {
            ((PersonalToolBar) toolBar).selectTab(200);
        }
    }

    private void bindInputListener() {
        loginInput.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int kind, int position, Object model) {
                // Each login action hides the keyboard first; account login reads the name and
                // password straight from the input view.
                switch (kind) {
                    case 14://登录
                        KeyboardUtil.hideKeyboard(getContext(), getRootView());
                        loginPresenter.loginByCode(loginInput.getInputName(), loginInput.getInputPsw());
                        break;
                    case 15://微信授权
                        KeyboardUtil.hideKeyboard(getContext(), getRootView());
                        loginPresenter.loginByWeChat();
                        break;
                    case 16://微博授权
                        KeyboardUtil.hideKeyboard(getContext(), getRootView());
                        loginPresenter.loginByWeibo();
                        break;
                    case 61://QQ授权
                        KeyboardUtil.hideKeyboard(getContext(), getRootView());
                        loginPresenter.loginByQQ(getBaseActivity());
                        break;
                    case 24://忘记密码
                        navigate(13, null);
                        break;
                    case 110://注册
                        navigate(38, null);
                        break;
                }
            }
        });
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onPrompt(int status) {
        switch (status) {
            case 2:
                showLoading(true);
                break;
            // Statuses 1 and 40 both count as a completed login.
            case 1:
            case 40:
                /**
                 * 跳转到首页
                 */
                hideLoading();
                // The activity is closed in both cases; only the main-screen launch depends on
                // loginTypeFlag.
                pageManager.closeActivity(getActivity());
                if (!loginTypeFlag) {
                    ActivityRouter.openSgkMain(getContext(), null);
                }
                break;
            default:
                hideLoading();
                showToast(RespStatusHandler.getMessage(getContext(), status, "LoginFragment"));
                break;
        }
    }

    @Override
    public void onHandleData(int dataKind, Object data) {

    }

    @Override
    public void onSucceed(Bundle bundle) {
        int status = bundle.getInt("status");
        // Only status 100060 is acted on; the whole bundle, status included, is passed to the
        // binding page.
        if (status == 100060) {//-- 需要绑定用户信息
            navigate(10, bundle);
        }
    }

    @Override
    public void onShowToast(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar is shown again on each resume if hidden, and the keyboard listener attached
        // here is removed in onPause, so it runs only while the page is resumed.
        if (!isToolBarShowing()) {
            showToolBar();
        }
        addKeyboardListener(getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        removeKeyboardListener(getRootView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.pause();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Every target hides the keyboard first. Targets 37 and 38 also select the matching tab, 200
     * for LoginFragment and 100 for RegHomeFragment; 4 and 5 start Weibo and WeChat login without
     * leaving the page; unknown targets do nothing more.
     */
    public void navigate(int target, Bundle params) {
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        BaseToolBar toolBar = getToolBar();
        switch (target) {
            case 37:
                pageManager.navigateTo(LoginFragment.class, params, 3);
                if (toolBar != null) {
                    ((PersonalToolBar) toolBar).selectTab(200);
                }
                break;
            case 38:
                pageManager.navigateTo(RegHomeFragment.class, params, 0);
                if (toolBar != null) {
                    ((PersonalToolBar) toolBar).selectTab(100);
                }
                break;
            case 13:
                pageManager.navigateTo(ForgetPwdFragment.class, null, 1);
                break;
            case 10: // -- 绑定手机号
                pageManager.navigateTo(BindUserInfoThirdFragment.class, params, 2);
                break;
            case 4:    // -- 授权微博
                loginPresenter.loginByWeibo();
                break;
            case 5:    // -- 授权微信
                loginPresenter.loginByWeChat();
                break;
        }
    }

    /**
     * 软键盘添加监听
     *
     * @param view rooView
     */
    public void addKeyboardListener(View view) {
        if (view == null) return;

        // Each call replaces keyboardListener, so only the newest listener can be removed by
        // removeKeyboardListener; calls must alternate with removal, as onResume and onPause do.
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                getRootView().getWindowVisibleDisplayFrame(r);

                int windowHeight = r.height();
                // The first layout pass only records the height, having nothing to compare with;
                // an unchanged height needs no work.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = windowHeight;
                    return;
                }
                if (lastWindowHeight == windowHeight) return;
                // A drop of more than 30 percent counts as the keyboard opening: going from 1800
                // to 1000 pixels gives 0.56, so 800 is taken as the keyboard height; going from
                // 1800 to 1620 gives 0.9 and nothing is stored, and a growing height gives a ratio
                // above 1.
                boolean isKeyboardHidden = windowHeight / (double) lastWindowHeight > 0.7;
                if (!isKeyboardHidden) {
                    int softKeyboardHeight = lastWindowHeight - windowHeight;
                    int keyboardHeight = PrefsUtils.getInt(getContext(), "soft_keyboard_height", 0);
                    // The value is written when none is stored or when it differs from the new
                    // measurement, so after this step the stored height always equals the latest
                    // one.
                    if (keyboardHeight <= 0) {
                        PrefsUtils.putInt(getContext(), "soft_keyboard_height", softKeyboardHeight);
                    } else {
                        if (keyboardHeight != softKeyboardHeight) {
                            PrefsUtils.putInt(getContext(), "soft_keyboard_height", softKeyboardHeight);
                        }
                    }
                }
                // The baseline follows every change, keyboard closes included, so the next
                // comparison starts from the current height.
                lastWindowHeight = windowHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Window height at the last layout pass; it is 0 only before the first pass and is not reset
     * when the listener is re-added, so later resumes compare against the height seen before
     * pausing.
     */
    private int lastWindowHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * 软键盘释放监听
     *
     * @param view rooView
     */
    public void removeKeyboardListener(View view) {
        if (view == null) return;
        // Removes only the listener stored by the latest addKeyboardListener call.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }
}
