/*
 * Lists the current user's own posts in a pull-to-refresh list that loads 15 per page through a
 * PersonalController, with the navigation bars and a floating create button hidden on upward
 * swipes and shown on downward ones. bindView binds the views and builds the adapter, gesture
 * detector and animators. prepare registers on the event bus, creates the controller and loads
 * page 1 when a user is logged in and the list is empty, so it depends on bindView having run
 * first. Touches the list dispatches feed the gesture detector, and the scroll listener brings the
 * bars back as the top is pulled down. Bus events reload the list, update a comment count or
 * remove a post by id.
 */
package com.alletra.kiinii.feed.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.DispatchListView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.PublishAdapter;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.event.PlainView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPublishFragment extends BaseFragment
        implements PostDisplayContract, View.OnClickListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, FeedPageListener {
    /**
     * Tag for debug logging and for the status message lookup in onPrompt.
     */
    private static final String TAG = MyPublishFragment.class.getSimpleName();

    /**
     * Floating button that opens the publish dialog and follows the navigation bars' visibility.
     */
    private ImageView createButton;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Created on the first click of createButton and reused afterwards.
     */
    private BaseDialog moreDialog;

    /**
     * Whether the create button is meant to be shown; flipped only when the requested state
     * differs, so repeated swipes don't restart animations.
     */
    private boolean navVisible = true;

    private PersonalController presenter;

    /**
     * Null with the no-argument constructor; swipes then still hide and show the create button,
     * but no bars.
     */
    private NavigationView navBarController;

    private GestureDetector gestureDetector;

    /**
     * Device-scaled minimum travel in pixels before a move counts as a swipe.
     */
    private int touchSlop;

    private DispatchListView listView;

    private SgkBaseAdapter<Publish> adapter;

    private View currentChildView;

    /**
     * Top of the first list child at the previous scroll callback, used to detect a pull-down near
     * the top.
     */
    private int previousChildTop;
    private SwipeRefreshLayout refreshLayout;

    public MyPublishFragment() {
    }

    @SuppressLint("ALL")
    public MyPublishFragment(NavigationView navBarController) {
        this.navBarController = navBarController;
    }

    /**
     * Does nothing before bindView. Showing doesn't cancel a running hide; instead the hide's end
     * callback checks navVisible, so a hide that finishes after a show was requested leaves the
     * button visible.
     */
    private void animateCreateButton(boolean show) {
        if (createButton == null)
            return;
        if (show && !navVisible) {
            navVisible = true;
            showAnimator.start();
        } else if (!show && navVisible) {
            navVisible = false;
            hideAnimator.start();
        }
    }

    /**
     * Moves the top bar, bottom menu and create button to one state; without a navBarController
     * only the button changes.
     */
    private void setNavVisible(boolean shown) {
        if (navBarController != null) {
            navBarController.showNavTopBarWithAnim(shown);
            navBarController.showNavBottomMenuWithAnim(shown);
        }
        animateCreateButton(shown);
    }

    /**
     * Must run after createButton is bound. Both sets run scaleX, scaleY and alpha together for
     * 200 ms: hide goes from 1 to 0, show sets VISIBLE first and goes from 0 to 1.
     */
    private void initAnimators() {
        // hide createButton
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(createButton, "scaleX", 1f, 0f).setDuration(200);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(createButton, "scaleY", 1f, 0f).setDuration(200);
        ObjectAnimator alphaDown = ObjectAnimator.ofFloat(createButton, "alpha", 1f, 0f).setDuration(200);
        hideAnimator = new AnimatorSet();

        hideAnimator.playTogether(scaleDownX, scaleDownY, alphaDown);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stays visible if a show was requested while this animation ran.
                if (!navVisible)
                    createButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // show createButton
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(createButton, "scaleX", 0f, 1f).setDuration(200);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(createButton, "scaleY", 0f, 1f).setDuration(200);
        ObjectAnimator alphaUp = ObjectAnimator.ofFloat(createButton, "alpha", 0f, 1f).setDuration(200);
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(scaleUpX, scaleUpY, alphaUp);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                createButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void initGestureDetector() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Read from the device configuration before the detector that uses it is built.
        touchSlop = configuration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Upward swipes past touchSlop hide, downward ones show; returning false leaves
                // the event to the list so it still scrolls.
                if (enabled) {
                    if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop)) {
                        if (enabled) setNavVisible(false);
                    } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop)) {
                        if (enabled) setNavVisible(true);
                    }
                }

                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
    }

    private void initListView() {
        // A pull must travel 90 dp, converted to pixels, to start a refresh, and the spinner is
        // offset by the toolbar dimensions.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90f));
        refreshLayout.setProgressViewOffset(true, getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin)
                , getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        adapter = new PublishAdapter(getContext(), null, true);
        // Header as tall as the toolbar, so the first post starts below it; it occupies list
        // position 0.
        PlaceHolderView placeHolder = new PlaceHolderView(getContext(), ViewUtils.getToolbarHeightWithoutDivider(getContext()));
        listView.addHeaderView(placeHolder);
        listView.setAdapter(adapter);
        // Every touch the list dispatches reaches onTouch and the gesture detector.
        listView.setOnDispatchTouchListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Lists with fewer than two items never change the bars from here.
                if (adapter.getCount() < 2) return;

                // Only while position 0 (the header) is on screen: a first-child top that grew
                // since the last callback and isn't 0 means a pull-down, so swipe hiding is turned
                // off and the bars shown. For example -30 after -90 shows them; 0 after 0
                // re-enables hiding.
                if (listView.getChildCount() > 0 && firstVisibleItem == 0) {
                    currentChildView = listView.getChildAt(0);
                    if (currentChildView.getTop() > previousChildTop && Math.abs(currentChildView.getTop()) > 0) {
                        enabled = false;
                        setNavVisible(true);
                    } else {
                        enabled = true;
                    }
                    // Saved for the next callback's comparison.
                    previousChildTop = currentChildView.getTop();
                } else {
                    enabled = true;
                }
            }
        });
        listView.setOnPullUpListener(new DispatchListView.OnPullUpListener() {
            @Override
            public void onLoadMore() {
                // The next page number comes from the controller; nothing loads during a refresh
                // or with no user logged in.
                if (!refreshLayout.isRefreshing() && SessionManager.isLoggedIn()) {
                    loadData(presenter.getPage());
                }
            }
        });
    }

    private void loadData(int page) {
        // Requests the given page with 15 posts per page and an empty string argument.
        presenter.loadPublishPage(page, 15, "");
    }

    @Override
    public void onPageRefresh() {
        // Same as a pull-down: reload from page 1.
        onRefresh();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_my_publish, container, false);
    }

    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageHide() {
        // If the fragment is still visible the create button is restored; the nav bars stay as
        // they are.
        if (isVisible())
            animateCreateButton(true);
    }

    @Override
    public void onClick(View v) {
        // Item ids from the dialog choose the publish screen to open; unknown ids do nothing.
        if (v.getId() == createButton.getId()) {
            if (moreDialog == null) {
                moreDialog = DialogUtils.createPublishDialog(getContext());
                moreDialog.setClickListener(new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int id, int position, Object object) {

                        switch (id) {
                            case 38:
                                ActivityRouter.openPublishTopic(getContext());
                                break;
                            case 39:
                                ActivityRouter.openPublishBlog(getContext());
                                break;
                            case 40:
                                ActivityRouter.openPublishBroadcast(getContext());
                                break;
                            case 41:
                                ActivityRouter.openPublishCreation(getContext());
                                break;
                            case 84:
                                ActivityRouter.openPublishTutorial(getContext());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            moreDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with prepare: stops the controller and unregisters from the event bus.
        if (presenter != null) presenter.onPause();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHandleData(int what, Object data) {
        switch (what) {
            // Only message 28 carries posts; after they are added, swipe hiding stays off while
            // fewer than two items are listed, the same cutoff the scroll listener uses.
            case 28:
                // 数据填充
                presenter.fillAdapter((List<Publish>) data, adapter);
                if (adapter.getCount() < 2)
                    enabled = false;
                else
                    enabled = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrompt(int what) {
        // Message text for the status code, looked up with TAG and whether the user can see the
        // fragment.
        String prompt = RespStatusHandler.getMessageOrEmpty(
                getContext(), what
                , TAG, isUserVisible());

        switch (what) {
            case 100022:// session no longer valid: log out and return to the main screen
                hideRefreshing();
                showToast(prompt);
                SessionManager.logout(getContext().getApplicationContext());
                bindPageManager();
                ActivityRouter.openSgkMain(getContext(), null);
                EventBusUtils.post(new PlainView());
                break;
            // Code 2 only shows the spinner; every other code except session expiry hides it and
            // shows the message as a toast.
            case 2:
                refreshLayout.setRefreshing(true);
                break;
            default:
                hideRefreshing();
                showToast(prompt);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEvent(IndexedView indexedView) {
        LogUtils.debug(TAG, "onReceiverEvent()#type:" + indexedView.getType());
        switch (indexedView.getType()) {
            case 8:
                loadData(1);
                break;
            case 5:
                presenter.increaseCommentCount(((String) indexedView.get("id")), adapter);
                break;
            case 21:
                String publishId = (String) indexedView.get("id");
                presenter.removePublishById(adapter, publishId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh always restarts from page 1.
        loadData(1);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every listener method returns false, so the detector only observes and the list still
        // scrolls.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Views are bound before initListView and initAnimators, which need them.
        listView = (DispatchListView) findViewById(R.id.list_publish);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_pull_down);
        createButton = (ImageView) findViewById(R.id.img_create_buzz);
        createButton.setOnClickListener(this);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initListView();
        initGestureDetector();
        initAnimators();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        EventBusUtils.register(this);
        // This controller gets the fragment's context; it exists only after prepare, so earlier
        // presenter calls would find it null.
        presenter = new PersonalController(getContext(), this);
        presenter.onResume();
        // Nothing is loaded while logged out, and a list that already holds posts is kept as is.
        if (SessionManager.isLoggedIn() && adapter.isEmpty()) loadData(1);
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }
}
