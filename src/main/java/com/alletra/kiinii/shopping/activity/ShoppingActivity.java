/*
 * Hosts the shop and shopping screens as fragments inside one toolbar layout, choosing which
 * fragment to show from an integer "type" extra on the launching intent. initComp builds the
 * PageManager on the frame container and pushes that container below the status bar. initData
 * reads the intent and hands the type and all extras to switchPage, which maps each known type to
 * a fragment class. Activity results go to the base class's dispatcher, and the back key is
 * offered to dispatchKeyEvent before the activity goes back.
 */
package com.alletra.kiinii.shopping.activity;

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
import com.alletra.kiinii.shopping.fragment.AppraiseOrderFragment;
import com.alletra.kiinii.shopping.fragment.CheckExpressFragment;
import com.alletra.kiinii.shopping.fragment.CreateOrdersFragment;
import com.alletra.kiinii.shopping.fragment.EditShopExpressTemplateFragment;
import com.alletra.kiinii.shopping.fragment.EditShoppingCartFragment;
import com.alletra.kiinii.shopping.fragment.ManageShopAmountMainFragment;
import com.alletra.kiinii.shopping.fragment.ManageShopAppraiseFragment;
import com.alletra.kiinii.shopping.fragment.ManageShopExpressMainFragment;
import com.alletra.kiinii.shopping.fragment.ManageShopGoodsFragment;
import com.alletra.kiinii.shopping.fragment.ManageShopOrdersMainFragment;
import com.alletra.kiinii.shopping.fragment.MyOrdersMainFragment;
import com.alletra.kiinii.shopping.fragment.OrderComplainFragment;
import com.alletra.kiinii.shopping.fragment.OrderStatusFragment;
import com.alletra.kiinii.shopping.fragment.SettingShopFragment;
import com.alletra.kiinii.shopping.fragment.ShopBillDetailFragment;
import com.alletra.kiinii.shopping.fragment.ShoppingCartFragment;

public class ShoppingActivity extends BaseActivity {

    private static final String TAG = ShoppingActivity.class.getSimpleName();

    @Override
    public int initLayout(Bundle savedInstanceState) {
        // The layout must contain the tp_toolbar Toolbar and the frame_general_toolbar
        // FrameLayout, because initStatusBarColor looks both up by id.
        return R.layout.activity_common_general_toolbar_fragment;
    }

    /**
     * Creates the PageManager on the frame container and then adjusts the toolbar and container.
     * Every branch of switchPage uses this PageManager, so it has to exist before any page switch
     * is requested.
     */
    @Override
    public void initComp(Bundle savedInstanceState) {
        // 添加Fragment管理类
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    private void initStatusBarColor() {

        //初始化通用的TOOlbar
        Toolbar tpToolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        tpToolbar.setTitle("");
        setSupportActionBar(tpToolbar);
        FrameLayout toolbarFragmentContainer = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        //状态栏的高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.getApplicationContext());
        // The container's params are replaced with RelativeLayout params that fill the parent and
        // are offset from the top by the status bar height. For a 24px status bar, the fragments
        // start 24px down.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, statusBarHeight, 0, 0);
        toolbarFragmentContainer.setLayoutParams(lp);

    }

    @Override
    public void initData(Intent data) {
        // With no intent, nothing is shown. A missing "type" extra yields -1, which matches no
        // case in switchPage, so no fragment opens in that case either.
        if(data == null){
            return;
        }

        switchPage(data.getIntExtra("type",-1),data.getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework handling, the same request code, result code and intent are
        // forwarded through the base class's dispatcher.
        dispatchOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // goBack runs only when dispatchKeyEvent returns false; a true result leaves the activity
        // where it is.
        if (dispatchKeyEvent(7, null) == false) {
            goBack();
        }
    }


    /**
     *公开访问单页
     */
    public void switchPage(int type, Bundle bundle) {


        // Branches that hand the fragment the intent's extras pass 2 as the last argument, and
        // those that pass null pass 1. Types 92 and 93 open the same template editor with the
        // bundle. An unknown type matches no case and changes nothing.
        switch (type) {
            case 83://管理店铺的商品列表
                mPageManager.navigateTo(ManageShopGoodsFragment.class, null, 1);
                break;
            case 84://管理店铺的订单列表
                mPageManager.navigateTo(ManageShopOrdersMainFragment.class, null, 1);
                break;
            case 85://管理店铺账户
                mPageManager.navigateTo(ManageShopAmountMainFragment.class, null, 1);
                break;
            case 86://管理店铺快递
                mPageManager.navigateTo(ManageShopExpressMainFragment.class, null, 1);
                break;
            case 90:
                mPageManager.navigateTo(ShopBillDetailFragment.class, bundle, 2);
                break;
            case 89:
                mPageManager.navigateTo(SettingShopFragment.class, null, 1);
                break;
            case 88:
                mPageManager.navigateTo(ManageShopAppraiseFragment.class, null, 1);
                break;
            /***********************status shopping*************************/
            case 52:
                mPageManager.navigateTo(ShoppingCartFragment.class, null, 1);
                break;
            case 53:
                mPageManager.navigateTo(EditShoppingCartFragment.class, null, 1);
                break;
            case 35://订单界面
                mPageManager.navigateTo(MyOrdersMainFragment.class, null, 1);
                break;
            case 65://订单状态
                mPageManager.navigateTo(OrderStatusFragment.class, bundle, 2);
                break;
            case 55://创建订单
                mPageManager.navigateTo(CreateOrdersFragment.class, null, 1);
                break;
            case 60://介绍商品评价
                mPageManager.navigateTo(AppraiseOrderFragment.class, bundle, 2);
                break;
            case 70://投诉商品
                mPageManager.navigateTo(OrderComplainFragment.class, bundle, 2);
                break;
            case 67://查看物流
                mPageManager.navigateTo(CheckExpressFragment.class, bundle, 2);
                break;
            case 92://管理店铺运费模版
                mPageManager.navigateTo(EditShopExpressTemplateFragment.class, bundle, 2);
                break;
            case 93://管理店铺运费模版
                mPageManager.navigateTo(EditShopExpressTemplateFragment.class, bundle, 2);
                break;
        }

    }
}
