/*
 * Shows the artists loaded with the "followed" filter, 15 per page, in a list that supports
 * pull-to-refresh and load-more, and lets the user follow or unfollow each row. bindView creates a
 * DiscoveryController and a PersonalController with this fragment as their callback, then sets up
 * the adapter and listeners. prepare loads page 1 only when the adapter is empty. Pages arrive in
 * onHandleData as type 32: page 1 replaces the list, later pages are appended, and page then
 * advances so it names the next page to request. Follow answers arrive in onSucceed as status 9 or
 * 10 and update the row at "pos".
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
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DesignerInfoAdapter;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.h.commodity.PersonalController;

import java.util.List;

public class DesignerFollowFragment extends BaseFragment implements CommonContract,
        PostDisplayContract {

    /**
     * Uses the controllers and adapter created in bindView. The personal controller is resumed
     * here and paused in onDestroy.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {
        discoveryPresenter.checkCache();
        personalPresenter.onResume();
        if (adapter.isEmpty()) {
            loadPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        discoveryPresenter.release();
        personalPresenter.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_designer_list, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        personalPresenter = new PersonalController(getContext().getApplicationContext(), this);
        discoveryPresenter = new DiscoveryController(getContext().getApplicationContext(), this);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.swipe_refresh);
        setupList();
    }

    /**
     * The adapter starts with no data. The refresh layout is given the ListView it wraps, a
     * trigger distance of 160, and the refresh and load-more listeners.
     */
    private void setupList() {
        adapter = new DesignerInfoAdapter(getContext(), null);
        adapter.setItemClickListener(new FollowItemListener(this));
        refreshLayout.setListView(listView);
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setOnRefreshListener(new FollowRefreshListener(this));
        refreshLayout.setOnLoadListener(new FollowLoadListener(this));
        listView.setAdapter(adapter);
    }

    /**
     * Code 2 shows the empty view only during a refresh of an empty list; in any other state it
     * leaves the indicators alone. Code 100073 stops the indicators without a toast. Every other
     * code stops the indicators and toasts the resolved message.
     */
    @Override
    public void onPrompt(int errorCode) {
        String msg = RespStatusHandler.getMessage(getContext(), errorCode, "DesignerFollowFragment");
        switch (errorCode) {
            case 2:
                // nothing loaded while refreshing an empty list
                if (refreshLayout.isRefreshing() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showEmptyView(true);
                }
                break;
            case 100073:
                stopRefreshing();
                break;
            default:
                stopRefreshing();
                showToast(msg);
                break;
        }
    }

    /**
     * Status 9 means the follow succeeded, so can_follow becomes false. Status 10 means the
     * unfollow succeeded, so it becomes true. If no row exists at "pos", nothing changes.
     */
    @Override
    public void onSucceed(Bundle ret) {
        switch (ret.getInt("status")) {
            case 9:
                int position = ret.getInt("pos");
                if (adapter.getItemAt(position) != null) {
                    adapter.getItemAt(position).setCan_follow(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10:
                position = ret.getInt("pos");
                if (adapter.getItemAt(position) != null) {
                    adapter.getItemAt(position).setCan_follow(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private SgkBaseAdapter<Artist> adapter;

    private DiscoveryController discoveryPresenter;
    /**
     * Sends follow and unfollow requests from FollowItemListener.
     */
    PersonalController personalPresenter;

    /**
     * Set by loadPage and incremented after each page arrives, so after page 1 is delivered it
     * holds 2. The load-more listener passes it back unchanged.
     */
    int page;

    /**
     * Requests artists with the "followed" filter and 15 per page.
     */
    private void loadPage(int page) {
        this.page = page;
        discoveryPresenter.loadArtists("followed", this.page, 15, true);

    }

    /**
     * Clears both the pull-refresh and load-more indicators and hides the empty view.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showEmptyView(false);
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 32:
                List<Artist> artists = (List<Artist>) data;
                if (1 == page) {
                    adapter.refreshDataListNotify(artists);
                } else {
                    adapter.addAllItemsNotify(artists);
                }
                page++;
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowToast(String content) {
    }

    /**
     * A refresh always restarts at page 1, which replaces the list when it arrives.
     */
    private static class FollowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final DesignerFollowFragment fragment;

        FollowRefreshListener(DesignerFollowFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.loadPage(1);
        }
    }

    private static class FollowLoadListener implements SgkRefreshLayout.OnLoadListener {
        private final DesignerFollowFragment fragment;

        FollowLoadListener(DesignerFollowFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // page already names the next page to request.
            fragment.loadPage(fragment.page);
        }
    }

    /**
     * itemState 2 toggles follow: "follow" when can_follow is true, "unfollow" otherwise. The
     * answer names the row by "pos".
     */
    private static class FollowItemListener extends SgkItemClickListener<Artist> {
        private final DesignerFollowFragment fragment;

        FollowItemListener(DesignerFollowFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void clickView(View view, int itemState, int position, Artist artist) {
            // Other itemState values and null artists are ignored. The user token is read from
            // SessionManager on every tap, and the row position goes with the request.
            if (itemState == 2 && artist != null) {
                fragment.personalPresenter.followUser(artist.isCan_follow() ? "follow" : "unfollow",
                        artist.getId(), SessionManager.getUserToken(fragment.getContext()), position);
            }
        }
    }
}
