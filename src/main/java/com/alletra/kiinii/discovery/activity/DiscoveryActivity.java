/*
 * Discovery screen that shows one fragment inside the toolbar frame, picked by the integer "type"
 * extra of the launching intent. initComp creates the page manager and moves the frame below the
 * status bar. initData reads the intent and hands the type to switchPage, which needs that page
 * manager to exist, so it must run after initComp.
 */
package com.alletra.kiinii.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.discovery.fragment.DesignerInterviewListFragment;
import com.alletra.kiinii.discovery.fragment.DesignerListFragment;
import com.alletra.kiinii.discovery.fragment.ECommunityDetailFragment;

/**
 * 发现页
 */
public class DiscoveryActivity extends BaseActivity{

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // Must be set before switchPage is called, or navigateTo would run on a null manager.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    private void initStatusBarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frameGeneralTool = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        // With a 72 px status bar the frame starts 72 px down while still filling its parent.
        int toolbarMarginTop = ScreenUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams toolbarLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 向下移动了状态栏的高度
        toolbarLP.setMargins(0, toolbarMarginTop, 0, 0);
        frameGeneralTool.setLayoutParams(toolbarLP);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            // A missing extra yields -1, which matches no case in switchPage, so nothing is shown.
            int type = intent.getIntExtra("type", -1);
            Bundle bundle = new Bundle();
            switch (type) {
                // Only type 17 forwards the serialized "data" extra to its fragment; every other
                // type gets a null bundle.
                case 17:
                    bundle.putSerializable("data", intent.getSerializableExtra("data"));
                    switchPage(type, bundle);
                    break;
                default:
                    switchPage(type, null);
                    break;
            }
        }
    }

    public void switchPage(int type, Bundle bundle) {
        switch (type) {
            // Types 11 and 16 open list fragments with no arguments, 17 opens the detail fragment
            // with the bundle, and unknown types are ignored.
            case 11:
                mPageManager.navigateTo(DesignerInterviewListFragment.class, null, 1);
                break;
            case 16:
                mPageManager.navigateTo(DesignerListFragment.class, null, 1);
                break;
            case 17:
                mPageManager.navigateTo(ECommunityDetailFragment.class, bundle, 2);
                break;
        }
    }
}
