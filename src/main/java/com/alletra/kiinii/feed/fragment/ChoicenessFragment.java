/*
 * Shows a pull-to-refresh list of Publish items loaded through a FeedController, and shows or
 * hides the host's navigation bars as the user scrolls. bindView wires the views, the gesture
 * detector and the list listeners, and creates the adapter. prepare reads that adapter, so it
 * needs bindView to have run; it registers for events, creates the controller, restores its cache
 * and loads page 1 only when the adapter is empty. The controller answers through onHandleData and
 * onPrompt, which update the adapter, the refresh spinner and the enabled flag that the gesture
 * code reads.
 */
package com.alletra.kiinii.feed.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.DispatchListView;
import com.alletra.kiinii.feed.FeedController;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.login.event.LoginEvent;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.personal.adapter.PublishAdapter;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精选Fragment
 */
public class ChoicenessFragment extends BaseFragment implements CommonContract, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, FeedPageListener {

    /**
     * Passed to RespStatusHandler when a response code is turned into a message.
     */
    private static final String TAG = ChoicenessFragment.class.getSimpleName();

    private DispatchListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Top child of the list as of the last scroll callback; its top offset is kept in lastChildTop
     * so the next callback can tell whether the list head moved down.
     */
    private View firstChild;
    private ImageView createBuzzButton;
    private SgkBaseAdapter<Publish> adapter;

    private FeedController presenter;
    private AlertDialog createDialog;

    private int lastChildTop;
    private GestureDetector gestureDetector;
    /**
     * Distance in pixels a finger must travel before the swipe helpers count a move as up or down.
     */
    private int touchSlop;
    /**
     * Null when the fragment is built with the no-argument constructor, and then every nav bar
     * call here does nothing.
     */
    private NavigationView navManager;

    /**
     * Leaves navManager null, so scrolling never moves the navigation bars for an instance built
     * this way.
     */
    public ChoicenessFragment() {
    }

