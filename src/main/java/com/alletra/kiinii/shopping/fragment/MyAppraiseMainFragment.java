/*
 * Shows the user's appraisals as four AppraiseListFragment pages, given data 1 to 4, in a
 * ViewPager under a tab menu. Tab actions 69 to 72 select pages 0 to 3 without animation. As the
 * pager's page change listener, the fragment tells the tab menu which tab to select after a page
 * change, which keeps the two in step.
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
 * 我的评价主界面
 */
public class MyAppraiseMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

  private AppraiseTopTabMenuView tabMenuView;
  private ViewPager viewPager;

  private void initTabMenu() {
    // Stored in the inherited itemClickListener field; only actions 69 to 72 are handled and any
    // other action is ignored.
    itemClickListener = new SgkItemClickListener() {
      public void clickView(View v, final int action, int position, final Object data) {
        if(action == 69) {
          viewPager.setCurrentItem(0, false);
        } else if(action == 70) {
          viewPager.setCurrentItem(1, false);
        } else if(action == 71) {
          viewPager.setCurrentItem(2, false);
        } else if(action == 72) {
          viewPager.setCurrentItem(3, false);
        }
      }
    };
    tabMenuView.setOnClickEvent(itemClickListener);
  }

  private void initToolbar() {
    SgkToolBar toolbar = new SgkToolBar(getContext());
    addToolBar(toolbar);
    toolbar.setTitle(getString(R.string.personal_menu_item_appraise));
    toolbar.setRightTextVisible(View.GONE);
    toolbar.setOnClickEvent(new SgkItemClickListener() {
      public void clickView(View v, final int action, int position, final Object data) {
        if(action == 101) {
          goBack();
        }
      }
    });
  }

  private void initPages() {
    // Added before the adapter is set, so onPageSelected keeps the tab menu in sync from the first
    // page change.
    viewPager.addOnPageChangeListener(this);
    List<BaseFragment> fList = new ArrayList<>();
    BaseFragment fragment1 = new AppraiseListFragment();
    // Pages receive 1 to 4 through setData while their pager indices are 0 to 3, so tab action 69
    // shows the page set up with 1.
    fragment1.setData(1);
    fList.add(fragment1);
    BaseFragment fragment2 = new AppraiseListFragment();
    fragment2.setData(2);
    fList.add(fragment2);
    BaseFragment fragment3 = new AppraiseListFragment();
    fragment3.setData(3);
    fList.add(fragment3);
    BaseFragment fragment4 = new AppraiseListFragment();
    fragment4.setData(4);
    fList.add(fragment4);
    SgkFragmentStatePagerAdapter pagerAdapter = new SgkFragmentStatePagerAdapter(getFragmentManager(), fList);
    viewPager.setAdapter(pagerAdapter);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_shopping_appraise_list, container, false);
  }

  @Override
  public void prepare(Bundle savedInstanceState) {

  }

  @Override
  public void bindView(View view, Bundle savedInstanceState) {
    pageManager = PageManager.fromActivity(getBaseActivity());
    tabMenuView = (AppraiseTopTabMenuView) findViewById(R.id.view_tab_menu);
    viewPager = (ViewPager) findViewById(R.id.vp_appraise);
    // The tab menu and pager are looked up first because all three init methods use them.
    initTabMenu();
    initToolbar();
    initPages();
  }

  @Override
  public void onPageSelected(int position) {
    // Runs for swipes and for setCurrentItem calls from the tab menu, so the menu highlight
    // follows the visible page.
    tabMenuView.selectTab(position);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
