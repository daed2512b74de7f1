/*
 * Two-page express setup: the return-address page first and the express-template settings page
 * second, switched from a ShopTopTabView. One listener is shared with the toolbar. Type 85 selects
 * page 0, type 86 selects page 1, and any other type goes back. The toolbar title is set once and
 * does not follow the selected tab.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentStatePagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.shopping.view.ShopTopTabView;

import java.util.ArrayList;
import java.util.List;

public class ManageShopExpressMainFragment extends BaseFragment {

    ShopTopTabView tabView;
    ViewPager viewPager;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_mange_shop_express, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        tabView = (ShopTopTabView) findViewById(R.id.view_top_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_page);

        // The left label belongs to page 0 and the right label to page 1, matching the order in
        // initViewPager.
        tabView.setLeftStr(getContext().getString(R.string.common_express_address));
        tabView.setRightStr(getContext().getString(R.string.common_setting_express));

        pageManager = PageManager.fromActivity(getBaseActivity());
        // initListeners must run before initToolBar, which reuses itemClickListener for the toolbar.
        initListeners();
        initToolBar();
        initViewPager();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {

    }

    private void initListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object obj) {
                // Passing false to setCurrentItem switches pages without animation. Only 85 and 86
                // move the pager; anything else calls goBack.
                switch (type) {
                    case 85:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case 86:
                        viewPager.setCurrentItem(1, false);
                        break;
                    default:
                        goBack();
                        break;
                }
            }
        };
        tabView.setOnClickEvent(itemClickListener);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_setting_express));
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setOnClickEvent(itemClickListener);
    }

    private void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        // The list order sets the page indices that types 85 and 86 select.
        fragments.add(new ShopReturnAddressFragment());
        fragments.add(new ManageShopExpressSettingFragment());
        SgkFragmentStatePagerAdapter pagerAdapter = new SgkFragmentStatePagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }
}
