/*
 * Shows one community's entries in a paged pull-to-refresh list, with a right-side drawer that
 * filters the loaded entries by type. bindView builds the presenter and the views, and prepare
 * reads the community from the saved state and asks for page 1. The refresh and load-more
 * listeners go through requestList, which records the page before calling the presenter. The
 * presenter answers through onSucceed, which replaces or extends the full list and hands a
 * filtered view to the adapter, or through onPrompt on failure; page and tutorials are the state
 * these callbacks share.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DiscoveryTypeAdapter;
import com.alletra.kiinii.personal.adapter.SlideMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TutorialDetailFragment extends BaseFragment implements CommonContract {

    private ListView tutorialListView;
    private SgkRefreshLayout refreshLayout;
    private DrawerLayout drawerLayout;
    private ListView slideListView;

    private DiscoveryController tutorialPresenter;
    private SgkBaseAdapter<ECommunity> tutorialAdapter;

    /**
     * Full list of every page loaded so far, never filtered; the adapter may show a filtered
     * subset of it, and the drawer filters from it without a new request.
     */
    private List<ECommunity> tutorials;

    /**
     * Next page to request. requestList sets it before each call and onSucceed moves it one
     * ahead, so refresh loads page 1 and leaves 2, and load-more then asks for 2 and leaves 3.
     */
    private int page = 1;
    /**
     * Drawer state as this class last set it; the toolbar button reads it to choose between
     * opening and closing.
     */
    private boolean slideOpened = false;
    /**
     * "all" makes filterByType return the whole list; the value is also sent as the type argument
     * on refresh and load-more requests.
     */
    private String currentFilter = "all";
    /**
     * Set only in prepare; its name is the key for every list request.
     */
    private ECommunity community;


    /**
     * Calls the presenter created in bindView, so bindView must run before this method.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {
        // Only non-empty arguments with a community under "data" trigger the first load;
        // otherwise the list stays empty.
        tutorialPresenter.checkCache();

        if(BundleUtils.isNotEmpty(savedInstanceState)) {
            community = (ECommunity)savedInstanceState.getSerializable("data");

            if(community != null) {
                // The title is set only when the toolbar is an SgkToolBar.
                if(getToolBar() != null && getToolBar() instanceof SgkToolBar) {
                    getToolBar().setTitle(community.getName());
                }
                // The first load always uses the "all" type and page 1, whatever filter is
                // selected.
                requestList(community.getName(), "all", 1);   //加载list数据
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in bindView, so it can still be null if the view was never
        // set up.
        if(tutorialPresenter != null) {
            tutorialPresenter.release();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_detail, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // The fragment itself is the CommonContract callback, so results come back through
        // onSucceed and onPrompt.
        tutorialPresenter = new DiscoveryController(getContext().getApplicationContext(), this);

        tutorialListView = (ListView) findViewById(R.id.list_publish);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_publish);
        slideListView = (ListView) findViewById(R.id.list_publish_slide);

        setupSlideMenu();
        setupRefresh();
        setupToolBar();
    }

    private void setupSlideMenu() {
        // One drawer row per entry of the tutorial_slide string array, with row 0 highlighted at
        // start.
        String[] slideFilter = getContext().getResources().getStringArray(R.array.tutorial_slide);
        SlideMenuAdapter adapter = new SlideMenuAdapter(getContext(), Arrays.asList(slideFilter));
        adapter.setSelectedPosition(0);
        slideListView.setAdapter(adapter);
        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        currentFilter = "all";
                        break;
                    case 1:
                        currentFilter = "all";
                        break;
                    case 2:
                        currentFilter = "all";
                        break;
                    case 3:
                        currentFilter = "all";
                        break;
                    case 4:
                        currentFilter = "all";
                        break;
                    case 5:
                        currentFilter = "all";
                        break;
                    case 6:
                        currentFilter = "all";
                        break;
                    default:
                        currentFilter = "all";
                        break;
                }
                // Filters the pages already loaded locally instead of asking the server again.
                List<ECommunity> result = filterByType(tutorials, currentFilter);
                // When the filter matches nothing, a toast is shown and both the list and the
                // highlighted row stay as they were; the drawer closes in either case.
                if(CollectionUtils.isEmptyList(result)) {
                    showToast(getString(R.string.personal_publish_filter_failed));
                } else {
                    tutorialAdapter.refreshDataListNotify(result);
                    ((SlideMenuAdapter)slideListView.getAdapter()).setSelectedPosition(position);
                }
                slideOpened = false;
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    private void setupToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        // Only the left and title parts of the toolbar are used, so the right text is hidden.
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object parts) {
                // Id 101 goes back and id 80 toggles the drawer; any other id is ignored.
                if(id == 101) {
                    goBack();
                } else if(id == 80) {
                    // toggles the filter drawer
                    if(slideOpened) {
                        LogUtils.debug("PostTutorialDetailFragment", "hide slide bar");
                        slideOpened = false;
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        LogUtils.debug("PostTutorialDetailFragment", "showToolBar slide bar");
                        slideOpened = true;
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            }
        });
    }

    private void setupRefresh() {
        // Converts 90dp to pixels for the pull distance, so the gesture length is the same across
        // screen densities.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90f));
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setListView(tutorialListView);

        // Starts with no data; rows appear only after onSucceed refreshes the adapter.
        tutorialAdapter = new DiscoveryTypeAdapter(getContext(), null);
        // Adds a blank header as tall as the toolbar before setAdapter, so the first row starts
        // below the toolbar area; older ListView versions reject a header added after the adapter.
        tutorialListView.addHeaderView(new PlaceHolderView(getContext(), getResources().getDimensionPixelSize(R.dimen.common_toolbar_height)));  //头部留白
        tutorialListView.setAdapter(tutorialAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so onSucceed replaces the list instead
                // of appending to it.
                requestList(community.getName(), currentFilter, 1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page onSucceed left ready: after page 1 succeeds, page is 2.
                requestList(community.getName(), currentFilter, page);
            }
        });
    }

    @Override //数据获取失败
    public void onPrompt(int code) {
        // The message is looked up for every code, but only the default branch shows it.
        String msg = RespStatusHandler.getMessage(getContext(), code, "PostTutorialDetailFragment");
        switch (code) {
            case 2:
                // For code 2, the full-screen loading view appears only when a pull-to-refresh
                // failed with nothing on screen. No toast is shown in this case.
                if(refreshLayout.isRefreshing() && tutorialAdapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            default:
                resetLoadingState();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Because requestList set page before the request, a value of 1 here means this answer is
        // a first page.
        List<ECommunity> beans = (List<ECommunity>) bundle.getSerializable("data");
        if(1 == page) {
            tutorials = beans;
        } else {
            // Later pages are appended, so the filtered view below covers all pages. For example,
            // two pages of 15 give 30 entries.
            tutorials.addAll(beans);
        }
        ++ page;
        // With "all" this is the same list object as tutorials.
        List<ECommunity> result = filterByType(tutorials, currentFilter);

        // If the filter matches none of the loaded entries, the unfiltered list is shown instead
        // of an empty one.
        if(CollectionUtils.isEmptyList(result)) {
            tutorialAdapter.refreshDataListNotify(tutorials);
        } else {
            tutorialAdapter.refreshDataListNotify(result);
        }
    }

    /**
     * Matches on exact string equality of getType; any other type builds a new list and keeps the
     * original order.
     */
    private List<ECommunity> filterByType(List<ECommunity> tutorials, String type) {
        if("all".equals(type)) {
            return tutorials;
        } else {
            List<ECommunity> results = new ArrayList<ECommunity>();
            for(ECommunity community : tutorials) {
                if(type.equals(community.getType())) {
                    results.add(community);
                }
            }
            return results;
        }
    }


    private void requestList(String communityName, String type, int pageIndex) {
        // Stores the page before the request because onSucceed relies on it to decide between
        // replacing the list and appending to it.
        this.page = pageIndex;
        // Each request sends the saved user token and asks for 15 entries per page.
        tutorialPresenter.loadCommunityDetail(SessionManager.getUserToken(getContext()), communityName, type, pageIndex, 15);
    }

    /**
     * Clears both the refresh and the load-more indicators and hides the full-screen loading view.
     */
    public void resetLoadingState() {
        // Used for every failure code except 2. Code 2 clears only the refresh indicator, and only
        // in the empty-list case.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void onHandleData(int type, Object obj) {

    }

    @Override
    public void onShowToast(String msg) {

    }
}
