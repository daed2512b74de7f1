/*
 * Lists communities in a two-column grid with pull-to-refresh; tapping one opens that community's
 * page through ActivityRouter. prepare asks the DiscoveryController for the list, and onSucceed
 * replaces the adapter contents on status 1. onPrompt stops the spinners and handles error
 * statuses. Vertical swipes on the grid reach a GestureDetector through the recycler's dispatched
 * touch events, and they hide or show the navigation top bar and bottom menu. The scroll listener
 * and onPrompt share the inherited enabled flag with that detector; while it is false, swipes
 * leave the navigation bars alone.
 */
package com.alletra.kiinii.discovery.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.base.swip.recyclerview.SgkRecycleView;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.ECommunityAdapter;

import java.util.List;

public class ECommunityFragment extends BaseFragment implements CommonContract, SwipeRefreshLayout.OnRefreshListener {
    private SgkRecycleView recycleView;
    private SgkRefreshLayout refreshLayout;
    private DiscoveryController presenter;
    private SgkRecycleAdapter<ECommunity> adapter;
    private NavigationView navController;
    private LinearLayoutManager layoutManager;
    private View firstChild;
    /**
     * Top of the first child at the previous scroll callback. It is compared with the current top
     * to tell whether the list is moving back toward its start.
     */
    private int lastTop;
    private GestureDetector gestureDetector;
    /**
     * Minimum finger travel, taken from the platform's scaled touch slop, before MotionEventUtils
     * counts a move as a swipe.
     */
    private int touchSlop;

    /**
     * With this constructor navController stays null, so setNavVisible and the swipe handling do
     * nothing. This no-argument form is also the one the system uses when it recreates the
     * fragment.
     */
    public ECommunityFragment() {
    }

    private void initGestureDetector() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling up the list hides both navigation bars and scrolling down shows them.
                // Returning false leaves the event unconsumed.
                if (navController != null && enabled) {
                    if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
                        ECommunityFragment.this.setNavVisible(false);
                    } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop) && enabled) {
                        ECommunityFragment.this.setNavVisible(true);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    private void initRecycleView() {
        // A refresh triggers after a pull of 150 dp, converted to pixels for the device density.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 150.0F));
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        recycleView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration's span count of 2 has to match the GridLayoutManager's column count
        // above.
        recycleView.addItemDecoration(new GridItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.discovery_ecommunity_item_divider), false));
        adapter = new ECommunityAdapter(getContext(), recycleView, null);
        adapter.setOnItemListener(new SgkItemClickListener<ECommunity>() {
            @Override
            public void clickView(View view, int clickType, int position, ECommunity community) {
                LogUtils.debug("ECommunityFragment", "click item:" + position);
                ActivityRouter.openDiscoveryCommunity(getContext(), community);
            }
        });
        recycleView.setAdapter(adapter);
        // Every touch the recycler dispatches is also fed to the gesture detector, so swipes are
        // seen while the recycler scrolls.
        recycleView.setOnDispatchTouchEvent(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        recycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.isEmpty()) return;
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set above.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (recyclerView.getChildCount() > 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    firstChild = recyclerView.getChildAt(0);
                    // With the first row in view, a top that grew since the last callback means
                    // the content is being pulled back down, so the navigation is forced visible
                    // and swipe handling is switched off. Example: lastTop is -40 and the top is
                    // now -10; -10 > -40 and |-10| > 0, so enabled becomes false. Once the top
                    // reaches 0, the abs test fails and enabled returns to true.
                    if (firstChild.getTop() > lastTop && Math.abs(firstChild.getTop()) > 0) {
                        ECommunityFragment.this.enabled = false;
                        ECommunityFragment.this.setNavVisible(true);
                    } else ECommunityFragment.this.enabled = true;
                    lastTop = firstChild.getTop();
                } else {
                    ECommunityFragment.this.enabled = true;
                }
            }
        });
    }

    private void setNavVisible(boolean isShow) {
        if (navController != null) {
            navController.showNavTopBarWithAnim(isShow);
            navController.showNavBottomMenuWithAnim(isShow);
        }
    }

    /**
     * Clears the pull-to-refresh spinner, the load-more footer and the page loader. Every branch
     * of onPrompt except status 2 calls it.
     */
    public void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_ecommunity, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.release();
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), status, "ECommunityFragment", isUserVisible());
        switch (status) {
            case 2:
                // The full-page loader replaces the swipe spinner only when a refresh is allowed,
                // the grid is still empty and the page is visible. Otherwise status 2 changes
                // nothing.
                if (refreshLayout.canRefresh() && adapter.isEmpty() && isUserVisible()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            case 100022:
                // On 100022 loading stops and the user is logged out. The page manager is then
                // rebound, the main screen is opened and a PlainView event is posted on the event
                // bus.
                finishLoading();
                showToast(message);
                SessionManager.logout(getContext().getApplicationContext());
                bindPageManager();
                ActivityRouter.openSgkMain(getContext(), null);
                EventBusUtils.post(new PlainView());
                break;
            case 100086:
                finishLoading();
                showToast(message);
                // 100086 and 100073 both turn off load more. 100073 also switches swipe handling
                // off until a successful load sets enabled back to true.
                refreshLayout.setAllowLoadMore(false);
                break;
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                enabled = false;
                finishLoading();
                showToast(message);
                break;
            default:
                finishLoading();
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        // Only status 1 is applied. The whole list replaces the adapter contents, because this
        // grid has no paging, and swipe handling is switched back on.
        if (data.getInt("status") == 1) {
            List<ECommunity> list = (List<ECommunity>) data.getSerializable("data");
            adapter.refreshNotify(list);
            enabled = true;
        }
    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onRefresh() {
        // Load more is re-allowed first, because status 100086 or 100073 may have turned it off.
        refreshLayout.setAllowLoadMore(true);
        presenter.loadCommunities(SessionManager.getUserToken(getContext()), "false");
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recycleView = (SgkRecycleView) findViewById(R.id.recycle_discovery_search);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initRecycleView();
        // The detector is created after initRecycleView, but the touch listener set there only
        // uses it when a touch arrives.
        initGestureDetector();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();
        // The first request is sent here; later ones come only from onRefresh.
        presenter.loadCommunities(SessionManager.getUserToken(getContext()), "false");
    }

    @SuppressLint("ALL")
    public ECommunityFragment(NavigationView navigationView) {
        this.navController = navigationView;
    }
}
