/*
 * Shows a paged list of community entries in the "tutorial" category that match a keyword, which
 * the fragment receives as its data. prepare creates the controller, checks its cache and, if the
 * data is a non-blank String, requests page 1. Pull-to-refresh requests page 1 again, and
 * load-more requests the page held in pageIndex. onSucceed replaces the list on page 1, appends on
 * later pages, and then advances pageIndex. onPrompt stops the refresh and load indicators for
 * most result codes and shows a toast for codes it does not handle by name.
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
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DiscoveryTypeAdapter;

import java.util.List;

public class EComunityTutorialDetailFragment extends BaseFragment implements CommonContract {

    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private SgkBaseAdapter<ECommunity> adapter;

    private DiscoveryController presenter;

    /**
     * The next page to request. loadData sets it to the requested page, and onSucceed adds one
     * after a status 1 reply, so after page 1 arrives it is 2 and load-more asks for page 2.
     */
    private int pageIndex;

    private String keyword;

    private void initViews() {
        // The pull distance needed to start a refresh is 90dp, converted to pixels for this
        // screen.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(listView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again at page 1, so onSucceed replaces the list rather
                // than appending to it.
                loadData(1, keyword);
            }
        });

        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // After a success pageIndex already points at the next page. If the last request
                // got no status 1 reply, pageIndex is unchanged and the same page is requested
                // again.
                loadData(pageIndex, keyword);
            }
        });

        // The adapter starts with no data and is filled only through onSucceed.
        adapter = new DiscoveryTypeAdapter(getContext(), null);

        listView.setAdapter(adapter);
    }

    private void loadData(int page, String keyword) {
        // pageIndex is set before the request so that onSucceed can tell a first page from a later
        // one. Each page asks for 15 items in the "tutorial" category.
        pageIndex = page;
        presenter.loadCommunityDetail(SessionManager.getUserToken(getContext()), keyword, "tutorial", pageIndex, 15);
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        // Clears the pull indicator, the load-more indicator and the fragment's loading overlay
        // together.
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_listview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once prepare has run.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onPrompt(int resultCode) {
        String msg = RespStatusHandler.getMessage(getContext(), resultCode, "EComunityTutorialDetailFragment");
        switch (resultCode) {
            case 2:
                if (refreshLayout.canRefresh()) {
                    adapter.isEmpty();
                }
                break;
            // This code stops the indicators without showing a toast. The default branch does
            // both.
            case 100073:
                stopRefreshing();
                break;
            default:
                stopRefreshing();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle resultData) {
        // Only status 1 changes the list. Other statuses leave both the adapter and pageIndex as
        // they were.
        if (resultData.getInt("status") == 1) {
            // Unchecked cast of the serialized "data" entry to a list of ECommunity.
            List<ECommunity> newDataList = (List<ECommunity>) resultData.getSerializable("data");
            if (1 == pageIndex) {
                adapter.refreshDataListNotify(newDataList);
            } else {
                adapter.addAllItemsNotify(newDataList);
            }
            // Advances only after data has been applied, so load-more asks for the page after the
            // one just shown.
            pageIndex += 1;
        }
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        // initViews needs both views found first, because it configures the refresh layout and
        // attaches the adapter to the list.
        initViews();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // The controller gets the application context rather than the fragment's context.
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();

        Object obj = getData();
        // If the data is not a String, keyword stays null and nothing loads. If it is a blank
        // String, it is stored but no request is made.
        if (obj instanceof String) {
            keyword = (String) obj;
            if (StringUtils.isNotBlank(keyword)) {
                loadData(1, keyword);
            }
        }

    }

    @Override
    public void onHandleData(int action, Object obj) {

    }

    @Override
    public void onShowToast(String msg) {

    }
}
