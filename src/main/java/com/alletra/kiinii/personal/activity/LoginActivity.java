/*
 * Hosts the login and registration pages in one frame under a toolbar. initComp creates the
 * PageManager on that frame and moves the frame below the status bar. initData then reads the int
 * extra "type" from the launching intent and passes it with the extras to switchPage, which needs
 * that manager. A back press is offered to dispatchKeyEvent first and reaches goBack only when
 * that returns false. Of the NavigationView callbacks, only showNavTopBar does anything; it
 * toggles the toolbar.
 */
package com.alletra.kiinii.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.personal.fragment.LoginFragment;
import com.alletra.kiinii.personal.fragment.RegHomeFragment;
import com.alletra.kiinii.view.callback.NavigationView;

public class LoginActivity extends BaseActivity implements NavigationView {
    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    /**
     * Clears the toolbar title and installs the toolbar as the support action bar. It then gives
     * the frame new match-parent params whose top margin equals the status bar height, so the
     * fragment content starts below the status bar. Any positioning rules the frame had in the
     * layout file are replaced by these params.
     */
    private void initStatusBarColor(){
        Toolbar toolbar = findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frameLayout = findViewById(R.id.frame_general_toolbar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // The manager must exist before initData calls switchPage, which navigates through it.
        this.mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    @Override
    public void initData(Intent data) {
        // With no intent, no page is shown. A missing "type" extra gives -1, which matches no
        // case, so the frame stays empty.
        if (data != null) {
            switchPage(data.getIntExtra("type", -1), data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // The activity goes back only when dispatchKeyEvent reports the code 7 event as not
        // handled.
        if (!dispatchKeyEvent(7, null)) {
            goBack();
        }
    }

    /**
     * Type 37 opens LoginFragment and type 38 opens RegHomeFragment, each receiving the whole
     * extras bundle. Any other code does nothing.
     */
    public void switchPage(int type, Bundle args) {
        switch (type) {
            case 37:
                this.mPageManager.navigateTo(LoginFragment.class, args, 2);
                break;
            case 38:
                this.mPageManager.navigateTo(RegHomeFragment.class, args, 2);
                break;
        }
    }

    @Override
    public void showNavTopBarWithAnim(boolean show) {

    }

    @Override
    public void showNavTopBar(boolean show) {
        showToolBar(show);
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean show) {

    }

    @Override
    public void allowToControl(boolean disallow) {

    }
}
