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
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.adapter.OnToolBarClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.BundleUtil;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ListUtil;
import com.alletra.kiinii.common.util.LogUtil;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtil;
import com.alletra.kiinii.common.util.ErrorUtil;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.discovery.presenter.TutorialListPresenter;
import com.alletra.kiinii.discovery.adapter.TutorialAdapter;
import com.alletra.kiinii.discovery.view.TutorialListCallback;
import com.alletra.kiinii.personal.adapter.SlideMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one community's tutorials in a pull-to-refresh list, with a right-side drawer that filters
 * the loaded items locally by type.
 */
public class TutorialDetailFragment extends BaseFragment implements TutorialListCallback {

    private ListView tutorialListView;
    private SgkRefreshLayout refreshLayout;
    private DrawerLayout drawerLayout;
    private ListView slideListView;

    private TutorialListPresenter tutorialPresenter;
    private BaseListAdapter tutorialAdapter;

    private List<ECommunity> tutorials;

    /**
     * Next page to request. requestList sets it before each call and onDataLoaded moves it one
     * ahead, so refresh loads page 1 and leaves 2, and load-more then asks for 2 and leaves 3.
     */
    private int page = 1;
    private boolean slideOpened = false;
    private String currentFilter = "all";
    private ECommunity community;


    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Only a non-empty saved state with a community under "data" triggers the first load;
        // otherwise the list stays empty.
        tutorialPresenter.start();

        if(BundleUtil.isNotEmpty(savedInstanceState)) {
            community = (ECommunity)savedInstanceState.getSerializable("data");

            if(community != null) {
                if(getToolBar() != null && getToolBar() instanceof SgkToolBar) {
                    getToolBar().setTitle(community.getName());
                }
                requestList(community.getName(), "all", 1);   //加载list数据
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onInitView, so it can still be null if the view was never
        // set up.
        if(tutorialPresenter != null) {
            tutorialPresenter.destroy();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_detail, container, false);
    }

    @Override
    public void onInitView(View view, Bundle savedInstanceState) {
        // The application context keeps the presenter from holding on to this fragment's activity.
        tutorialPresenter = new TutorialListPresenter(getContext().getApplicationContext(), this);

        tutorialListView = (ListView) findView(R.id.list_publish);
        refreshLayout = (SgkRefreshLayout) findView(R.id.view_pull_down);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_publish);
        slideListView = (ListView) findView(R.id.list_publish_slide);

        stateView = ViewUtil.createStateView(getRootView());

        setupSlideMenu();
        setupRefresh();
        setupToolBar();
    }

    private void setupSlideMenu() {
        String[] slideFilter = getContext().getResources().getStringArray(R.array.tutorial_slide);
        SlideMenuAdapter adapter = new SlideMenuAdapter(getContext(), Arrays.asList(slideFilter));
        // The first drawer entry starts out highlighted, matching the initial "all" filter.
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
                    case 6:
                        currentFilter = "all";
                        return;
                    default:
                        currentFilter = "all";
                        break;
                }
                List<ECommunity> result = filterByType(tutorials, currentFilter);
                // An empty match keeps the previous list and highlighted entry and only shows a
                // toast.
                if(ListUtil.isEmpty(result)) {
                    showToast(getString(R.string.personal_publish_filter_failed));
                } else {
                    tutorialAdapter.setData(result);
                    ((SlideMenuAdapter)slideListView.getAdapter()).setSelectedPosition(position);
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    private void setupToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        setToolBar(toolBar);
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setOnClickEvent(new OnToolBarClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object parts) {
                if(id == 101) {
                    goBack();
                } else if(id == 80) {
                    // toggles the filter drawer
                    if(slideOpened) {
                        LogUtil.d("PostTutorialDetailFragment", "hide slide bar");
                        slideOpened = false;
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        LogUtil.d("PostTutorialDetailFragment", "showToolBar slide bar");
                        slideOpened = true;
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            }
        });
    }

    private void setupRefresh() {
        // The pull must travel 90dp before a refresh fires.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90f));
        refreshLayout.setProgressOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setListView(tutorialListView);

        tutorialAdapter = new TutorialAdapter(getContext(), null);
        // A blank header the height of the toolbar keeps the first row from sitting under the
        // toolbar. It is added before setAdapter, which older ListView versions require.
        tutorialListView.addHeaderView(new PlaceHolderView(getContext(), getResources().getDimensionPixelSize(R.dimen.common_toolbar_height)));  //头部留白
        tutorialListView.setAdapter(tutorialAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so onDataLoaded replaces the list instead
                // of appending to it.
                requestList(community.getName(), currentFilter, 1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList(community.getName(), currentFilter, page);
            }
        });
    }

    @Override //数据获取失败
    public void onRequestFailed(int code) {
        String msg = ErrorUtil.getErrorMessage(getContext(), code, "PostTutorialDetailFragment");
        switch (code) {
            case 2:
                // For code 2, the placeholder state view appears only when a pull-to-refresh
                // failed with nothing on screen. No toast is shown in this case.
                if(refreshLayout.isRefreshingData() && tutorialAdapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showStateView(true);
                }
                break;
            default:
                resetLoadingState();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        List<ECommunity> beans = (List<ECommunity>) bundle.getSerializable("data");
        // Page 1 replaces the held list. Later pages are appended, so a filter is applied to
        // everything loaded so far.
        if(1 == page) {
            tutorials = beans;
        } else {
            tutorials.addAll(beans);
        }
        // This runs only on success, so a failed load-more requests the same page again.
        ++ page;
        List<ECommunity> result = filterByType(tutorials, currentFilter);

        // When the filter matches nothing, the unfiltered list is shown rather than an empty
        // screen.
        if(ListUtil.isEmpty(result)) {
            tutorialAdapter.setData(tutorials);
        } else {
            tutorialAdapter.setData(result);
        }
    }

    /**
     * "all" returns the given list itself. Any other type builds a new list of the items whose
     * type equals it.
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


    private void requestList(String publicId, String type, int pageIndex) {
        // Set before the request so the response handler can tell a first page from an appended
        // one. Each request asks for 15 items.
        this.page = pageIndex;
        tutorialPresenter.loadTutorials(SessionManager.getUserToken(getContext()), publicId, type, pageIndex, 15);
    }

    /**
     * Clears both the refresh and the load-more indicators and hides the state view.
     */
    public void resetLoadingState() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showStateView(false);
    }

    @Override
    public void onCallback(int type, Object obj) {

    }

    @Override
    public void onMessage(String msg) {

    }
}
