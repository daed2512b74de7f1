/*
 * Shows a paged list of the newest designers with pull-to-refresh, load-more and a follow toggle
 * on each row. bindView creates two controllers with the application context and this fragment as
 * their callback, and init wires the adapter and the three listeners. prepare checks the cache,
 * resumes the follow controller and requests page 1 when the list is empty. Results come back on
 * separate callbacks: onHandleData gets artist pages, onSucceed gets follow results that flip
 * can_follow on the row at "pos", and onPrompt gets errors. The page field is shared by loadData,
 * onHandleData and the load-more listener.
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
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DesignerInfoAdapter;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.h.commodity.PersonalController;

import java.util.List;

/**
 * 设计师最新Fragment
 */

public class DesignerLatestFragment extends BaseFragment implements CommonContract, PostDisplayContract {
    private ListView listView;
    private SgkRefreshLayout refreshLayout;

    private SgkBaseAdapter<Artist> adapter;

    /**
     * artistPresenter fetches artist pages; followPresenter sends follow and unfollow requests and
     * is resumed in prepare and paused in onDestroy.
     */
    private DiscoveryController artistPresenter;
    PersonalController followPresenter;

    /**
     * Starts at 0 and is set by every loadData call, so it always names the page most recently
     * requested or, after a success, the next one.
     */
    int page;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.action_designer_info, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Created here because prepare and the click listener call these controllers.
        followPresenter = new PersonalController(getContext().getApplicationContext(), this);
        artistPresenter = new DiscoveryController(getContext().getApplicationContext(), this);
        listView = (ListView) findViewById(R.id.listview);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.mpull);
        init();
    }

    private void init() {
        // Starts with no rows; the first page arrives through onHandleData.
        adapter = new DesignerInfoAdapter(getContext(), null);
        adapter.setItemClickListener(new DesignerItemClickListener(this));
        refreshLayout.setListView(listView);
        // Sets how far the list must be pulled before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setOnRefreshListener(new DesignerRefreshListener(this));
        refreshLayout.setOnLoadListener(new DesignerLoadListener(this));
        listView.setAdapter(adapter);
    }

    @Override
    public void prepare(Bundle arguments) {
        artistPresenter.checkCache();
        followPresenter.onResume();
        // Loading only an empty adapter keeps rows already shown when prepare runs again.
        if (adapter.isEmpty()) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the artist controller and pauses the follow controller, pairing with the
        // onResume call in prepare.
        artistPresenter.release();
        followPresenter.onPause();
    }

    @Override
    public void onPrompt(int error) {
        // The message is looked up for every error but shown only in the default branch.
        String errorCode = RespStatusHandler.getMessage(getContext(), error, "DesignerLatestFragment");
        switch (error) {
            // Error 2 acts only when a refresh is running on an empty list: it stops the spinner
            // and shows the error view with true. Otherwise nothing is reset here, and the
            // load-more state is never cleared by this case.
            case 2:
                if (refreshLayout.isRefreshing() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showErrorView(true);
                }
                break;
            // Error 100073 resets the indicators like other failures, but without a toast.
            case 100073:
                handleLoadFailure();
                break;
            default:
                handleLoadFailure();
                showToast(errorCode);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle arguments) {
        switch (arguments.getInt("status")) {
            // Status 9 and 10 answer a followUser call, and "pos" is the position that call was
            // given. If getItemAt returns null for it, the row is skipped.
            case 9:
                int pos = arguments.getInt("pos");
                Artist artist = adapter.getItemAt(pos);
                if (artist != null) {
                    artist.setCan_follow(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10:
                pos = arguments.getInt("pos");
                artist = adapter.getItemAt(pos);
                if (artist != null) {
                    artist.setCan_follow(true);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * page is stored before the request so onHandleData can tell a fresh first page from an appended
     * one. Each request asks for 15 "newest" designers.
     */
    private void loadData(int page) {
        this.page = page;
        artistPresenter.loadArtists("newest", this.page, 15, true);

    }

    /**
     * 加载失败处理
     */
    private void handleLoadFailure() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showErrorView(false);
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 32:
                // 32 is a page of artists. Page 1 replaces the rows and later pages append.
                // page is advanced only after a success, so a failed request keeps the same page
                // number.
                List<Artist> artistList = (List<Artist>) data;
                if (1 == page) {
                    adapter.refreshDataListNotify(artistList);
                } else {
                    adapter.addAllItemsNotify(artistList);
                }
                // Example: after page 1 arrives, page becomes 2, so the next onLoadMore asks for
                // page 2 and appends it.
                page++;
                break;
            default:
                break;
        }
    }

    /**
     * Toast requests from the controllers are dropped; onPrompt shows its own toasts.
     */
    @Override
    public void onShowToast(String content) {
    }

    private static class DesignerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final DesignerLatestFragment fragment;

        DesignerRefreshListener(DesignerLatestFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            // A pull always restarts at page 1, so onHandleData replaces the rows instead of
            // appending them.
            fragment.loadData(1);
        }
    }

    private static class DesignerLoadListener implements SgkRefreshLayout.OnLoadListener {
        private final DesignerLatestFragment fragment;

        DesignerLoadListener(DesignerLatestFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            // page already names the next page to request.
            fragment.loadData(fragment.page);
        }
    }

    /**
     * itemState 2 toggles follow: "follow" when can_follow is true, "unfollow" otherwise. The
     * answer names the row by "pos".
     */
    private static class DesignerItemClickListener extends SgkItemClickListener<Artist> {
        private final DesignerLatestFragment fragment;

        DesignerItemClickListener(DesignerLatestFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void clickView(View view, int itemState, int position, Artist artist) {
            // Any other itemState is ignored. The choice between follow and unfollow reads
            // can_follow before onSucceed flips it.
            if (itemState == 2 && artist != null) {
                fragment.followPresenter.followUser(artist.isCan_follow() ? "follow" : "unfollow",
                        artist.getId(), SessionManager.getUserToken(fragment.getContext()), position);
            }
        }
    }
}
