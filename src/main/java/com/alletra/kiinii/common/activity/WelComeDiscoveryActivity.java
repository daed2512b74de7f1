/*
 * Discovery screen shown while no user is logged in; it displays HandPickedDiscoveryFragment in
 * the frame_general_toolbar container. On each resume it restores the session. If someone is now
 * logged in, it closes itself and opens the main screen; otherwise it shows the discovery page
 * again. Back first goes back through the page manager, and only when that has nothing left does a
 * second press within two seconds close every activity and end the process.
 */
package com.alletra.kiinii.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.fragment.HandPickedDiscoveryFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.view.callback.NavigationView;

public class WelComeDiscoveryActivity extends BaseActivity implements NavigationView {
    private long mPrePressedTime;

    private void initStatusBarColor() {
        // offset the content below the status bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The frame is pushed below the status bar. Its params are replaced, so apart from that
        // top margin it fills its RelativeLayout parent.
        FrameLayout frameGeneralToolbar = (FrameLayout) findViewById(R.id.frame_general_toolbar);

        int heightOfStatusBar = ScreenUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, heightOfStatusBar, 0, 0);
        frameGeneralToolbar.setLayoutParams(params);
    }

    @Override
    protected void goBack() {
        // goBack(null) returning false means the page manager had nothing to go back to, and only
        // then is the exit check run. For example, presses at 5000 and 6200 ms are 1200 ms apart
        // and exit.
        if (!mPageManager.goBack(null)) {
            long curTime = System.currentTimeMillis();
            if (curTime - mPrePressedTime > 2000L) {
                Toast.makeText(this, getString(R.string.common_confirm_exit_app), Toast.LENGTH_SHORT).show();
                mPrePressedTime = curTime;
            } else {
                mPageManager.reset();
                ActivityRouter.finishAllActivities();
                // After every activity is finished, the process itself is killed.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // Finishes whatever activity ActivityRouter reports as on top, if any, before this screen
        // sets up.
        Activity activity = ActivityRouter.getTopActivity();
        if (null != activity) {
            activity.finish();
        }
        // The page manager uses the same frame that initStatusBarColor offsets.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    @Override
    public void initData(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dispatched = dispatchKeyEvent(keyCode, event);
        if (dispatched)
            return dispatched;
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a login that happened while this screen was in the
        // background is noticed when it returns.
        SessionManager.restoreSession(this);
        if (SessionManager.isLoggedIn()) {
            finish();
            ActivityRouter.openSgkMain(this, null);
        } else {
            // Navigates again on every resume while nobody is logged in.
            switchPage(0, null);
        }
    }

    @Override
    public void showNavTopBar(boolean b) {
        showToolBar(b);
    }

    /**
     * The index and extras are ignored; the only page is HandPickedDiscoveryFragment.
     */
    public void switchPage(int index, Bundle extras) {
        mPageManager.navigateTo(HandPickedDiscoveryFragment.class, null, 1);
    }

    @Override
    public void allowToControl(boolean control) {

    }

    public BaseToolBar getNavToolBar() {
        return null;
    }

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    /**
     * Returns false, where SgkMainActivity returns true.
     */
    public boolean isAllowed() {
        return false;
    }

    public void showNavBottomMenu(boolean b) {

    }

    @Override
    public void showNavBottomMenuWithAnim(boolean b) {

    }

    @Override
    public void showNavTopBarWithAnim(boolean b) {

    }
}
