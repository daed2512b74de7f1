/*
 * Shows PubGoodsFormatFragment in the page manager bound to frame_general_toolbar, handing it the
 * "Property" string extra in a Bundle under the same key. Activity results are passed down to
 * fragments, and the back key is offered to dispatchKeyEvent first.
 */
package com.alletra.kiinii.shopping.publish.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.shopping.publish.fragment.PubGoodsFormatFragment;

public class EditFormatActivity extends BaseActivity {

    /**
     * 初始化组件和基础数据
     */
    @Override
    public void initComp(Bundle savedInstanceState) {
        //设置该CompatActivity使用自己的管理器
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Intent extras) {
        // A missing extra gives null, which is still put in the bundle, so the fragment gets the
        // key with a null value.
        String data = extras.getStringExtra("Property");
        Bundle bundle = new Bundle();
        bundle.putString("Property", data);
        switchPage(0, bundle);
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
        // When dispatchKeyEvent reports the event handled by returning true, the activity stays;
        // only false leads to goBack.
        if (!dispatchKeyEvent(7, null))
            goBack();
    }

    /**
     * 页面跳转
     */
    public void switchPage(int action, Bundle extraData) {
        mPageManager.navigateTo(PubGoodsFormatFragment.class, extraData, 0);
    }

    /**
     * 设置Activity的使用的布局
     *
     * @return Activity使用的布局ID
     */
    @Override
    public int initLayout(Bundle extraData) {
        return R.layout.activity_edit_format;
    }
}
