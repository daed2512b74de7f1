/*
 * Lists the items of one market category in a two-column grid, with pull-to-refresh, load-more,
 * and a filter bar for newest, popular and price order. prepare builds a MarketController, reads
 * the Menu from the bundle, maps its icon resource to a category string and asks the controller
 * for pages of 15. Results come back asynchronously through onHandleData, and status codes through
 * onPrompt. Newest and popular are server sorts that reload the list. Price order reorders the
 * loaded list in place and is reapplied each time a page arrives, with sortOrder and sortType as
 * the state that the filter, handleFilterClick and the loaders share.
 */
package com.alletra.kiinii.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.presenter.MarketController;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.market.adapter.MarketTypeDetailAdapter;
import com.alletra.kiinii.market.view.MarketFilterView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketTypeDetailFragment extends BaseFragment implements RequestCallback, ViewDataHandler {

    /**
     * Category chosen to open this screen, read from the bundle in prepare; while it is null,
     * refresh and load-more only stop the indicators.
     */
    private Menu menu;
    private MarketController presenter;
    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MarketFilterView filterView;

    private SgkRecycleAdapter adapter;
    private String sortOrder = "newest";//newest为最新,popular为最热

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_type_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the controller's pending work when the fragment is destroyed.
        if (presenter != null) {
            presenter.pauseAll();
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        filterView = (MarketFilterView) findViewById(R.id.view_market_filter);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_market_main);
        pageManager = PageManager.fromActivity(getBaseActivity());

        // initRecycler must run first, because the filter and item listeners use the adapter it
        // creates.
        initRecycler();
        initFilter();
        initAdapterListener();
        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int pid, int position, Object item) {
                // back button
                if(pid == 101){
                    goBack();
                }
            }
        });
    }

    private void initFilter() {
        filterView.selectTab(1);
        filterView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int pid, int position, Object item) {
//                1:新品,2:热销,3：价格
                if (pid == 3) {
                    // The price tab moves 0 to 1 and then alternates 1 and 2: the first press
                    // sorts ascending, the second descending, the third ascending again.
                    if (sortType == 0) {
                        sortType = 1;
                    } else if (sortType == 1) {
                        sortType = 2;
                    } else if (sortType == 2) {
                        sortType = 1;
                    }
                } else {
                    // A price sort reordered the loaded list, so leaving it for the newest or
                    // popular tab reloads that tab's order even when it is already the server sort.
                    if (sortType != 0 && pid != 4) {
                        sortOrder = "";
                    }
                    sortType = 0;
                }
                // Passes the adapter's own list, so a price sort reorders the displayed data in
                // place.
                handleFilterClick(pid, adapter.getDataList());
            }
        });
    }

    private void initRecycler() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 150.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (menu == null) {
                    hideLoading();
                    return;
                }
                // Load-more asks the controller for its current page number and keeps the current
                // server sort.
                loadPublishes(presenter.getPage(), menu.getResId(), sortOrder);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (menu == null) {
                    hideLoading();
                    return;
                }
                // Refresh always restarts at page 1 with the current sort.
                loadPublishes(1, menu.getResId(), sortOrder);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item view type 100 takes one column, so two such items sit per row; any other
                // type spans both columns.
                return adapter.getItemViewType(position) == 100 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The decoration's column count of 2 matches the grid's span count.
        GridItemDecoration itemDecoration = new GridItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.market_goods_item_divider), true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MarketTypeDetailAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Changed only by the filter click handler and read by handleFilterClick, including when a new
     * page arrives through onHandleData.
     */
    private int sortType;//价格排序.0不排,1升序,2降序

    /**
     * Tabs 1 and 2 clear the list and reload page 1 only when the server sort changes, or when a
     * price sort is left.
     * Tab 3 sorts the given list in place and returns early on an empty list. With sortType 0 it
     * only redraws.
     */
    private void handleFilterClick(int pid, List<Publish> mPublishList) {
        switch (pid) {
            case 1:
                if (!sortOrder.equals("newest")) {
                    sortOrder = "newest";
                    adapter.clearNotify();
                    loadPublishes(1, menu.getResId(), sortOrder);
                }
                break;
            case 2:
                if (!sortOrder.equals("popular")) {
                    sortOrder = "popular";
                    adapter.clearNotify();
                    loadPublishes(1, menu.getResId(), sortOrder);
                }
                break;
            case 3:
                if (CollectionUtils.isEmptyList(mPublishList)) {
                    return;
                }
                if (sortType == 1) {
                    // Double.compare orders by ascending price, and the descending branch swaps
                    // the arguments. Collections.sort is stable, so items with equal prices keep
                    // their loaded order.
                    Collections.sort(mPublishList, new Comparator<Publish>() {
                        @Override
                        public int compare(Publish o1, Publish o2) {
                            return Double.compare(o1.getPrice(), o2.getPrice());
                        }
                    });
                    // Updates the filter bar's price indicator to match the order just applied.
                    filterView.setPriceSort(1);
                } else if (sortType == 2) {
                    Collections.sort(mPublishList, new Comparator<Publish>() {
                        @Override
                        public int compare(Publish o1, Publish o2) {
                            return Double.compare(o2.getPrice(), o1.getPrice());
                        }
                    });
                    filterView.setPriceSort(2);
                }
                adapter.refreshNotify();
                break;
            case 4:
                adapter.refreshNotify();
                break;
        }
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Built on the application context with this fragment as its callback, so results arrive
        // in onHandleData and onPrompt.
        presenter = new MarketController(getContext().getApplicationContext(), this);
        presenter.refreshAll();
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            // The Menu comes from the bundle key data; a blank name stops before the toolbar title
            // is set and before the first load.
            menu = savedInstanceState.getParcelable("data");
            if (!StringUtils.isNotBlank(menu.getName())) {
                return;
            }
            if (getToolBar() != null && getToolBar() instanceof SgkToolBar) {
                ((SgkToolBar) getToolBar()).setTitle(menu.getName());
                ((SgkToolBar) getToolBar()).setRightImage(R.mipmap.ic_shopping_package);
            }
            // Each fresh open starts with the newest sort and page 1.
            sortOrder = "newest";
            loadPublishes(1, menu.getResId(), sortOrder);
        }
    }

    private void loadPublishes(int page, int resId, String sortOrder) {
        // Maps the menu's icon resource id to the category name sent to the controller; an id
        // outside these cases leaves the category empty.
        String category = "";
        switch (resId) {
            case R.mipmap.ic_menu_old_cargo:
                category = "vintage";
                break;
            case R.mipmap.ic_menu_female:
                category = "woman";
                break;
            case R.mipmap.ic_menu_groceries:
                category = "stationery";
                break;
            case R.mipmap.ic_menu_art:
                category = "art";
                break;
            case R.mipmap.ic_menu_custom:
                category = "customization";
                break;
            case R.mipmap.ic_menu_cate:
                category = "edibles";
                break;
            case R.mipmap.ic_menu_decoration:
                category = "jewelry";
                break;
            case R.mipmap.ic_menu_makeup:
                category = "bath_and_beauty";
                break;
            case R.mipmap.ic_menu_household:
                category = "life";
                break;
            case R.mipmap.ic_menu_male:
                category = "man";
                break;
        }
        // Requests pages of 15 items.
        presenter.loadPublishes(sortOrder, category, page, 15);
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onHandleData(int type, Object o) {
        // Type 14 carries a page of items. After the controller fills the adapter, the current
        // price sort is reapplied to the whole list so appended pages stay in price order; with
        // sortType 0 it only redraws.
        if (type == 14 && o != null) {
            List<Publish> mData = (List<Publish>) o;
            presenter.fillAdapter(mData, adapter, true);
            handleFilterClick(3, adapter.getDataList());
        }
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(), code, "MarketTypeDetailFragment");
        // Any code other than 2 ends loading and shows the message. Code 2 shows the loading view
        // only if a refresh can start and the adapter has no data yet.
        if (code != 2) {
            hideLoading();
            showToast(msg);
        } else {
            if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                showLoading(true);
            }
        }
    }

    public void hideLoading() {
        // Clears the pull-down, load-more and page loading indicators together.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    private void initAdapterListener() {
        adapter.setOnItemListener(new SgkItemClickListener<Publish>() {
            @Override
            public void clickView(View view, int pid, int position, Publish item) {
                // Opens the item by its raw id; a null item is ignored.
                if (item != null) {
                    ActivityRouter.openMarketWithData(getContext(), item.getRaw_id());
                }
            }
        });
    }
}
