/*
 * Shows one tutorial-area list screen inside a toolbar layout, choosing the list from the intent's
 * "type" code and passing the intent's "data" extra on as the fragment argument. initComp binds a
 * PageManager to the frame container, pushes that frame below the status bar and sets up screen
 * metrics. initData reads the intent and hands off to switchPage, which needs mPageManager to have
 * been created first.
 */
package com.alletra.kiinii.tutorial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.tutorial.fragment.MaterialListFragment;
import com.alletra.kiinii.tutorial.fragment.PlainTutorialListFragment;
import com.alletra.kiinii.tutorial.fragment.QuestionListFragment;
import com.alletra.kiinii.tutorial.fragment.VideoTutorialListFragment;
import com.alletra.kiinii.tutorial.view.categoryView.ScreenUtil;

/**
 * 分类页画面activity，根据type显示教程、视频、问答或素材列表画面。
 */
public class TutorialActivity extends BaseActivity {

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    @Override
    public void initComp(Bundle saveInstanceState) {
        // Fragments are placed into the frame_general_toolbar container; if this is still null
        // when switchPage runs, navigateTo throws NullPointerException.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
        ScreenUtil.initScreen(this);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            // The default of -1 matches no case in switchPage, so an intent without "type" leaves
            // the container empty.
            int pageType = intent.getIntExtra("type", -1);
            Bundle argument = new Bundle();
            // The extra is forwarded under the same key; when the intent has no "data", the
            // argument holds null for it.
            argument.putSerializable("data", intent.getSerializableExtra("data"));
            switchPage(pageType, argument);
        }
    }

    /**
     * Codes 110 to 113 open the plain tutorial, video, question and material lists in that order;
     * any other code does nothing. The last argument, 2, is passed through unchanged.
     */
    public void switchPage(int pageType, Bundle argument) {
        switch (pageType) {
            case 110:
                mPageManager.navigateTo(PlainTutorialListFragment.class, argument, 2);
                break;

            case 111:
                mPageManager.navigateTo(VideoTutorialListFragment.class, argument, 2);
                break;

            case 112:
                mPageManager.navigateTo(QuestionListFragment.class, argument, 2);
                break;

            case 113:
                mPageManager.navigateTo(MaterialListFragment.class, argument, 2);
                break;

            default:
                break;
        }
    }

    private void initStatusBarColor() {
        // init top view size.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        // An empty title keeps the activity label from showing once the toolbar becomes the action
        // bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frame = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        int statusHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
        //获取StatusBar的高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The frame's top margin equals the status bar height in pixels. RelativeLayout params are
        // used, so the frame's parent in the layout is expected to be a RelativeLayout.
        layoutParams.setMargins(0, statusHeight, 0, 0);
        frame.setLayoutParams(layoutParams);
    }
}
