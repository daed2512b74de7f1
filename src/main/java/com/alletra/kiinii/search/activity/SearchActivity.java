/*
 * Hosts the search flow inside a toolbar layout and opens the search main fragment in the frame
 * below the toolbar. initComp builds the PageManager on that frame and shifts the frame below the
 * status bar. initData then navigates to page 9, passing on the launching intent's extras. Back
 * presses go through goBack, and destroying the activity clears the EventBus utility caches.
 */
package com.alletra.kiinii.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.search.fragment.SearchMainFragment;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    /**
     * Gives the toolbar an empty title, installs it as the action bar, and sets a top margin on
     * the fragment frame equal to the status bar height.
     */
    private void initStatusBarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        // 通过代码设置margin值
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
        // These params replace the frame's existing ones, so any rules or margins from the layout
        // XML are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, statusBarHeight, 0, 0);
        frameLayout.setLayoutParams(params);
    }

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // switchPage reads mPageManager, so it has to be built on the fragment frame here.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    @Override
    public void initData(Intent intent) {
        // The extras come from getIntent() and become the arguments of the first fragment.
        switchPage(9, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.clearCaches();
    }

    /**
     * Only function 9 is handled; any other value does nothing.
     */
    public void switchPage(int function, Bundle data) {
        if (function == 9) {
            mPageManager.navigateTo(SearchMainFragment.class, data, 1);
        }
    }
}
