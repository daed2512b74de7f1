/*
 * Hosts the main screen: a bottom tab bar whose five positions swap fragments in the frame_main
 * container through a PageManager, and a toolbar offset below the status bar. initComp wires the
 * views and the page manager and selects tab 0. It then either shows the privacy agreement dialog
 * or, if that was already accepted, goes straight to push registration. initData registers the
 * activity on the event bus and routes any deep link Uri passed in the launching intent. Back must
 * be pressed twice within two seconds to close every activity, and a PlainView event of any type
 * but 10 finishes this screen.
 */
package com.alletra.kiinii.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CrashReportSetup;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PinterestSetup;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.UriRouter;
import com.alletra.kiinii.common.view.RadioGroupView;
import com.alletra.kiinii.common.view.dialog.AgreementDialog;
import com.alletra.kiinii.discovery.fragment.DiscoverMainFragment;
import com.alletra.kiinii.feed.fragment.FeedMainFragment;
import com.alletra.kiinii.market.fragment.MarketMainFragment;
import com.alletra.kiinii.personal.fragment.PersonalMainFragment;
import com.alletra.kiinii.tutorial.fragment.TutorialMainFragment;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.event.PlainView;
import com.mob.MobSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.functions.Function0;

/**
 * Implements NavigationView by forwarding bottom-menu visibility to rdgMenu and top-bar visibility
 * to the base class toolbar methods.
 */
public class SgkMainActivity extends BaseActivity implements NavigationView {
    public static final String EXT_REFRESH_DATA = "EXT_REFRESH_DATA";
    private static final String TAG = SgkMainActivity.class.getSimpleName();
    /**
     * Used only to schedule push registration retries while the network is down.
     */
    private WeakHandler mHandler = new WeakHandler();
    private PageManager mPageManager;
    private FrameLayout frameMainPage;
    private RadioGroupView rdgMenu;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mPrePressedTime;

    /**
     * Count of feed-tab taps in the current rapid series; reset when the series breaks or when the
     * staff dialog opens.
     */
    private int mClickMark = 0;
    /**
     * Time of the previous feed-tab tap, compared with the next tap to tell whether the series
     * continued.
     */
    private long mClickTimeMark;

    /**
     * Shows a dialog with a text field that cannot be dismissed by tapping outside. Only an exact
     * match of the entered text opens the config page, any other input shows an error toast, and
     * both buttons close the dialog.
     */
    private void checkIsStaff() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Hello world:")
                .setView(et)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        if (TextUtils.equals(name, "staff_password_placeholder")) {
                            ActivityRouter.openConfigPage(SgkMainActivity.this);
                        } else {
                            ToastUtils.show("input error");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Selects tab 0 in both the menu and the page frame, then sends later tab taps to switchPage
     * and feed-tab clicks to the tap counter. mPageManager must already exist, because
     * switchPage(0) uses it at once.
     */
    private void initBottomMenu() {
        // 初始化默认菜单
        rdgMenu.setCurrentPage(0);
        switchPage(0, null);
        rdgMenu.setOnRadioGroupListener(new RadioGroupView.RadioGroupListener() {
            @Override
            public void OnClick(int index) {
                switchPage(index, null);
            }
        });
        rdgMenu.setOnFeedClickListener(new RadioGroupView.FeedClickListener() {
            @Override
            public void onClick() {
                switchConfigPage();
            }
        });
    }

    /**
     * Clears the toolbar title, installs the toolbar as the action bar and pushes frame_main down
     * by the status bar height. The new params replace the frame's existing ones, so apart from
     * that top margin the frame fills its RelativeLayout parent.
     */
    private void initStatusBarColor() {
        // offset the main content below the status bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        frameMainPage = (FrameLayout) findViewById(R.id.frame_main);

        int heightOfStatusBar = ScreenUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, heightOfStatusBar, 0, 0);
        frameMainPage.setLayoutParams(params);
    }

