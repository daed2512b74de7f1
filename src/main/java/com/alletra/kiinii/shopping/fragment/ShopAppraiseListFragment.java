/*
 * Shows a paged, pull-to-refresh list of order appraises, filtered by an integer type passed in as
 * the fragment's data. bindView wires the refresh layout, RecyclerView and adapter. prepare
 * creates the ShopManageController and asks for page 1. Refresh and load-more requests also go
 * through loadAppraises. Results come back through the ShopView callbacks: onHandleData hands
 * pages to the presenter to append into the adapter, and onPrompt ends the loading states. The
 * presenter is resumed in prepare and paused in onDestroy.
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
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ShopAppraiseListAdapter;

import java.util.List;

public class ShopAppraiseListFragment extends BaseFragment implements SgkRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, ShopView {
    private static final String TAG = ShopAppraiseListFragment.class.getSimpleName();

    private SgkRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Declared with the base adapter type but holds a ShopAppraiseListAdapter built in
     * initRefreshLayout; appendGoodsPage writes each page into it.
     */
    private SgkRecycleAdapter<OrderAppraise> adapter;

    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_recycle, container, false);
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);

        // Fills the pageManager field inherited from BaseFragment, taken from the hosting
        // activity.
        pageManager = PageManager.fromActivity(getBaseActivity());

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        //加大下拉刷新距离
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        //加大下拉刷新位置
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        //添加刷新监听
        refreshLayout.setOnRefreshListener(this);
        //新增加载监听
        refreshLayout.setOnLoadListener(this);

        // The adapter starts with no data list; rows only arrive through onHandleData.
        adapter = new ShopAppraiseListAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Must run before any loadAppraises call, since loadAppraises dereferences presenter
        // without a null check.
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();

        // The new presenter counts pages from the start, so the list starts again at page 1.
        loadAppraises(1);
    }

    /**
     * 加载评论列表
     */
    private void loadAppraises(int page) {
        // Without data no request is sent, so the list stays empty and no loading overlay appears.
        if (getData() == null) {
            return;
        }

        // The data must be an Integer; the cast unboxes it, so any other type throws
        // ClassCastException.
        int type = (int) getData();

        // Maps 1 to 4 onto the filters "all", "good", "soso" and "bad". For example, data 3 sends
        // loadOrderAppraises(page, "soso"), and any other value sends nothing.
        switch (type) {
            case 1:
                presenter.loadOrderAppraises(page, "all");
                break;
            case 2:
                presenter.loadOrderAppraises(page, "good");
                break;
            case 3:
                presenter.loadOrderAppraises(page, "soso");
                break;
            case 4:
                presenter.loadOrderAppraises(page, "bad");
                break;
            default:

                break;
        }

    }

    /**
     * 完成加载
     */
    public void finishLoading() {
        // Clears all three loading indicators: the overlay, the pull spinner and the load-more
        // footer state.
        showLoading(false);

        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from the presenter's counter, not from this fragment.
        loadAppraises(presenter.getGoodsPage());
    }

    @Override
    public void onShowToast(String content) {

    }

    @Override
    public void onHandleData(int type, Object data) {
        // Only type 16 carries appraise pages; every other type is ignored.
        if (type == 16) {
            // Appends the page and updates the presenter's page counter that onLoadMore reads.
            presenter.appendGoodsPage((List<OrderAppraise>) data, adapter);
        }
    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up before the switch, but only the default branch uses it.
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), code, TAG, isUserVisible());

        switch (code) {
            // Turns load-more off until onRefresh turns it back on.
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                finishLoading();
                break;
            // Shows the overlay only when the refresh layout can refresh and the fragment is
            // visible. This branch leaves the other loading states untouched.
            case 2:
                if (refreshLayout.canRefresh() && isUserVisible()) {
                    showLoading(true);
                }
                break;
            default:
                showToast(msg);
                finishLoading();
                break;
        }
    }

    public void onSucceed(Bundle data) {

    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, undoing code 100073, before page 1 is requested again.
        refreshLayout.setAllowLoadMore(true);

        loadAppraises(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is only created in prepare, so it may still be null here.
        if (presenter != null) {
            presenter.pausePage();
        }
    }

}
