/*
 * Lets the shop browse appraisals in four ShopAppraiseListFragment pages. One listener is shared
 * by the tab menu and the toolbar. Types 69 to 72 jump the pager to pages 0 to 3, 101 goes back,
 * and any other type is ignored. In the other direction, the fragment registers itself as the
 * pager's page-change listener, and onPageSelected moves the tab highlight to match a swipe.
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
import com.alletra.kiinii.shopping.view.AppraiseTopTabMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Four appraisal list pages, each built with its own setData value. The tab menu and the pager
 * are kept in step in both directions.
 */
public class ManageShopAppraiseFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private AppraiseTopTabMenuView tabMenuView;
    private ViewPager viewPager;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_appraise_list, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        tabMenuView = (AppraiseTopTabMenuView) findViewById(R.id.view_tab_menu);
        viewPager = (ViewPager) findViewById(R.id.vp_appraise);

        // initListeners must run before initToolBar, which hands the same itemClickListener to the
        // toolbar.
        initListeners();
        initToolBar();
        // initViewPager registers this fragment as the page-change listener before it sets the
        // adapter.
        initViewPager();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {

    }

    private void initListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object obj) {
                // There is no default branch, so unknown types do nothing here, unlike the screens
                // that go back on any other type.
                switch (type) {
                    case 69:
                        // When the page actually changes, setCurrentItem also triggers
                        // onPageSelected, which selects again the tab that was just tapped.
                        viewPager.setCurrentItem(0, false);
                        break;
                    case 70:
                        viewPager.setCurrentItem(1, false);
                        break;
                    case 71:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case 72:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case 101:
                        goBack();
                        break;
                }
            }
        };
        tabMenuView.setOnClickEvent(itemClickListener);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_menu_item_manage_appraise));
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setOnClickEvent(itemClickListener);
    }

    private void initViewPager() {
        viewPager.addOnPageChangeListener(this);
        List<BaseFragment> fragments = new ArrayList<>();

        // Page order must match the 69 to 72 mapping. Each setData value is the page index plus
        // one, so page 2 gets 3.
        ShopAppraiseListFragment all = new ShopAppraiseListFragment();
        all.setData(1);
        fragments.add(all);

        ShopAppraiseListFragment good = new ShopAppraiseListFragment();
        good.setData(2);
        fragments.add(good);

        ShopAppraiseListFragment normal = new ShopAppraiseListFragment();
        normal.setData(3);
        fragments.add(normal);

        ShopAppraiseListFragment bad = new ShopAppraiseListFragment();
        bad.setData(4);
        fragments.add(bad);

        // The pages are added through the child fragment manager, so they belong to this fragment.
        SgkFragmentStatePagerAdapter pagerAdapter = new SgkFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page position, 0 to 3, serves directly as the tab index, so the tab order must match
        // the page order.
        tabMenuView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
