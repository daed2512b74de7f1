/*
 * Shows PubGoodsBaseInfoFragment in the page manager bound to frame_general_toolbar, passing it
 * the "data" string extra under the same key. Before that, initComp installs the toolbar as the
 * support action bar with an empty title and pushes the fragment container below the status bar.
 * Activity results are forwarded to fragments, and back presses reach goBack only when
 * dispatchKeyEvent does not handle them.
 */
package com.alletra.kiinii.shopping.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.shopping.publish.fragment.PubGoodsBaseInfoFragment;

public class PublishGooddActivity extends BaseActivity {

    /**
     * Bundle key for the goods data passed between publish pages; CustomerServiceFragment reads a
     * GoodsOfShop from it and writes back JSON text under the same key.
     */
    public static String KEY_GOODS_INPUT_DATA = "EXT_KEY_GOODS_INPUT_DATA";
    public static String KEY_GOODS_INPUT_PHOTOS = "EXT_KEY_GOODS_INPUT_PHOTOS";

    private void initStatusBarColor() {
        //设置默认标题
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.getApplicationContext());
        // These params replace the ones from the layout file, including any margins set there.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the top margin is set, to the status bar height, so with a height of 72 px the
        // container starts 72 px down and still fills the width.
        params.setMargins(0, statusBarHeight, 0, 0);
        frameLayout.setLayoutParams(params);
    }

    /**
     * 初始化组件和基础数据
     */
    @Override
    public void initComp(Bundle savedInstanceState) {
        //设置该CompatActivity使用自己的管理器
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Intent extras) {
        String data = extras.getStringExtra("data");
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        switchPage(0,bundle);
    }

    /**
     * 页面返回，此方法主要用于在Fragment中能接收到Activity返回的事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //向下分发ActivityResult事件
        dispatchOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!dispatchKeyEvent(7,null))
            goBack();
    }

    /**
     * 页面跳转
     */
    public void switchPage(int action, Bundle extraData) {
        mPageManager.navigateTo(PubGoodsBaseInfoFragment.class, extraData, 0);
    }

    /**
     * 设置Activity的使用的布局
     * @return Activity使用的布局ID
     */
    @Override
    public int initLayout(Bundle extraData) {
        return R.layout.activity_publish_goods;
    }
}
