/*
 * Lists "creations" search results a page at a time, with pull-to-refresh and load-more on a
 * shared layout. bindView sets up the views and the adapter. prepare joins the event bus, creates
 * the SearchController and loads page 1 when nothing is shown yet. Requests go through loadPage
 * with the query from getData and a page size of 15. Replies return as ViewDataHandler callbacks,
 * and an adapter observer shows the failed view on an empty list.
 */
package com.alletra.kiinii.search.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.search.adapter.SearchResultAdapter;
import com.alletra.kiinii.search.presenter.SearchController;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.SearchResultResponse;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.search.view.SearchFailedView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultCreationFragment extends BaseFragment implements ViewDataHandler, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {

    private SgkRefreshLayout refreshLayout;
    private ListView listView;
    private SearchFailedView failedView;

    /**
     * Created in prepare; loadPage dereferences it, so refresh, load-more and the bus event all
     * rely on prepare having run.
     */
    private SearchController presenter;
    private SgkBaseAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_type, container, false);
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        listView = (ListView) findViewById(R.id.list_search_type_result);
        failedView = (SearchFailedView) findViewById(R.id.view_search_failed);

        initViews();
    }

    private void initViews() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // Spinner starts hidden at the negated begin offset and travels to the end offset; true
        // lets it scale as it appears.
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end)
        );
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setListView(listView);

        adapter = new SearchResultAdapter(getContext(), null);
        // Keeps the failed view tied to the list contents: shown when the adapter is empty after a
        // change, hidden when it has rows.
        adapter.setDataObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (adapter.isEmpty()) {
                    failedView.setVisibility(View.VISIBLE);
                } else {
                    failedView.setVisibility(View.GONE);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);
        // No controller exists before prepare, so unregister is skipped then.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the controller's page number, which this fragment never tracks itself.
        loadPage(presenter.getPage());
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onHandleData(int what, Object data) {
        // Code 14 carries a SearchResultResponse; its results and the adapter go to the
        // controller. Any other code is dropped.
        if (what == 14) {
            SearchResultResponse resp = (SearchResultResponse) data;
            presenter.onResults(resp.getResult(), adapter);
        }
    }

    @Override
    public void onPrompt(int what) {
        // The lookup takes the fragment name and its visibility before the code is inspected.
        String content = RespStatusHandler.getMessageOrEmpty(getContext(), what, "SearchResultCreationFragment", isUserVisible());
        // Codes other than 2 stop both refresh states and the overlay, then toast the message.
        // Code 2 shows the overlay only over an empty list the user can see.
        if (what != 2) {
            finishLoading();
            showToast(content);
        } else {
            if (isListEmpty(refreshLayout, adapter) && isUserVisible()) {
                showLoading(true);
            }
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(IndexedView event) {
        // Index 4 empties the adapter and then asks for page 1 again.
        if (event.getIndex() == 4) {
            adapter.clearItemsNotify();
            loadPage(1);
        }
    }

    private void loadPage(int page) {
        // Clears a leftover failed view so it does not sit over the list while the new page loads.
        failedView.setVisibility(View.GONE);

        presenter.search(SessionManager.getUserToken(getContext()), (String) getData(), "creations", page, 15);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        EventBusUtils.register(this);
        presenter = new SearchController(getContext().getApplicationContext(), this);
        presenter.register();

        // The first load happens only when the adapter holds nothing.
        if (adapter.isEmpty()) {
            loadPage(1);
        }
    }

    /**
     * Ends pull-down refreshing and load-more at once, and hides the loading overlay.
     */
    public void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }
}
