/*
 * Shows one community's "all" post list in a ListView, fetched 15 items at a time, with
 * pull-to-refresh and load-more. Both gestures go through loadData, which stores the requested
 * page in pageIndex before calling the DiscoveryController. onSucceed uses that page to decide
 * between replacing and appending the list, then advances it. prepare starts page 1 once the
 * parent has supplied a category string.
 */
package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DiscoveryTypeAdapter;

import java.util.List;

public class EComunityAllDetailFragment extends BaseFragment implements CommonContract {
    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private SgkBaseAdapter<ECommunity> adapter;
    private DiscoveryController presenter;
    private String categoryId;
    /**
     * Page to request next. Example: refresh calls loadData(1); success replaces the list and sets
     * pageIndex to 2. Load more then requests page 2, appends it and leaves 3. A failed load
     * leaves pageIndex unchanged, so load more retries the same page.
     */
    private int pageIndex;

    private void initRefreshLayout() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The begin offset is negated, so the spinner starts above the list's top edge.
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, categoryId, "all");
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                loadData(pageIndex, categoryId, "all");
            }
        });
        adapter = new DiscoveryTypeAdapter(getContext(), null);
        listView.setAdapter(adapter);
    }

    private void loadData(int pageIndex, String categoryId, String type) {
        this.pageIndex = pageIndex;
        presenter.loadCommunityDetail(SessionManager.getUserToken(getContext()), categoryId, type, this.pageIndex, 15);
    }

    public void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_listview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.release();
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessage(getContext(), status, "EComunityAllDetailFragment");
        switch (status) {
            case 2:
                // The page loader replaces the swipe spinner only for a load into an empty list.
                if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            // 100073 stops loading without showing a message.
            case 100073:
                finishLoading();
                break;
            default:
                finishLoading();
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        if (data.getInt("status") == 1) {
            List<ECommunity> list = (List<ECommunity>) data.getSerializable("data");
            // pageIndex still holds the page just requested, so page 1 means a refresh.
            if (1 == pageIndex) {
                adapter.refreshDataListNotify(list);
            } else {
                adapter.addAllItemsNotify(list);
            }
            pageIndex++;
        }
    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        initRefreshLayout();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();
        // categoryId is whatever the parent passed through setData. When it is missing or blank,
        // nothing loads until a refresh.
        if (getData() instanceof String && StringUtils.isNotBlank(categoryId = (String) getData())) {
            loadData(1, categoryId, "all");
        }
    }
}
