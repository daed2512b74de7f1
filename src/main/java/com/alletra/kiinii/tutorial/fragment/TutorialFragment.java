/*
 * Lists tutorial posts in a pull-to-refresh, load-more list. A toolbar placeholder and a
 * TutorialHeaderView sit above it, and a PublishController reports back through onHandleData and
 * onPrompt. Each result carries a code that decides its use: it replaces the rows, merges a page
 * through the presenter, sets the header's recommended video, or inserts an extra row at a fixed
 * index. Swipes hide or show the host's nav bars only when both the inherited enabled flag and
 * controlAllowed permit it. The fragment also acts as a NavigationView that forwards requests to
 * its host, and it stays on the event bus from prepare until onDestroy to handle login events.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.annotation.SuppressLint;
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
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.WrapModel;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.DispatchListView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.b.callback.Tag2;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.login.event.LoginEvent;
import com.alletra.kiinii.nav.callback.NavCallback;
import com.alletra.kiinii.nav.callback.PageCallback;
import com.alletra.kiinii.publish.controller.PublishController;
import com.alletra.kiinii.tutorial.adapter.WrapModelAdapter;
import com.alletra.kiinii.tutorial.view.TutorialHeaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutorialFragment extends BaseFragment implements PageCallback, CommonContract, NavigationView, View.OnTouchListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {
    private static final String TAG = TutorialFragment.class.getSimpleName();
    /**
     * 下拉刷新布局，列表视图
     */
    private SgkRefreshLayout refreshLayout;
    private DispatchListView listView;
    /**
     * 发布帖子内容的适配器
     */
    private SgkBaseAdapter<WrapModel> adapter;
    /**
     * 列表头视图
     */
    private TutorialHeaderView headerView;

    /**
     * Created in prepare, not bindView, so it is null until prepare runs; onDestroy checks for
     * that.
     */
    private PublishController presenter;

    private GestureDetector gestureDetector;

    private View firstVisibleView;

    /**
     * Top of the first child at the previous scroll callback while item 0 was visible; onScroll
     * compares it with the new top.
     */
    private int lastTop;

    private int touchSlop; // 多大的运动方向算作方向

    /**
     * Assigned only in the Tag2 constructor. With the no-argument constructor it stays null, and
     * every nav-bar call here does nothing.
     */
    private NavigationView navigationHost;

    // 是否允许切换导航栏
    private boolean controlAllowed = true;

    public TutorialFragment() {

    }

    @SuppressLint("ALL")
    public TutorialFragment(Tag2 callback) {
        // Only a callback that is a NavigationView is kept. Otherwise navigationHost stays null,
        // as with the no-argument constructor, and the nav bars are never toggled from here.
        if (callback instanceof NavigationView) {
            this.navigationHost = (NavigationView) callback;
        }
        if (callback instanceof NavCallback) {
            NavCallback navCallback = (NavCallback) callback;
        }
    }

    private void initGestureDetector() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Each callback reports the event as not handled. Only onScroll acts, toggling the bars on
        // a swipe past touchSlop while enabled is set, and toggleNavBars adds the controlAllowed
        // check.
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

                if (TutorialFragment.this.navigationHost == null) {
                    return false;
                }
                if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
                    toggleNavBars(false);
                } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop) && enabled) {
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

    /**
     * 初始化列表视图
     */
    private void initListView() {
        // The user must pull 90dp before a refresh fires. This fragment is both the refresh and
        // the load-more listener, so onRefresh and onLoadMore handle both.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setListView(listView);
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new WrapModelAdapter(getContext(), null);
        listView.setOnDispatchTouchListener(this);
        listView.setOnScrollListener(this);

        // 添加占位视图，避免内容会出现在标题下方
        listView.addHeaderView(new PlaceHolderView(getContext(), ViewUtils.getToolbarHeightWithoutDivider(getContext())));
        // The header spans the full width and wraps its content. It is added after the
        // placeholder, so the data rows start at list position 2.
        ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView = new TutorialHeaderView(getContext());
        headerView.setLayoutParams(layoutParams);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
    }

    /**
     * 加载涂写们的内容
     *
     * @param currentPage 页码
     */
    private void loadPage(int currentPage) {
        // The page number is the only varying input. The other arguments are fixed, including
        // "newest" and 15 items per page.
        presenter.loadTutorials("", 0, 0, "newest", currentPage, 15);
    }

    /**
     * 切换导航栏
     *
     * @param show
     */
    private void toggleNavBars(boolean show) {
        // When a caller has turned control off through allowToControl, the bars are neither shown
        // nor hidden. The next list scroll turns control back on.
        if (!isControlAllowed()) {
            return;
        }
        if (navigationHost != null) {
            navigationHost.showNavTopBarWithAnim(show);
            navigationHost.showNavBottomMenuWithAnim(show);
        }
    }

    /**
     * 加载完成
     */
    public void finishLoading() {
        // Stops both indicators and hides the error view. onPrompt calls it for 100022 and for any
        // status without a case of its own.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showErrorView(false);
    }

    @Override
    public void allowToControl(boolean allow) {
        // A caller clears this to block bar toggling. onScroll sets it back to true on the next
        // scroll callback.
        this.controlAllowed = allow;
    }

    public boolean isControlAllowed() {
        return controlAllowed;
    }

    @Override
    public void onLoadMore() {
        // The page requested is whatever presenter.getType() returns; this fragment keeps no page
        // counter of its own.
        loadPage(presenter.getType());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_dispatch_listview, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        listView = (DispatchListView) findViewById(R.id.list_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        // 初始化列表视图
        initListView();
        // 初始化手势识别器
        initGestureDetector();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Registers on the bus before the presenter exists, and onDestroy unregisters.
        // renewSubscriptions runs before the emptiness check, and page 1 is requested only if the
        // adapter still holds no rows.
        EventBusUtils.register(this);
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.renewSubscriptions();

        if (adapter.isEmpty()) {
            loadPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if prepare never ran.
        if (presenter != null) {
            presenter.closeCache();
        }
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHandleData(int which, Object item) {
        // Code 29 replaces all rows with the received posts, each wrapped as a type-0 WrapModel.
        if (which == 29) {
            List<Publish> publishes = (List<Publish>) item;
            List<WrapModel> wrapModels = new ArrayList<>();
            for (Publish publish : publishes) {
                WrapModel model = new WrapModel(0, publish);
                wrapModels.add(model);
            }
            adapter.refreshDataList(wrapModels);
            enabled = true;
        } else if (which == 34) {
            List<Publish> publishes = (List<Publish>) item;
            List<WrapModel> wrapModels = new ArrayList<>();
            for (Publish publish : publishes) {
                WrapModel model = new WrapModel(0, publish);
                wrapModels.add(model);
            }

            if (presenter.getType() == 1) {
                presenter.loadMaterials();
                presenter.loadQuestionAnswers();
            }

            presenter.updateList(wrapModels, adapter);
            adapter.notifyDataSetChanged();
            enabled = true;
        } else if (which == 67) {
            // Code 67 sets the header's recommended video from a single Publish.
            headerView.setRecommendVideo((Publish) item);
        } else if (which == 68) {
            // Codes 68 and 69 insert one extra row at a fixed index: type 1 at index 5 and type 2
            // at index 10. The row is inserted only when the list already has more rows than that
            // index. With exactly 5 rows, code 68 adds nothing, but the list is redrawn either
            // way.
            if (adapter.getDataList() != null && adapter.getDataList().size() > 5) {
                adapter.getDataList().add(5, new WrapModel(1, item));
            }
            adapter.notifyDataSetChanged();
        } else if (which == 69) {
            if (adapter.getDataList() != null && adapter.getDataList().size() > 10) {
                adapter.getDataList().add(10, new WrapModel(2, item));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), status, TAG, isUserVisible());
        switch (status) {
            // 100022 logs the session out, closes this activity, opens login and posts a PlainView
            // event, in that order.
            case 100022:
                finishLoading();
                showToast(msg);
                SessionManager.logout(getContext().getApplicationContext());
                finishActivity();
                ActivityRouter.openLoginByLoginType(getContext(), false);
                EventBusUtils.post(new PlainView());
                break;
            case 2:
                // Shows the error view only when all three hold: a refresh or load is in progress,
                // there are no rows, and the fragment is visible. The indicators are left running.
                if ((refreshLayout.isRefreshing() || refreshLayout.isLoading()) && adapter.isEmpty() && isUserVisible()) {
                    showErrorView(true);
                }
                break;
            case 100073:
                // 100073 only clears enabled; it shows no toast and leaves the indicators as they
                // are.
                enabled = false;
                break;
            default:
                finishLoading();
                showToast(msg);
                break;
        }
    }

    /**
     * Runs on the main thread for each LoginEvent. If the session is now logged in, type-3 rows
     * are removed through the iterator, because removing inside a for-each would throw
     * ConcurrentModificationException. The list is then redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(LoginEvent event) {
        if (SessionManager.isLoggedIn()) {
            List<WrapModel> wrapModels = adapter.getDataList();
            if (wrapModels != null && wrapModels.size() != 0) {
                Iterator<WrapModel> iterator = wrapModels.iterator();
                while (iterator.hasNext()) {
                    WrapModel model = iterator.next();
                    if (model.getType() == 3) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull always reloads page 1.
        loadPage(1);
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the scroll to the refresh layout's listener, if one exists, before any nav-bar
        // logic.
        if (refreshLayout.getListViewScrollListener() != null) {
            refreshLayout.getListViewScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Any scroll restores control that allowToControl(false) switched off.
        if (!isControlAllowed()) {
            allowToControl(true);
        }
        if (adapter.isEmpty()) {
            return;
        }
        // At the head of the list, a first child that moved down since the last callback shows the
        // bars and clears enabled. For example, a move from -40 to -10 shows the bars, while a top
        // of 0 fails the absolute-value test and sets enabled.
        if (listView.getChildCount() > 0 && firstVisibleItem == 0) {
            //获取第一个可见的view
            firstVisibleView = listView.getChildAt(0);
            if (firstVisibleView.getTop() > lastTop && Math.abs(firstVisibleView.getTop()) > 0) {
                enabled = false;
                toggleNavBars(true);
            } else {
                enabled = true;
            }
            // Updated only while item 0 is visible, so the first comparison after scrolling back
            // uses the top from the previous visit.
            lastTop = firstVisibleView.getTop();
        } else {
            enabled = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Receives touches forwarded by the list's dispatch-touch listener and returns the gesture
        // detector's result.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void showNavBottomMenuWithAnim(boolean show) {
        if (navigationHost != null) {
            navigationHost.showNavBottomMenuWithAnim(show);
        }
    }

    @Override
    public void showNavTopBar(boolean show) {
        // The non-animated request is forwarded as the host's animated variant.
        if (navigationHost != null) {
            navigationHost.showNavTopBarWithAnim(show);
        }
    }

    @Override
    public void showNavTopBarWithAnim(boolean show) {
        if (navigationHost != null) {
            navigationHost.showNavTopBarWithAnim(show);
        }
    }
}