    /**
     * Only onScroll acts. Every callback returns false, so onTouch never reports the gesture as
     * consumed and the list still scrolls normally.
     */
    private void initGestureDetector() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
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
                // enabled is cleared by the list scroll listener while the list head is being
                // pulled down, so a swipe cannot hide bars that listener has just shown.
                if (navManager != null && enabled) {
                    if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
                        // 向上滑动
                        showNavBars(false);
                    } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop) && enabled) {
                        // 向下滑动
                        showNavBars(true);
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

    private void initListView() {
        // A 90dp pull starts a refresh, and the spinner offsets keep the progress circle below the
        // toolbar.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        adapter = new PublishAdapter(getContext(), null);
        // The header, as tall as the toolbar, keeps the first item from starting under the
        // overlaid toolbar; it is list position 0, so firstVisibleItem == 0 below means the header
        // is on screen.
        listView.addHeaderView(new PlaceHolderView(getContext(), ViewUtils.getToolbarHeightWithoutDivider(getContext())));
        listView.setAdapter(adapter);
        listView.setOnDispatchTouchListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With fewer than two items the list cannot scroll far, so the bar logic is
                // skipped.
                if (adapter.getCount() < 2) {
                    return;
                }
                if (listView.getChildCount() > 0 && firstVisibleItem == 0) {
                    firstChild = listView.getChildAt(0);
                    // A top offset that grew since the last callback and is not zero means the
                    // head is moving down, e.g. lastChildTop 0 and top 15; the bars are then shown
                    // and swipe gestures are disabled.
                    if (firstChild.getTop() > lastChildTop && Math.abs(firstChild.getTop()) > 0) {
                        // 下滑时显示导航栏
                        enabled = false;
                        showNavBars(true);
                    } else {
                        enabled = true;
                    }
                    // Stored so the next callback compares against this position.
                    lastChildTop = firstChild.getTop();
                } else {
                    enabled = true;
                }
            }
        });
        listView.setOnPullUpListener(new DispatchListView.OnPullUpListener() {

            @Override
            public void onLoadMore() {
                // A load-more is skipped while a refresh runs; otherwise a page-1 reload and a
                // next-page request would overlap.
                if (!refreshLayout.isRefreshing()) {
                    loadPage(presenter.getPage());
                }
            }

        });
    }

    /**
     * Results arrive later through onHandleData or onPrompt, not from this call.
     */
    private void loadPage(int page) {
        presenter.loadChoiceness(page);
    }

    /**
     * Top bar and bottom menu always move together.
     */
    private void showNavBars(boolean isShow) {
        if (navManager != null) {
            navManager.showNavTopBarWithAnim(isShow);
            navManager.showNavBottomMenuWithAnim(isShow);
        }
    }

    @Override
    public void onPageRefresh() {
        onRefresh();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_all_feed, container, false);
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * FeedMainFragment calls this on every page after a tab change; only a visible instance
     * reloads page 1.
     */
    @Override
    public void onPageHide() {
        if (isVisible()) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The login prompt is built on first tap and reused. The confirm button opens login and
        // then dismisses it; the other button only dismisses it.
        if (v.getId() == createBuzzButton.getId()) {
            if (createDialog == null) {
                createDialog = DialogUtils.createLoginPromptDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.openLoginByLoginType(getContext(), true);
                        createDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createDialog.dismiss();
                    }
                });
            }
            createDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if prepare never ran.
        if (presenter != null) {
            presenter.release();
        }
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHandleData(int type, Object data) {
        // Type 37 hands the list to the controller to merge into the adapter, and type 29 replaces
        // the adapter data. Both re-enable swipe gestures, and any other type is ignored.
        if (type == 37) {
            presenter.updateList((List<Publish>) data, adapter, true);
            enabled = true;
        } else if (type == 29) {
            adapter.refreshDataListNotify((List<Publish>) data);
            enabled = true;
        }
    }

    @Override
    public void onShowToast(String toastMessage) {

    }

    @Override
    public void onPrompt(int code) {
        // Looked up before the switch so each branch that toasts can use it.
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                // loading
                refreshLayout.setRefreshing(true);
                break;
            // This code stops the spinner and toasts. It then logs out, rebinds the page manager,
            // opens the main screen and posts PlainView, in that order.
            case 100022:
                stopRefreshing();
                showToast(message);
                SessionManager.logout(getContext().getApplicationContext());
                bindPageManager();
                ActivityRouter.openSgkMain(getContext(), null);
                EventBusUtils.post(new PlainView());
                break;
            default:
                stopRefreshing();
                showToast(message);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(LoginEvent event) {
        // Items of type "ad" are dropped only for a VIP session. The iterator's remove allows
        // deletion during the walk, and the adapter is notified once at the end.
        if (SessionManager.isVip()) {
            final List<Publish> list = adapter.getDataList();
            if (list != null && list.size() != 0) {
                final Iterator<Publish> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if ("ad".equals(iterator.next().getType())) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, onPageRefresh and onPageHide all go through here and always restart at
        // page 1.
        loadPage(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called for touches the DispatchListView passes to its dispatch listener.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void bindView(View root, Bundle savedInstanceState) {
        listView = (DispatchListView) findViewById(R.id.list_feed);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_pull_down);
        createBuzzButton = (ImageView) findViewById(R.id.img_create_buzz);
        createBuzzButton.setOnClickListener(this);
        // Sets pageManager, which is not declared in this class.
        pageManager = PageManager.fromActivity(getBaseActivity());
        setupViews();
        initGestureDetector();
        initListView();
    }

    private void setupViews() {

    }


    @Override
    public void prepare(Bundle bundle) {
        EventBusUtils.register(this);
        // The application context is passed to the controller rather than this fragment's context.
        presenter = new FeedController(getContext().getApplicationContext(), this);
        presenter.restoreCache();
        // The initial load is skipped when the adapter already has items.
        if (adapter.isEmpty()) {
            loadPage(1);
        }
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    /**
     * Keeps the host's NavigationView so scrolling can drive its bars; an instance the system
     * recreates through the no-argument constructor will not have it.
     */
    @SuppressLint("ALL")
    public ChoicenessFragment(NavigationView navigationView) {
        this.navManager = navigationView;
    }
}
