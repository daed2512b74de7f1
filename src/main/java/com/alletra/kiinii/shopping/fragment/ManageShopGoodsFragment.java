/*
 * Shows a shop's goods in a pull-to-refresh list with two tabs, one loading goods of status
 * "sellable" and the other "view_only". The user can switch tabs, toggle an edit mode with
 * per-item choices, mark goods sold out, edit them or open their details. Clicks from the tab
 * view, the toolbar and the list adapter all go through one shared itemClickListener, which
 * bindView creates before the toolbar and recycler attach it. ShopManageController does the
 * loading and reports back through onHandleData (list pages and the two tab counts) and onPrompt
 * (messages and loading state). Each load also asks the presenter for counts.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ManageGoodsAdapter;
import com.alletra.kiinii.shopping.view.ShopTopTabView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class ManageShopGoodsFragment extends BaseFragment implements ViewDataHandler, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {
  private static final String TAG = ManageShopGoodsFragment.class.getSimpleName();
  /**
   * Chooses the status that loadGoods and openGoodsDetail pass to the presenter: 0 sends
   * "sellable" and any other value sends "view_only". Tab actions 85 and 86 set it to 0 and 1.
   */
  private int listMode; //0 : 正常售卖
  private ShopManageController presenter;
  private SgkRecycleAdapter adapter;
  private SgkRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private ShopTopTabView tabView;
  /**
   * Kept as a field so the confirm and cancel handlers can dismiss it, and so onDestroy can close
   * one that is still showing.
   */
  private MaterialDialog dialog;
  /**
   * Set by a tab switch and cleared by the next list page handled in onHandleData, so the list
   * jumps to the top once per switch rather than on every appended page.
   */
  private boolean scrollToTop = false;

  private void initListeners() {
    itemClickListener = new SgkItemClickListener() {
      public void clickView(View v, final int action, int position, final Object data) {
        if (action == 85) {
          // On a tab switch, load-more is turned back on because onPrompt turns it off for code
          // 100073. Page 1 of the new status is then loaded, and edit mode is left with its
          // choices cleared so selections from the other list do not carry over.
          refreshLayout.setAllowLoadMore(true);
          listMode = 0;
          loadGoods(1, true);
          ((ManageGoodsAdapter) adapter).setEditMode(false);
          ((ManageGoodsAdapter) adapter).clearChoices();
          scrollToTop = true;
        } else if (action == 86) {
          refreshLayout.setAllowLoadMore(true);
          listMode = 1;
          loadGoods(1, true);
          ((ManageGoodsAdapter) adapter).setEditMode(false);
          ((ManageGoodsAdapter) adapter).clearChoices();
          scrollToTop = true;
        } else if (action == 94) {
          ActivityRouter.openPublishGoods(getContext(), (GoodsOfShop) data);
        } else if (action == 89) {
          openGoodsDetail((GoodsOfShop) data);
        } else if (action == 90) {
          // Sold-out requires confirmation; unpublishGoods runs only from the confirm button. Each
          // request overwrites the dialog field, so only the latest dialog is tracked.
          dialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_sold_out), "",
              getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) { //确定售完
                  presenter.unpublishGoods((GoodsOfShop) data);
                  dialog.dismiss();
                }
              }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {  //返回
                  dialog.dismiss();
                }
              });
          dialog.show();
        } else if (action == 63) {
          // The presenter changes the choice at this position inside the adapter itself.
          presenter.toggleGoodsChoice(position, adapter);
        } else if (action == 101) {
          goBack();
        } else if (action == 81) { //管理
          ((ManageGoodsAdapter) adapter).setEditMode(!((ManageGoodsAdapter) adapter).isEditMode());
          ((ManageGoodsAdapter) adapter).clearChoices();
        }
      }
    };
    // Only the tab view is attached here; initToolbar and initRecycler attach the same listener to
    // the toolbar and the adapter.
    tabView.setOnClickEvent(itemClickListener);
  }

  /**
   * 加载商品
   */
  private void loadGoods(int pg, boolean inquiry) {
    // Counts are requested on every load, whichever tab is shown. pg is 1 for a fresh list and the
    // presenter's current page when loading more.
    presenter.loadSellableCounts(1);
    if (listMode == 0) {
      presenter.loadGoodsByStatus("sellable", pg, inquiry);
    } else {
      presenter.loadGoodsByStatus("view_only", pg, inquiry);
    }
  }

  /**
   * 查看商品详情
   */
  private void openGoodsDetail(GoodsOfShop goods) {
    // Null data is ignored. Otherwise the presenter re-checks the goods against the status of the
    // tab it was tapped in.
    if (goods != null) {
      if (listMode == 0) {
        presenter.refreshGoodsStatus(goods, "sellable");
      } else {
        presenter.refreshGoodsStatus(goods, "view_only");
      }

    }
  }

  private void initRecycler() {
    refreshLayout.setListView(recyclerView);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadListener(this);
    // The 90 dp pull distance is converted to pixels for the screen density before it is set as
    // the refresh trigger.
    refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
    // The spinner starts at a negative offset above the top edge and ends at the second offset;
    // true lets it scale as it moves.
    refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The item listener below relies on itemClickListener, so initListeners must have run first.
    adapter = new ManageGoodsAdapter(getContext(), recyclerView, null);
    adapter.setFooterView(new LoadFooterView(getContext()));
    recyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width)));
    recyclerView.setAdapter(adapter);
    adapter.setOnItemListener(itemClickListener);
  }

  private void initToolbar() {
    SgkToolBar toolbar = new SgkToolBar(getContext());
    addToolBar(toolbar);
    toolbar.setTitle(getString(R.string.buy_menu_item_manage_goods));
    toolbar.setRightTextVisible(View.GONE);
    toolbar.setOnClickEvent(itemClickListener);
    // Both tab labels start with a count of 0 until onHandleData receives codes 77 and 78.
    tabView.setLeftStr(String.format(getContext().getString(R.string.buy_shop_goods_on_sale_fmt), 0)); //待售中
    tabView.setRightStr(String.format(getContext().getString(R.string.buy_shop_goods_sold_out_fmt), 0)); //已售完
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_shopping_manage_goods, container, false);
  }

  @Override
  public void prepare(Bundle savedInstanceState) {
    // The presenter gets the application context rather than the fragment's context, and it
    // reports to this fragment as its ViewDataHandler.
    presenter = new ShopManageController(getContext().getApplicationContext(), this);
    presenter.resumePage();
  }

  @Override
  public void bindView(View view, Bundle savedInstanceState) {
    refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    tabView = (ShopTopTabView) findViewById(R.id.view_tab);
    pageManager = PageManager.fromActivity(getBaseActivity());
    // Order matters: initToolbar and initRecycler attach itemClickListener, which is null until
    // initListeners runs.
    initListeners();
    initToolbar();
    initRecycler();
  }

  @Override
  public void onPrompt(int code) {
    // The message is looked up for every code, even for code 2, which does not use it.
    final String msg = RespStatusHandler.getMessage(getContext(), code, TAG);
    switch (code) {
      case 100073:
        // Load-more stays off after this code until a pull-to-refresh or a tab switch turns it
        // back on; the spinners are still cleared.
        refreshLayout.setAllowLoadMore(false);
        showToast(msg);
        finishRefresh();
        break;
      case 2:
        // Code 2 only shows the loading view and leaves the refresh and load-more states as they
        // are.
        showLoading(true);
        break;
      default:
        showToast(msg);
        finishRefresh();
        break;
    }
  }

  @Override
  public void onSucceed(Bundle statusBundle) {

  }

  @Override
  public void onShowToast(String content) {

  }

  /**
   * Clears all three progress states together: the loading view, the pull-down spinner and the
   * load-more footer.
   */
  public void finishRefresh() {
    showLoading(false);
    refreshLayout.setRefreshing(false);
    refreshLayout.setLoading(false);
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh reloads page 1 of the current tab and passes false as the second argument,
    // whereas tab switches and onResume pass true.
    refreshLayout.setAllowLoadMore(true);
    loadGoods(1, false);
  }

  @Override
  public void onHandleData(int what, Object obj) {
    switch (what) {
      case 48: //获取发布商品列表
        // The presenter appends the received page to the adapter. The scroll then runs only if the
        // adapter holds items, and scrollToTop is cleared either way.
        presenter.appendGoodsPage((List) obj, adapter);
        //刷新后滚动到顶部
        if (scrollToTop && adapter.getDataCount() > 0 ) {
          recyclerView.scrollToPosition(0);
        }
        scrollToTop = false; //只滚动一次
        break;
      case 77:
        // Counts arrive as Integer objects and are formatted into the tab labels.
        tabView.setLeftStr(String.format(getContext().getString(R.string.buy_shop_goods_on_sale_fmt), (Integer) obj)); //待售中
        break;
      case 78:
        tabView.setRightStr(String.format(getContext().getString(R.string.buy_shop_goods_sold_out_fmt), (Integer) obj)); //已售完
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading page 1 on every resume brings the list up to date after the user returns from
    // another screen.
    loadGoods(1, true);
  }

  @Override
  public void onLoadMore() {
    // Unlike a refresh, the page number comes from the presenter rather than being fixed at 1, and
    // load-more is left in whatever state onPrompt set.
    loadGoods(presenter.getGoodsPage(), false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // presenter is only set in prepare, so the null check guards a fragment destroyed before
    // prepare ran.
    if(presenter != null){
      presenter.pausePage();
    }
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = null;
  }
}
