/*
 * Shows the "all" category results for the keyword held in the fragment's data, with a header of
 * matching users above the list and a failed view when the list is empty. Pull-to-refresh loads
 * page 1 and load-more loads the presenter's current page, both through SearchController.search
 * with 15 items per page. Results return in onHandleData as action 14 and are dispatched into the
 * adapter. onPrompt handles loading, follow and unfollow results, and errors. IndexedView events
 * on EventBus either reset the search (action 4) or update the user header (action 9). Header
 * follow taps go through PersonalController.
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
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.model.SearchResultResponse;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.search.presenter.SearchController;
import com.alletra.kiinii.search.adapter.SearchResultAdapter;
import com.alletra.kiinii.search.view.SearchFailedView;
import com.alletra.kiinii.search.view.SearchUserHeadView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllSearchResultFragment extends BaseFragment implements
        RequestCallback, ViewDataHandler, PostDisplayContract,
        SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {

    private static final String TAG = AllSearchResultFragment.class.getSimpleName();

    /**
     * 下拉刷新
     */
    private SgkRefreshLayout refreshLayout;
    private ListView listView;
    private SgkBaseAdapter resultAdapter;

    private SearchFailedView failedView;

    private SearchController searchPresenter;

    private SearchUserHeadView headView;
    private PersonalController followPresenter;

    /**
     * Type 2 from the header sends "follow"; any other type sends "unfollow". Either way the
     * current user token goes with the request.
     */
    private void bindHeadClickEvent() {
        headView.setOnClickEvent(new SgkItemClickListener<SearchResult>() {
            @Override
            public void clickView(View v, int type, int pos, SearchResult searchResult) {
                if (searchResult == null) return;
                if (type == 2) {
                    followPresenter
                            .followUser("follow", searchResult.getId(), SessionManager.getUserToken(getContext()), -1);
                } else {
                    followPresenter
                            .followUser("unfollow", searchResult.getId(), SessionManager.getUserToken(getContext()), -1);
                }
            }
        });
    }

    private void initListView() {
        // A refresh starts only after a pull of 90 dp.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The progress indicator starts above the top, at the negated begin offset, and comes to
        // rest at the end offset.
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setListView(listView);

        // 设置适配器
        resultAdapter = new SearchResultAdapter(getContext(), null);
        // Shows the failed view whenever a data change leaves the adapter empty, including after
        // clearItemsNotify.
        resultAdapter.setDataObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                if (resultAdapter.isEmpty()) {
                    failedView.setVisibility(View.VISIBLE);
                } else {
                    failedView.setVisibility(View.GONE);
                }
            }
        });

        // The header is added before setAdapter, because older ListView versions throw if a header
        // is added after the adapter is set.
        listView.setHeaderDividersEnabled(true);
        listView.addHeaderView(headView);
        listView.setAdapter(resultAdapter);
    }

    @Override
    public void onRefresh() {
        loadSearchPage(1);
    }

    @Override
    public void onLoadMore() {
        // Loads the page number the presenter currently holds, not a page counted here.
        loadSearchPage(searchPresenter.getPage());
    }

    private void loadSearchPage(int page) {
        // Hides the failed view before each request, so an old empty state is not shown while the
        // new results load.
        failedView.setVisibility(View.GONE);
        // The keyword is the fragment's data cast to String; the category is "all" and the page
        // size is 15.
        searchPresenter.search(SessionManager.getUserToken(getContext()), (String) getData(), "all", page, 15);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_type, container, false);
    }

    @Override
    public void bindView(View itemView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        listView = (ListView) findViewById(R.id.list_search_type_result);
        failedView = (SearchFailedView) findViewById(R.id.view_search_failed);
        headView = new SearchUserHeadView(getContext());
        initListView();
        bindHeadClickEvent();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Registers for EventBus and creates both presenters. It loads page 1 only if the adapter
        // is empty, so results that are already shown are not fetched again. resultAdapter is
        // created in bindView and must exist by this point.
        EventBusUtils.register(this);
        searchPresenter = new SearchController(getContext().getApplicationContext(), this);
        followPresenter = new PersonalController(getContext().getApplicationContext(), this);
        searchPresenter.register();
        followPresenter.onResume();
        if (resultAdapter.isEmpty()) {
            loadSearchPage(1);
        }
    }

    /**
     * 隐藏刷新
     */
    public void finishRefreshing() {
        // Stops both the pull and load-more spinners, and hides the loading overlay.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void onHandleData(int action, Object data) {
        if (action == 14) {
            SearchResultResponse response = (SearchResultResponse) data;
            // Only action 14 carries data, a SearchResultResponse whose results the presenter puts
            // into the adapter.
            searchPresenter.dispatchResults(response.getResult(), resultAdapter, true);
        }
    }

    @Override
    public void onPrompt(int action) {
        // The message is looked up once for every action and used by the toast cases below.
        String result = RespStatusHandler.getMessageOrEmpty(getContext(), action, TAG, isUserVisible());
        switch (action) {
            case 2:
                // Action 2 shows the loading overlay only when the list is empty and the page is
                // visible to the user.
                if (isListEmpty(refreshLayout, resultAdapter) && isUserVisible()) {
                    showLoading(true);
                }
                break;
            // 10 marks the header as followed and 9 as unfollowed, each with a toast.
            case 10:
                headView.setFollowState(true);
                showToast(result);
                break;
            case 9:
                headView.setFollowState(false);
                showToast(result);
                break;
            default:
                // Any other action ends refresh and load-more, then shows the message.
                finishRefreshing();
                showToast(result);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle ret) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(IndexedView event) {
        if (event.getAction() == 4) {
            // Clearing notifies the observer, which shows the failed view until page 1 arrives.
            resultAdapter.clearItemsNotify();
            loadSearchPage(1);
        } else if (event.getAction() == 9) {
            // Action 9 carries the user list under "data"; a null or empty list removes the
            // header.
            List<SearchResult> users = (List<SearchResult>) event.getExtra("data");
            if (CollectionUtils.isEmptyList(users)) {
                listView.removeHeaderView(headView);
            } else {
                headView.setData(users);
                // Re-adds the header only when it is detached, so it is never added twice;
                // setAdapter is called again so the list takes the new header into account.
                if (headView.getParent() == null) {
                    listView.addHeaderView(headView);
                    listView.setAdapter(resultAdapter);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus first, so no event reaches the fragment during teardown.
        EventBusUtils.unregister(this);
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.unregister();
        }
        if (followPresenter != null) {
            followPresenter.onPause();
        }
    }
}
