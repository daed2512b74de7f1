/*
 * Hosts two pages in a ViewPager, the shop bills first and the amount info second, and switches
 * between them from a two-sided ShopTopTabView. One listener, kept in the inherited
 * itemClickListener field, serves both the tab view and the toolbar. Types 85 and 86 select page 0
 * or 1 and retitle the toolbar, and any other type goes back. prepare does nothing, so each child
 * page loads its own data.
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

public class ManageShopAmountMainFragment extends BaseFragment {

    ShopTopTabView tabView;
    ViewPager viewPager;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_manage_amount, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        tabView = (ShopTopTabView) findViewById(R.id.view_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_page);

        pageManager = PageManager.fromActivity(getBaseActivity());
        // initListeners must run before initToolBar, because the toolbar is given the same
        // itemClickListener and would otherwise get null.
        initListeners();
        initViewPager();
        initToolBar();
    }


    @Override
    public void prepare(Bundle savedInstanceState) {

    }

    private void initListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object obj) {
                // Any type other than 85 or 86 reaches the default branch and calls goBack.
                switch (type) {
                    case 85:
                        // Passing false to setCurrentItem switches pages at once, without the
                        // smooth-scroll animation.
                        viewPager.setCurrentItem(0, false);
                        // The title changes only on a tab click. Swiping the pager changes neither
                        // the title nor the tab.
                        getToolBar().setTitle(getContext().getString(R.string.common_manage_amount));
                        break;
                    case 86:
                        viewPager.setCurrentItem(1, false);
                        getToolBar().setTitle(getContext().
                                getString(R.string.common_amount_info));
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
        // The starting title differs from the one case 85 sets, so tapping the first tab replaces
        // it even though the page does not change.
        toolBar.setTitle(getContext().getString(R.string.buy_menu_item_manage_amount));
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setOnClickEvent(itemClickListener);

        // The left label belongs to page 0 and the right label to page 1, matching the order in
        // initViewPager and types 85 and 86.
        tabView.setLeftStr(getContext().getString(R.string.buy_shop_manage_bill));
        tabView.setRightStr(getContext().getString(R.string.common_amount_info));
    }

    private void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        // The list order sets the page indices: bills at 0 and amount info at 1.
        fragments.add(new ManageShopBillsFragment());
        fragments.add(new ManageShopAmountInfoFragment());
        SgkFragmentStatePagerAdapter pagerAdapter = new SgkFragmentStatePagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }
}
