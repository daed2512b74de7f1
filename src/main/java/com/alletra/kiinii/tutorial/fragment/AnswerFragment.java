/*
 * Shows a pull-to-refresh list of topics that a DiscoveryController fetches page by page, and
 * shows or hides the host's top and bottom navigation bars as the user swipes. bindView builds the
 * list and the gesture detector, then looks for a NavigationView host in the parent fragment and
 * then in the activity. prepare creates the presenter and asks for page 1 if the adapter is still
 * empty. Results come back through onSucceed, which replaces or appends rows and advances
 * currentPage, and failures come back through onPrompt. Scrolling, successful loads and prompts
 * all set the inherited enabled flag, which decides whether a swipe may toggle the bars.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.DispatchListView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.tutorial.adapter.WrapModelAdapter;

import java.util.List;

public class AnswerFragment extends BaseFragment implements CommonContract, View.OnTouchListener{

    private static final String TAG = AnswerFragment.class.getSimpleName();

    private SgkRefreshLayout refreshLayout;

    private DispatchListView listView;

    private DiscoveryController presenter;

    private SgkBaseAdapter adapter;

    private GestureDetector gestureDetector;
    private int touchSlop; // 多大的运动方向算作方向
    /**
     * Page number for the next request. loadPage sets it, and each successful result raises it by
     * one, so a later load-more asks for the page after the last one received.
     */
    private int currentPage;

    private View firstVisibleView;
    /**
     * Top edge, in pixels, of the list's first child at the previous scroll callback while item 0
     * was on screen. It is compared with the new top to detect a pull-down at the head of the
     * list.
     */
    private int lastTop;

    /**
     * Receives the show and hide calls for the nav bars. It stays null when neither the parent
     * fragment nor the activity is a NavigationView, and then no swipe toggles anything.
     */
    private NavigationView navigationHost;

    /**
     * Only onScroll acts. Every callback reports the event as not handled, so the detector only
     * watches the touches passed to it.
     */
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
                if (AnswerFragment.this.navigationHost==null){
                    return false;
                }
                // A swipe up past touchSlop hides the bars and a swipe down shows them, but only
                // while enabled is true.
                if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
                    toggleNavBars(false);
                } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop)&&enabled) {
                    toggleNavBars(true);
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

    private void initListView() {
        // The user must pull 90dp before a refresh fires, and the spinner offsets come from
        // dimensions tied to the toolbar.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setListView(listView);
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1, so onSucceed replaces the list instead of appending
                // to it.
                loadPage(1);
            }
        });

        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // After a successful load, currentPage already points one past the last page
                // received.
                loadPage(currentPage);
            }
        });

        // Starts with no data; onSucceed fills it from the first result.
        adapter = new WrapModelAdapter(getContext(), null);
        listView.setOnDispatchTouchListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the scroll on to the refresh layout's own listener, if it has one, before
                // the nav-bar logic runs.
                if (refreshLayout.getListViewScrollListener() != null) {
                    refreshLayout.getListViewScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                if (adapter.isEmpty()) {
                    return;
                }
                // Item 0 is the placeholder header. When the first child's top has moved down
                // since the last callback, the content is being pulled down, so the bars are shown
                // and enabled is cleared so that a swipe cannot hide them again. For example, with
                // lastTop -40 and a new top of -10, the bars are shown. With a new top of 0, the
                // absolute-value test fails and enabled becomes true.
                if (listView.getChildCount() > 0 && firstVisibleItem == 0) {
                    //获取第一个可见的view
                    firstVisibleView = listView.getChildAt(0);
                    if (firstVisibleView.getTop() > lastTop && Math.abs(firstVisibleView.getTop()) > 0) {
                        enabled = false;
                        toggleNavBars(true);
                    } else {
                        enabled = true;
                    }
                    // Updated only while item 0 is visible, so after the user scrolls away and
                    // back, the first comparison uses the top recorded on the previous visit.
                    lastTop = firstVisibleView.getTop();
                } else {
                    // Away from the head of the list, swipes may toggle the bars again.
                    enabled = true;
                }
            }
        });
        listView.setHeaderDividersEnabled(false);
        // A placeholder as tall as the toolbar sits before the data rows, so the first row starts
        // below the toolbar and firstVisibleItem 0 means this placeholder.
        listView.addHeaderView(new PlaceHolderView(getContext(), getResources().getDimensionPixelSize(R.dimen.common_toolbar_height)));
        listView.setAdapter(adapter);
    }


    /**
     * Stores the page before the request so onSucceed can tell page 1 (replace) from a later page
     * (append). The token comes from the session, both string filters are empty and 15 items are
     * asked for per page.
     */
    private void loadPage(int page) {
        currentPage=page;
        presenter.loadTopics(SessionManager.getUserToken(getContext()), "", "", currentPage, 15);
    }

    private void toggleNavBars(boolean show) {
        if (navigationHost != null) {
            navigationHost.showNavTopBarWithAnim(show);
            navigationHost.showNavBottomMenuWithAnim(show);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_dispatch_listview, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        listView= (DispatchListView) findViewById(R.id.list_general);
        refreshLayout= (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        initListView();
        initGestureDetector();
        // The parent fragment is preferred over the activity as host, and if neither implements
        // NavigationView the host stays null.
        if (getParentFragment() instanceof NavigationView) {
            navigationHost = (NavigationView) getParentFragment();
        } else if (getActivity() instanceof NavigationView) {
            navigationHost = (NavigationView) getActivity();
        }
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter=new DiscoveryController(getContext().getApplicationContext(),this);
        // checkCache runs first. Page 1 is requested only if the adapter is still empty
        // afterwards.
        presenter.checkCache();
        if (adapter.isEmpty()){
            loadPage(1);
        }
    }

    /**
     * Stops both the refresh and the load-more indicators and hides the error view. onPrompt calls
     * it for every status except 2.
     */
    public void finishLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showErrorView(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if prepare never ran.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onHandleData(int which, Object item) {

    }

    @Override
    public void onPrompt(int status) {
        String msg=RespStatusHandler.getMessageOrEmpty(getContext(),status,TAG,isUserVisible());
        switch (status) {
            case 1:
                // Statuses 1 and 100073 clear enabled, so swipes stop toggling the bars until a
                // scroll or a later success sets it again.
                enabled = false;
                finishLoading();
                showToast(msg);
                break;
            case 100073:
                enabled = false;
                finishLoading();
                showToast(msg);
                break;
            // 100022 logs the session out, closes this activity, opens the login screen and posts
            // a PlainView event, in that order.
            case 100022:
                finishLoading();
                showToast(msg);
                SessionManager.logout(getContext().getApplicationContext());
                finishActivity();
                ActivityRouter.openLoginByLoginType(getContext(), false);
                EventBusUtils.post(new PlainView());
                break;
            case 2:
                // Status 2 leaves the loading indicators as they are. It shows the error view only
                // when shouldShowErrorView allows it for this layout and adapter.
                if (shouldShowErrorView(refreshLayout,adapter)){
                    showErrorView(true);
                }
                break;
            default:
                finishLoading();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

        int status=bundle.getInt("status");
        // Only status 1 changes anything; any other status leaves both the rows and currentPage
        // untouched.
        if (status==1){
            List datas=(List)bundle.getSerializable("data");
            // Page 1 replaces the rows and later pages append. currentPage then advances, so after
            // page 2 arrives it becomes 3 and the next load-more asks for page 3.
            if (1==currentPage){
                adapter.refreshDataListNotify(datas);
            }else {
                adapter.addAllItemsNotify(datas);
            }
            currentPage++;
            enabled=true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Receives touches forwarded by the list's dispatch-touch listener and returns the gesture
        // detector's result unchanged.
        return gestureDetector.onTouchEvent(event);
    }
}
