package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.GeneralModel;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DiscoveryMixedAdapter;
import com.alletra.kiinii.discovery.view.DiscoveryToolBar;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.message.event.NavEvent;
import com.alletra.kiinii.view.callback.NavigationView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 发现主Fragment: the main screen's second tab. DiscoveryToolBar switches between the discovery
 * list (tab 1), the communities (tab 2, ECommunityFragment) and the designers (tab 3,
 * DesignerFragment); tabs 2 and 3 are child fragments shown over the list.
 */
public class DiscoverMainFragment extends BaseFragment implements NavigationView, CommonContract, PostDisplayContract {

    private static final String TAG = DiscoverMainFragment.class.getSimpleName();
    private static final String KEY_PAGE_FRAME_ID = "page_frame_id";

    private DiscoveryController presenter;
    private PersonalController recommendPresenter;
    private DiscoveryMixedAdapter adapter;
    private SgkRefreshLayout refreshLayout;
    private ListView listView;
    private FrameLayout pageFrame;
    private Fragment communityFragment;
    private Fragment designerFragment;
    private boolean needRefresh;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(inflater.inflate(R.layout.fragment_common_general_listview, root, false));
        pageFrame = new FrameLayout(inflater.getContext());
        // Child fragments need a container with an id, kept across recreation so they can be restored.
        int frameId = savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGE_FRAME_ID, View.NO_ID) : View.NO_ID;
        pageFrame.setId(frameId != View.NO_ID ? frameId : ViewUtils.generateViewId());
        pageFrame.setVisibility(View.GONE);
        root.addView(pageFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void bindView(View root, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        listView = (ListView) findViewById(R.id.list_general);
        initToolBar();
        initListView();
    }

    private void initToolBar() {
        DiscoveryToolBar toolBar = new DiscoveryToolBar(getContext());
        toolBar.selectTab(1);
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int position, int value, Object data) {
                // The toolbar reports its tabs as 1, 2 and 3 and highlights them itself.
                selectTab(position);
            }
        });
        addToolBar(toolBar);
    }

    private void initListView() {
        adapter = new DiscoveryMixedAdapter(getContext(), null);
        adapter.setNavManager(this);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setAllowLoadMore(true);
                loadPage(1);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // updateDiscoveryAdapter has already advanced the page past the last one received.
                loadPage(presenter.getDiscoveryPage());
            }
        });
        // The toolbar floats over the list, as on the other tabs.
        listView.addHeaderView(new PlaceHolderView(getContext(), ViewUtils.getToolbarHeightWithoutDivider(getContext())));
        listView.setAdapter(adapter);
    }

    private void loadPage(int page) {
        presenter.loadDiscovery(SessionManager.getUserId(getContext()), page);
    }

    /**
     * Tab 1 shows the discovery list; tabs 2 and 3 show their fragment, created on first use.
     */
    private void selectTab(int tab) {
        if (tab < 1 || tab > 3) {
            return;
        }
        refreshLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        pageFrame.setVisibility(tab == 1 ? View.GONE : View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (designerFragment != null) {
            transaction.hide(designerFragment);
        }
        if (tab == 2) {
            if (communityFragment == null) {
                communityFragment = new ECommunityFragment(this);
                transaction.add(pageFrame.getId(), communityFragment);
            } else {
                transaction.show(communityFragment);
            }
        } else if (tab == 3) {
            if (designerFragment == null) {
                designerFragment = new DesignerFragment();
                transaction.add(pageFrame.getId(), designerFragment);
            } else {
                transaction.show(designerFragment);
            }
        }
        transaction.commitAllowingStateLoss();
        showNavBottomMenuWithAnim(true);
        showNavTopBarWithAnim(true);
    }

    @Override
    public void prepare(Bundle bundle) {
        if (presenter == null) {
            presenter = new DiscoveryController(getContext().getApplicationContext(), this);
            recommendPresenter = new PersonalController(getContext().getApplicationContext(), this);
        }
        presenter.checkCache();
        recommendPresenter.onResume();
        needRefresh = bundle != null && bundle.getBoolean("EXT_REFRESH_DATA");
        if (adapter.isEmpty() || needRefresh) {
            loadPage(1);
        }
        needRefresh = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageFrame != null) {
            outState.putInt(KEY_PAGE_FRAME_ID, pageFrame.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            recommendPresenter.onPause();
        }
    }

    public void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 29:
                // Cached first page, shown until the fresh one arrives.
                adapter.refreshDataListNotify((List<GeneralModel>) data);
                break;
            case 30:
                boolean firstPage = 1 == presenter.getDiscoveryPage();
                presenter.updateDiscoveryAdapter((List<GeneralModel>) data, adapter);
                finishLoading();
                if (firstPage && SessionManager.isLoggedIn()) {
                    recommendPresenter.loadRecommendUsers(1, 10);
                }
                break;
            case 66:
                List<RecommendUser> users = (List<RecommendUser>) ((Bundle) data).getSerializable("data");
                presenter.insertRecommendUsers(users, adapter);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), status, TAG, isUserVisible());
        switch (status) {
            case 1:
                finishLoading();
                break;
            case 2:
                if (refreshLayout.canRefresh() && adapter.isEmpty() && isUserVisible()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            case 100073:
                // No more pages until the next pull-to-refresh.
                refreshLayout.setAllowLoadMore(false);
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
    }

    @Override
    public void onShowToast(String message) {
    }

    /**
     * Event 5 carries the id of a post that got a comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(IndexedView indexedView) {
        if (5 == indexedView.getType()) {
            presenter.increaseCommentCount((String) indexedView.get("id"), adapter);
        }
    }

    /**
     * Sticky, as on the feed tab: type 1 shows the new-message dot, type 2 hides it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(NavEvent event) {
        if (getToolBar() instanceof DiscoveryToolBar) {
            if (1 == event.getType()) {
                ((DiscoveryToolBar) getToolBar()).setNewMsgFlag(true);
            } else if (2 == event.getType()) {
                ((DiscoveryToolBar) getToolBar()).setNewMsgFlag(false);
            }
        }
    }

    @Override
    public void allowToControl(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean isShow) {
        showNavBottomMenu(isShow);
    }

    @Override
    public void showNavTopBar(boolean isShow) {
        showToolBarWithAnim(isShow);
    }

    @Override
    public void showNavTopBarWithAnim(boolean isShow) {
        showToolBarWithAnim(isShow);
    }
}
