/*
 * Shows a shop's orders as five ShopOrderListFragment pages, given data 0 to 4, in a ViewPager
 * under a horizontal row of text tabs taken from a string array. A tap on a tab and a swipe
 * between pages both go through selectTab, which scrolls the tab row, switches the page without
 * animation and marks the tab, so the two stay in step. As an EventDispatcher, the fragment
 * registers in prepare, unregisters in onDestroy, hands itself to each page, and forwards activity
 * results to every registered listener that is a Fragment.
 */
package com.alletra.kiinii.shopping.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.base.adapter.SgkFragmentPagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.TextIndicatorAdapter;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.view.callback.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 管理商品订单主界面
 */
public class ManageShopOrdersMainFragment extends BaseFragment implements EventDispatcher {

  private static final String TAG = ManageShopOrdersMainFragment.class.getSimpleName();

  private SgkFragmentPagerAdapter pagerAdapter;
  private ViewPager viewPager;
  private SgkRecycleAdapter indicatorAdapter;
  /**
   * Reassigned from the indicator's layout manager on each selectTab call, not kept from
   * initIndicator.
   */
  private LinearLayoutManager lm;
  private RecyclerView indicatorView;

  private void initIndicator() {
    indicatorView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    // The same string array supplies the tab titles on the customer order screen.
    List<String> titles = Arrays.asList(getResources().getStringArray(R.array.buy_my_orders_top_indicator));
    indicatorAdapter = new TextIndicatorAdapter(getContext(), indicatorView, titles, 14);
    indicatorAdapter.setOnItemListener(new SgkItemClickListener<String>() {
      @Override
      public void clickView(View v, int action, int position, String title) {
        LogUtils.debug(TAG, "onClick Recycle Item:" + position);
        // The tab index is used directly as the page index, so the title order must match the page
        // order built in initPages.
        selectTab(position, null);
      }
    });
    indicatorView.setAdapter(indicatorAdapter);
  }

  private void initToolbar() {
    SgkToolBar toolbar = new SgkToolBar(getContext());
    addToolBar(toolbar);
    toolbar.setTitle(getString(R.string.personal_menu_item_order));
    toolbar.setOnClickEvent(new SgkItemClickListener() {
      @Override
      public void clickView(View v, int action, int position, Object data) {
        if(action == 101){
          goBack();
        }
      }
    });
  }

  private void initPages() {
    List<BaseFragment> fList = new ArrayList<>();
    // All five pages are the same class and differ only in the setData value 0 to 4; each receives
    // this fragment to dispatch through.
    BaseFragment fragment1 = new ShopOrderListFragment(this);
    fragment1.setData(0);
    fList.add(fragment1);
    BaseFragment fragment2 = new ShopOrderListFragment(this);
    fragment2.setData(1);
    fList.add(fragment2);
    BaseFragment fragment3 = new ShopOrderListFragment(this);
    fragment3.setData(2);
    fList.add(fragment3);
    BaseFragment fragment4 = new ShopOrderListFragment(this);
    fragment4.setData(3);
    fList.add(fragment4);
    BaseFragment fragment5 = new ShopOrderListFragment(this);
    fragment5.setData(4);
    fList.add(fragment5);
    pagerAdapter = new SgkFragmentPagerAdapter(getFragmentManager(), fList, null);
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Swipes also route through selectTab so the tab row follows the pager; the call sets the
        // pager to the page it has just moved to.
        selectTab(position, null);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public void selectTab(int position, Bundle data){
    lm = (LinearLayoutManager) indicatorView.getLayoutManager();
    // Scrolling the tab row first keeps the selected tab on screen when the row is wider than the
    // view.
    lm.scrollToPosition(position);
    viewPager.setCurrentItem(position, false);
    indicatorAdapter.setClickPositionNotify(position);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_shopping_my_orders, container, false);
  }

  @Override
  public void prepare(Bundle savedInstanceState) {
    registerEventListener(this);
  }

  @Override
  public void bindView(View view, Bundle savedInstanceState) {
    indicatorView = (RecyclerView) findViewById(R.id.recycle_indicator);
    viewPager = (ViewPager) findViewById(R.id.vp_order_page);
    pageManager = PageManager.fromActivity(getBaseActivity());
    // initIndicator runs before initPages because page swipes call selectTab, which uses
    // indicatorView and indicatorAdapter.
    initToolbar();
    initIndicator();
    initPages();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterEventListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The listeners map is filled through addEventListener. Only values that are
    // android.app.Fragment instances receive the result; other listener types are skipped.
    for (Map.Entry e : super.listeners.entrySet()) {
      if(e != null && e.getValue() != null && e.getValue() instanceof Fragment){
        ((Fragment) e.getValue()).onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void addEventListener(ComponentListener l) {
    // Both methods only delegate to the base class's listener store, which onActivityResult walks.
    super.addListener(l);
  }

  @Override
  public void removeEventListener(ComponentListener l) {
    super.removeListener(l);
  }
}
