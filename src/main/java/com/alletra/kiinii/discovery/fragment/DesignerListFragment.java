/*
 * Lists recommended designers in a pull-to-refresh ListView and lets the user follow or unfollow
 * each one. A DiscoveryController loads pages of artists and returns them through onHandleData
 * under code 32. A PersonalController sends follow requests and reports each outcome through
 * onSucceed with a row position, which flips that artist's can_follow flag. The page field links
 * requests to results: page 1 replaces the list, later pages are appended, and the counter then
 * moves on. bindView must run before prepare, because prepare reads the adapter that setupListView
 * creates.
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
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DesignerInfoAdapter;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.List;

/**
 * 设计师列表界面
 */
public class DesignerListFragment extends BaseFragment implements CommonContract, PostDisplayContract {

    private static final String TAG = DesignerListFragment.class.getSimpleName();

    private DiscoveryController presenter;


    private SgkRefreshLayout refreshLayout;
    private ListView listView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_common_general_listview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // There are no null checks here, so prepare must have created both controllers before the
        // fragment is destroyed.
        presenter.release();
        followPresenter.onPause();
    }

    @Override
    public void bindView(View v, Bundle savedInstance) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        listView = (ListView) findViewById(R.id.list_general);
        setupListView();
        setupToolBar();
    }

    @Override
    public void prepare(Bundle extras) {
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();

        followPresenter = new PersonalController(getContext().getApplicationContext(), this);
        followPresenter.onResume();

        // Page 1 is requested only when the list holds nothing, so rows that are already loaded
        // are not fetched again.
        if (adapter.isEmpty()) {
            requestData(1);
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Status 9 marks the artist at "pos" as no longer followable and status 10 as followable
        // again; other statuses are ignored.
        int actionCode = bundle.getInt("status");
        switch (actionCode) {
            case 9: {
                int position = bundle.getInt("pos");
                // A null item at that position is skipped and nothing is redrawn.
                Artist artist = adapter.getItemAt(position);
                if (artist != null) {
                    artist.setCan_follow(false);
                    adapter.notifyDataChanged();
                }
            }
            break;
            case 10: {
                int position = bundle.getInt("pos");
                Artist artist = adapter.getItemAt(position);
                if (artist != null) {
                    artist.setCan_follow(true);
                    adapter.notifyDataChanged();
                }
            }
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    private SgkBaseAdapter<Artist> adapter;
    /**
     * Next page to load. For example, requestData(1) sets it to 1, the result replaces the list
     * and it becomes 2; a load-more then requests 2, appends that page and moves it to 3.
     */
    private int page;

    private void setupListView() {
        adapter = new DesignerInfoAdapter(getContext(), null);
        listView.setAdapter(adapter);
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Asks for the stored page, which is already one past the last page that was
                // loaded.
                requestData(page);
            }
        });
        adapter.setItemClickListener(new SgkItemClickListener<Artist>() {
            @Override
            public void clickView(View touch, int itemState, int position, Artist data) {
                switch (itemState) {
                    // itemState 2 is the follow toggle. A followable artist sends "follow" and any
                    // other sends "unfollow"; the row position travels with the request so
                    // onSucceed can find the row again.
                    case 2: {
                        if (data != null) {
                            if (data.isCan_follow()) {
                                followPresenter.followUser("follow", data.getId(), SessionManager.getUserToken(DesignerListFragment.this.getContext()), position);
                            } else {
                                followPresenter.followUser("unfollow", data.getId(), SessionManager.getUserToken(DesignerListFragment.this.getContext()), position);
                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    private void setupToolBar() {
        SgkToolBar bar = new SgkToolBar(getContext());
        bar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View touch, int itemState, int position, Object data) {
                if (itemState == 101) {
                    goBack();
                }
            }
        });
        addToolBar(bar);
        bar.setTitle(getString(R.string.discovery_designer_list_title));
        // Hides the toolbar's right-hand text.
        bar.setRightTextVisible(View.GONE);
    }

    private void requestData(int page) {
        // The page is stored before the request so onHandleData can tell a first page from a later
        // one.
        this.page = page;
        presenter.loadArtists("recommend", page, 15, true);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 32: {
                List<Artist> artists = (List<Artist>) data;
                // A first-page result replaces the list with whatever arrives. An empty later page
                // is not appended.
                if (1 == page) {
                    adapter.refreshDataListNotify(artists);
                } else {
                    if (CollectionUtils.isNotEmptyList(artists)) {
                        adapter.addAllItemsNotify(artists);
                    }
                }
                // The counter still advances after an empty later page, so the next load-more asks
                // for the following number.
                page++;
            }
            break;
        }
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), status, TAG, isUserVisible());
        switch (status) {
            case 2: {
                // Status 2 shows the full loading view only when a refresh is possible and no rows
                // exist yet; it does not end the refresh.
                if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                    showLoading(true);
                }
            }
            break;
            default: {
                finishRefresh();
                showToast(msg);
            }
        }
    }

    public void finishRefresh() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Handles follow and unfollow requests only; it is created in prepare and paused in onDestroy.
     */
    private PersonalController followPresenter;
}