    /**
     * Initialises push, then stops if the signed-in user has notifications switched off. While
     * offline it retries itself every two minutes (2 * 60 * 1000 = 120000 ms), running initPush
     * again each time. Once online it binds the user id as the push alias; with no signed-in user
     * it only initialises push.
     */
    private void registerPush() {
        PushDelegate.initPush(this);
        User user = SessionManager.getCurrentUser();
        if (user != null && user.getClient_notification_subscribe() == 0) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LogUtils.debug(TAG, "register JPsh failed, because network isn't available");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerPush();
                }
            }, 2 * 60 * 1000);
            return;
        }
        if (user != null) {
            PushDelegate.setAlias(getApplicationContext(), user.getId());
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacyDialog() {
        // The flag is written only when the user accepts, so a user who declines sees the dialog
        // again on the next launch.
        boolean showedPrivacyDialog = PrefsUtils.getBoolean(this, "showed_privacy_dialog");
        if (showedPrivacyDialog) {
            registerPush();
            return;
        }
        final AgreementDialog dialog = new AgreementDialog(this);
        // Accepting starts crash reporting, reports the policy grant to MobSDK, stores the flag,
        // and then initialises sharing and push, in that order, before closing the dialog.
        dialog.setPositiveCallback(new Function0<Void>() {
            @Override
            public Void invoke() {
                CrashReportSetup.init();
                MobSDK.submitPolicyGrantResult(true, null);
                PrefsUtils.putBoolean(SgkMainActivity.this, "showed_privacy_dialog", true);
                //分享初始化
                PinterestSetup.init();
                //推送中心
                registerPush();
                dialog.dismiss();
                return null;
            }
        });
        // Declining closes every activity, so none of the setup in the positive callback runs.
        dialog.setNegativeCallback(new Function0<Void>() {
            @Override
            public Void invoke() {
                dialog.dismiss();
                ActivityRouter.finishAllActivities();
                return null;
            }
        });
        dialog.show();
    }

    // A rapid series of taps on the feed tab opens the staff check dialog
    private void switchConfigPage() {
        // The count rises before the gap check, so a tap after more than a second of quiet ends at
        // 0. Trace: a first tap resets to 0, then 21 more taps, each within 1000 ms of the last,
        // reach 21 and open the dialog, which resets the count. The very first tap always resets,
        // because mClickTimeMark starts at 0.
        mClickMark += 1;
        if (mClickMark > 20) {
            checkIsStaff();
            mClickMark = 0;
        }
        if (System.currentTimeMillis() - mClickTimeMark > 1000) {
            mClickMark = 0;
        }
        // Recorded on every tap, including the one that opened the dialog.
        mClickTimeMark = System.currentTimeMillis();
    }

    /**
     * Called on the main thread for PlainView events posted to the bus. Type 10 is ignored and
     * every other type finishes this activity. Delivery depends on the registration made in
     * initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(PlainView event) {
        switch (event.getType()) {
            case 10:
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * dispatchTEvent gets the event first; when it returns true, the event is consumed and the
     * normal window dispatch is skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // rdgMenu and mPageManager are set before initBottomMenu, which selects tab 0 through
        // both.
        rdgMenu = (RadioGroupView) findViewById(R.id.rdg_menu);
        mPageManager = new PageManager(this, R.id.frame_main);
        initStatusBarColor();
        initBottomMenu();
        // Sets the recommend_designer preference to true each time this screen is set up.
        PrefsUtils.putBoolean(this, "recommend_designer", true);
        // Navigation bar colouring is only available from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_main_navigation_bar));

        setSwipeBackEnable(false);
        // Runs last, after the first tab is already showing.
        showPrivacyDialog();
    }

    @Override
    public void initData(Intent intent) {
        // Registered here and released in onDestroy.
        EventBusUtils.register(this);
        if (null != intent) {
            // A deep link arrives as a Uri string under EXT_DATA inside the "data" bundle extra,
            // the same key that SplashActivity and WelComeActivity fill. An empty or absent value
            // is ignored.
            Bundle b = intent.getBundleExtra("data");
            if (null != b) {
                String data = b.getString("EXT_DATA");
                if (!TextUtils.isEmpty(data)) {
                    Uri uri = Uri.parse(data);
                    UriRouter.route(this, uri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits only on a second press within 2000 ms of the press that showed the toast. For
        // example, presses at 10000 and 11500 ms are 1500 ms apart and exit, while presses at
        // 10000 and 12500 ms show the toast again and restart the window.
        long curTime = System.currentTimeMillis();
        if (curTime - mPrePressedTime > 2000L) {
            Toast.makeText(this, getString(R.string.common_confirm_exit_app), Toast.LENGTH_SHORT).show();
            mPrePressedTime = curTime;
        } else {
            // Every activity is finished and the page manager's state is cleared before the
            // default back handling runs.
            ActivityRouter.finishAllActivities();
            if (null != mPageManager) {
                mPageManager.reset();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, then clears the bus caches and hides any open
        // keyboard.
        EventBusUtils.unregister(this);
        EventBusUtils.clearCaches();
        KeyboardUtil.hideKeyboard(this, getRootView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class key handling gets the key first; only keys it leaves unhandled reach the
        // default behaviour.
        boolean dispatched = dispatchKeyEvent(keyCode, event);
        if (dispatched)
            return dispatched;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a saved session each time the screen returns to the foreground while nobody is
        // logged in.
        if (!SessionManager.isLoggedIn())
            SessionManager.restoreSession(this);
    }

    /**
     * 设置Tab
     */
    public void setCurrentPage(int index) {
        // switchPage changes only the fragment, so the menu selection is updated separately to
        // keep the two in step.
        switchPage(index, null);
        rdgMenu.setCurrentPage(index);
    }

    public void showNavBottomMenu(boolean b) {
        rdgMenu.setVisible(b);
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean b) {
        rdgMenu.setVisibleAnimated(b);
    }

    @Override
    public void showNavTopBar(boolean b) {
        showToolBar(b);
    }

    @Override
    public void showNavTopBarWithAnim(boolean b) {
        showToolBarWithAnim(b);
    }

    /**
     * Passes extras with EXT_REFRESH_DATA set to true to the feed and discover pages. Market,
     * tutorial and personal receive null, so a caller's extras reach only tabs 0 and 1. An index
     * outside 0 to 4 does nothing.
     */
    public void switchPage(int index, Bundle extras) {
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putBoolean(EXT_REFRESH_DATA, true);

        switch (index) {
            case 0:// feed
                mPageManager.navigateTo(FeedMainFragment.class, extras, 0);
                break;
            case 1:// discover
                mPageManager.navigateTo(DiscoverMainFragment.class, extras, 0);
                break;
            case 2:// market
                mPageManager.navigateTo(MarketMainFragment.class, null, 0);
                break;
            case 3:// tutorial
                mPageManager.navigateTo(TutorialMainFragment.class, null, 0);
                break;
            case 4:// personal
                mPageManager.navigateTo(PersonalMainFragment.class, null, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void allowToControl(boolean control) {

    }

    public BaseToolBar getNavToolBar() {
        return null;
    }

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_main;
    }

    /**
     * Returns true here, while WelComeDiscoveryActivity returns false.
     */
    public boolean isAllowed() {
        return true;
    }
}
