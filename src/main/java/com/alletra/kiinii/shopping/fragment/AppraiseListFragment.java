/*
 * Shows appraisals through OrderController and a RecyclerView wrapped in SgkRefreshLayout. prepare
 * creates and subscribes the controller and asks for page 1, pull-to-refresh asks for page 1
 * again, and load-more asks for the controller's current page. The controller answers through
 * onHandleData, where code 16 hands the list and the adapter to refreshList. It also answers
 * through onPrompt, which drives the spinner and the pull and footer indicators. bindView must run
 * before prepare, because prepare reads appraiseAdapter.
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
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.adapter.AppraiseListAdapter;

import java.util.List;

/**
 * Paged list of appraisals, 15 per page, filtered by the int held in getData. It supports both
 * pull-to-refresh and load-more.
 */
public class AppraiseListFragment extends BaseFragment implements SgkRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, ShopView {

    private static final String TAG = AppraiseListFragment.class.getSimpleName();


    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SgkRecycleAdapter<OrderAppraise> appraiseAdapter;

    private OrderController orderController;

    /**
     * Points both listeners at this fragment and creates the adapter with a LoadFooterView footer;
     * the adapter must exist before prepare checks isEmpty. The pull distance is 90 dp converted
     * to pixels.
     */
    private void initRefreshLayout() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        appraiseAdapter = new AppraiseListAdapter(getContext(), recyclerView, null);
        appraiseAdapter.setFooterView(new LoadFooterView(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(appraiseAdapter);
    }

    private void loadPage(int pageType) {
        // getData must hold an Integer for the cast. With no data, or a value outside 1 to 4, no
        // request is made and the loading state is not reset.
        if (getData() != null) {
            int type = (int) getData();
            // appraise filter: 1 all, 2 good, 3 middle, 4 bad
            switch (type) {
                case 1:
                    orderController.loadAppraises(pageType, 15, "");
                    break;
                case 2:
                    orderController.loadAppraises(pageType, 15, "good");
                    break;
                case 3:
                    orderController.loadAppraises(pageType, 15, "soso");
                    break;
                case 4:
                    orderController.loadAppraises(pageType, 15, "bad");
                    break;
            }
        }
    }

    /**
     * Clears all three indicators: the full-screen spinner, the pull spinner and the footer
     * loading flag. Every onPrompt code except 2 ends here.
     */
    public void resetLoadingState() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Passes the page number held by the controller, so page counting lives in OrderController
     * rather than here.
     */
    @Override
    public void onLoadMore() {
        loadPage(orderController.getPage());
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_recycle, container, false);
    }

    @Override
    public void onDestroy() {
        // unsubscribeAll2 undoes subscribeAll from prepare; the null check covers a fragment
        // destroyed before prepare ran.
        super.onDestroy();
        if (orderController != null)
            orderController.unsubscribeAll2();
    }

    @Override
    public void onHandleData(int what, Object data) {
        // Only code 16 is handled, and refreshList receives both the list and the adapter; other
        // codes are ignored.
        switch (what) {
            case 16:
                orderController.refreshList((List<OrderAppraise>) data, appraiseAdapter);
                break;
        }
    }

    @Override
    public void onPrompt(int what) {
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), what, TAG, isUserVisible());
        switch (what) {
            case 2:
                // The spinner appears only when refreshLayout.canRefresh() is true and the page is
                // visible to the user, so a hidden page shows none.
                if (refreshLayout.canRefresh() && isUserVisible())
                    showLoading(true);
                break;
            // Code 100073 turns off load-more and resets the indicators without a toast; onRefresh
            // turns load-more back on.
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                resetLoadingState();
                break;
            default:
                showToast(msg);
                resetLoadingState();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Re-enabling load-more first undoes a stop set by prompt 100073, then page 1 is
        // requested.
        refreshLayout.setAllowLoadMore(true);
        loadPage(1);
    }

    @Override
    public void onShowToast(String message) {
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {

        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);

        pageManager = PageManager.fromActivity(getBaseActivity());

        initRefreshLayout();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        orderController = new OrderController(getContext().getApplicationContext(), this);
        orderController.subscribeAll();

        // Only page 1 is requested here, and only while the adapter holds no items. Later pages
        // come from onLoadMore.
        if (appraiseAdapter.isEmpty())
            loadPage(1);
    }
}
