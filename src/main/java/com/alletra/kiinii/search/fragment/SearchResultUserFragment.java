/*
 * Shows the user results of a search in a pull-to-refresh list with load-more paging. Pages of 15
 * are requested from SearchController with the keyword held in getData(). Status 14 results are
 * merged into the adapter by the controller, and the full list is then posted as a sticky
 * IndexedView with code 9. Follow and unfollow requests go through PersonalController, with the
 * clicked item parked in pendingFollows under its position until onSucceed updates it. An
 * IndexedView with code 4 clears the list and reloads page 1.
 */
package com.alletra.kiinii.search.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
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
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.search.presenter.SearchController;
import com.alletra.kiinii.search.adapter.SearchResultAdapter;
import com.alletra.kiinii.search.view.SearchFailedView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultUserFragment extends BaseFragment implements ViewDataHandler, PostDisplayContract, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {
    private SgkRefreshLayout refreshLayout;
    private ListView listView;

    private SearchController userLoader;
    private PersonalController followPresenter;
    private SgkBaseAdapter<SearchResult> userAdapter;
    private SearchFailedView failedView;
    /**
     * Maps list position to the item awaiting a follow or unfollow reply. A second click at the
     * same position before the reply replaces the entry, and each reply removes it.
     */
    private final SparseArray<SearchResult> pendingFollows = new SparseArray<>();

    private void initList() {
        listView.setDivider(null);
        // The pull distance needed to start a refresh is 90dp, converted to pixels.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setListView(listView);

        userAdapter = new SearchResultAdapter(getContext(), null);
        userAdapter.setItemClickListener(new SgkItemClickListener<SearchResult>() {

            @Override
            public void clickView(View view, int id, int position, SearchResult item) {
                // Ids 2 and 3 send "follow" and "unfollow" with the item id, the session token and
                // the position. The position comes back in onSucceed's bundle as "pos" to find the
                // parked item. Id 113 opens the personal page for the item id.
                if (id == 2) {
                    pendingFollows.put(position, item);
                    followPresenter.followUser("follow", item.getId(),
                            SessionManager.getUserToken(getContext()), position);
                } else if (id == 3) {
                    pendingFollows.put(position, item);
                    followPresenter.followUser("unfollow", item.getId(),
                            SessionManager.getUserToken(getContext()), position);
                } else if (id == 113) {
                    ActivityRouter.openPersonalPageWithData(getContext(), Integer.toString(item.getId()));
                }
            }
        });

        //监听数据适配器监听
        userAdapter.setDataObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                // Every data change re-decides the empty view: it is shown when the adapter holds
                // no rows and hidden otherwise.
                if (userAdapter.isEmpty()) {
                    failedView.setVisibility(View.VISIBLE);
                } else {
                    failedView.setVisibility(View.GONE);
                }
            }
        });
        listView.setAdapter(userAdapter);
    }

    /**
     * 加载用户数据
     */
    private void loadUsers(int page) {
        // The empty view is hidden while a request is pending, until the adapter observer next
        // sees an empty list.
        failedView.setVisibility(View.GONE);
        userLoader.search(SessionManager.getUserToken(getContext()), (String) getData(), "users", page, 15);
    }

    /**
     * 完成刷新操作
     */
    public void finishRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_type, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        this.refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        this.listView = (ListView) findViewById(R.id.list_search_type_result);
        this.failedView = (SearchFailedView) findViewById(R.id.view_search_failed);

        initList();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Registers with EventBus before any load so that code 4 events are received. Page 1 is
        // fetched only when the adapter is empty, so a fragment whose list survived is not
        // reloaded.
        EventBusUtils.register(this);

        followPresenter = new PersonalController(getContext().getApplicationContext(), this);
        userLoader = new SearchController(getContext().getApplicationContext(), this);
        userLoader.register();
        followPresenter.onResume();

        if (userAdapter.isEmpty()) {
            loadUsers(1);
        }
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before prepare created the controllers.
        EventBusUtils.unregister(this);
        super.onDestroy();

        if (userLoader != null) {
            userLoader.unregister();
        }

        if (followPresenter != null) {
            followPresenter.onPause();
        }
    }

    @Override
    public void onHandleData(int status, Object data) {
        // Only status 14 carries search results; other statuses are ignored. The code 9 event
        // carries the adapter's whole list after merging.
        if (status == 14) {
            SearchResultResponse searchResultResponse = (SearchResultResponse) data;
            userLoader.onResults(searchResultResponse.getResult(), userAdapter);

            //post数据给subscribe
            IndexedView indexedView = new IndexedView(9);
            indexedView.put("data", userAdapter.getDataList());
            EventBusUtils.postSticky(indexedView);
        }
    }

    @Override
    public void onRefresh() {
        loadUsers(1);
    }

    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), code, "SearchResultUserFragment", isUserVisible());

        // Any code but 2 stops the refresh and load-more spinners and shows the message. Code 2
        // only shows the loading view, and only when the list is empty and the page is visible.
        if (code != 2) {
            finishRefreshing();

            showToast(message);
        } else if (isListEmpty(refreshLayout, userAdapter) && isUserVisible()) {
            showLoading(true);
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        // Status 9 clears can_follow on the user clicked at pos, and 10 sets it. Both redraw the
        // list.
        int code = data.getInt("status");
        switch (code) {
            case 9:
                int pos = data.getInt("pos");
                // The entry is removed whether or not it exists, so a reply for a position with no
                // parked item changes nothing.
                SearchResult item = pendingFollows.get(pos);
                pendingFollows.remove(pos);
                if (item != null) {
                    item.setCan_follow(false);
                    userAdapter.notifyDataSetChanged();
                }
                break;
            case 10:
                int unfollowedPos = data.getInt("pos");
                SearchResult unfollowedItem = pendingFollows.get(unfollowedPos);
                pendingFollows.remove(unfollowedPos);
                if (unfollowedItem != null) {
                    unfollowedItem.setCan_follow(true);
                    userAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so the adapter is cleared and reloaded on the UI thread. The clear
     * empties the list before page 1 for the keyword set by SearchResultType arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(IndexedView indexedView) {
        if (indexedView.getCode() == 4) {
            if (userAdapter != null) {
                userAdapter.clearItemsNotify();
            }
            loadUsers(1);
        }
    }

    @Override
    public void onLoadMore() {
        // The page to fetch comes from SearchController's getPage(), so the page counter is kept
        // there, not in this fragment.
        loadUsers(userLoader.getPage());
    }

    @Override
    public void onShowToast(String message) {
    }
}
