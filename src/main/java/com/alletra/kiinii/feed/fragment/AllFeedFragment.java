/*
 * Shows the feed of Publish items in a list with swipe-to-refresh and pull-up loading, driven by a
 * FeedController that reports back through onHandleData and onPrompt. Scrolling and swipe gestures
 * show or hide the navigation bars from the NavigationView and animate a floating create button.
 * An enabled flag gates the gesture handling; the list scroll listener, data callbacks and
 * onPrompt switch it on and off. bindView must run before prepare, because prepare reads the
 * adapter that bindView creates. Event-bus events update comment counts, schedule a delayed page-1
 * reload, or strip ad items after a VIP login.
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
import android.widget.PopupWindow;

import com.badoo.mobile.util.WeakHandler;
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
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.DispatchListView;
import com.alletra.kiinii.config.AppConfig;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.core.event.LogoutEvent;
import com.alletra.kiinii.feed.FeedController;
import com.alletra.kiinii.login.event.LoginEvent;
import com.alletra.kiinii.personal.adapter.PublishAdapter;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFeedFragment extends BaseFragment
    implements ViewDataHandler, View.OnClickListener, View.OnTouchListener,
    SwipeRefreshLayout.OnRefreshListener, FeedPageListener {

  private static final String TAG = AllFeedFragment.class.getSimpleName();

  private DispatchListView feedList;

  private SwipeRefreshLayout refreshLayout;

  private ImageView createBuzzButton;

  private BaseDialog moreMenuDialog;

  private View firstItemView;

  private SgkBaseAdapter<Publish> feedAdapter;

  /**
   * The first child's top offset at the previous scroll callback, used to detect downward movement
   * while the list is at its top.
   */
  private int lastFirstTop;

  /**
   * The scaled system touch slop, passed to the swipe checks so small finger movement does not
   * toggle the bars.
   */
  private int touchSlop;

  private AnimatorSet showAnimatorSet;

  private AnimatorSet hideAnimatorSet;

  private GestureDetector gestureDetector;

  private FeedController feedController;

  private NavigationView navListener;

  /**
   * The create button's target state, so repeated show or hide requests do not restart an
   * animation; it starts true, so the first request that has any effect is a hide.
   */
  private boolean navVisible = true;

  private WeakHandler handler = new WeakHandler();

  /**
   * Posted with a delay on handler by onReceiverEvent; reloads page 1 when it runs.
   */
  private Runnable reloadRunnable = new Runnable() {
    @Override public void run() {
      loadFeed(1);
    }
  };

  /**
   * With the no-argument constructor navListener stays null, so gestures and list scrolling only
   * toggle the create button, never the nav bars.
   */
  @SuppressLint("ALL") public AllFeedFragment(NavigationView listener) {
    this.navListener = listener;
  }

  public AllFeedFragment() {
    super();
  }

  private void initAnimators() {
    // The hide set shrinks and fades the button from 1 to 0 over 200 ms and sets it GONE at the
    // end, so it stops receiving touches.
    ObjectAnimator scaleXHideAnimator = ObjectAnimator.ofFloat(createBuzzButton, "scaleX",
        1.0F, 0.0F).setDuration(200L);
    ObjectAnimator scaleYHideAnimator = ObjectAnimator.ofFloat(createBuzzButton, "scaleY",
        1.0F, 0.0F).setDuration(200L);
    ObjectAnimator alphaHideAnimator = ObjectAnimator.ofFloat(createBuzzButton, "alpha",
        1.0F, 0.0F).setDuration(200L);
    hideAnimatorSet = new AnimatorSet();
    hideAnimatorSet.playTogether(scaleXHideAnimator, scaleYHideAnimator, alphaHideAnimator);
    hideAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        createBuzzButton.setVisibility(View.GONE);
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });

    ObjectAnimator scaleXShowAnimator = ObjectAnimator.ofFloat(createBuzzButton, "scaleX",
        0.0F, 1.0F).setDuration(200L);
    ObjectAnimator scaleYShowAnimator = ObjectAnimator.ofFloat(createBuzzButton, "scaleY",
        0.0F, 1.0F).setDuration(200L);
    ObjectAnimator alphaShowAnimator = ObjectAnimator.ofFloat(createBuzzButton, "alpha",
        0.0F, 1.0F).setDuration(200L);
    showAnimatorSet = new AnimatorSet();
    showAnimatorSet.playTogether(scaleXShowAnimator, scaleYShowAnimator, alphaShowAnimator);
    showAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        // VISIBLE is set at the start so the button can be seen while it grows back from scale 0.
        createBuzzButton.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationEnd(Animator animation) {

      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  private void initGestureDetector() {
    ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
    touchSlop = viewConfiguration.getScaledTouchSlop();
    gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
      @Override public boolean onDown(MotionEvent e) {
        return false;
      }

      @Override public void onShowPress(MotionEvent e) {

      }

      @Override public boolean onSingleTapUp(MotionEvent e) {
        return false;
      }

      // Compares the gesture's start event e1 with the current event e2 against touchSlop: a swipe
      // up hides the bars and a swipe down shows them. The check is skipped while enabled is
      // false. It returns false so the touch is never consumed here.
      @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
          float distanceY) {
        if (navListener != null && enabled) {
          if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
            showNavBars(false);
          } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop) && enabled) {
            showNavBars(true);
          }
        }
        return false;
      }

      @Override public void onLongPress(MotionEvent e) {

      }

      @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
        return false;
      }
    });
  }

  private void initListView() {
    // The user must pull 90 dp to trigger a refresh; the spinner's start and end offsets come from
    // dimension resources.
    refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
    refreshLayout.setProgressViewOffset(true,
        getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin),
        getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
    refreshLayout.setOnRefreshListener(this);
    feedAdapter = new PublishAdapter(getContext(), null);
    // The placeholder header pads the list top by the toolbar height, and it counts as list
    // position 0.
    feedList.addHeaderView(
        new PlaceHolderView(getContext(), ViewUtils.getToolbarHeightWithoutDivider(getContext())));
    feedList.setAdapter(feedAdapter);
    feedList.setOnDispatchTouchListener(this);
    feedList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With fewer than 2 adapter items there is nothing to scroll, so the bars are left alone.
        if (feedAdapter.getCount() < 2) {
          return;
        }
        if (feedList.getChildCount() > 0 && firstVisibleItem == 0) {
          firstItemView = feedList.getChildAt(0);
          // At the top of the list, a first child that moved down since the last callback and
          // whose top is not 0 means the user is scrolling back up: swipe handling is paused and
          // the bars are shown. For example, lastFirstTop -50 and now -20 shows the bars; a top of
          // 0 or upward movement re-enables swipes.
          if (firstItemView.getTop() > lastFirstTop &&
              Math.abs(firstItemView.getTop()) > 0) {
            enabled = false;
            showNavBars(true);
          } else {
            enabled = true;
          }
          lastFirstTop = firstItemView.getTop();
        } else {
          enabled = true;
        }
      }
    });
    feedList.setOnPullUpListener(new DispatchListView.OnPullUpListener() {
      @Override public void onLoadMore() {
        // Ignored while the refresh spinner shows, so a page-1 reload and a next-page load do not
        // run together; the page number comes from feedController.
        if (!refreshLayout.isRefreshing()) {
          loadFeed(feedController.getPage());
        }
      }
    });
  }

  private void loadFeed(int page) {
    feedController.loadFeed(page);
  }

  private void setCreateButtonVisible(boolean isVisible) {
    if (createBuzzButton == null) {
      return;
    }
    // Showing cancels any running hide first. Cancelling fires the hide set's onAnimationEnd,
    // which sets GONE, and the show set's onAnimationStart then sets VISIBLE, so this order leaves
    // the button visible.
    if (isVisible && !navVisible) {
      navVisible = true;
      hideAnimatorSet.cancel();
      showAnimatorSet.start();
    } else if (!isVisible && navVisible) {
      navVisible = false;
      hideAnimatorSet.start();
    }
  }

  private void showPublishGuide() {
    // The guide is shown only once, because the preference flag is stored right after the first
    // display.
    boolean hasShowPublishGuide = PrefsUtils.getBoolean(getContext(), "SP_KEY_HAS_SHOW_PUBLISH_GUIDE");
    if (!hasShowPublishGuide) {
      View contentView = LayoutInflater.from(getContext())
          .inflate(R.layout.popup_window_publish_guide, null);
      // Measuring with UNSPECIFIED specs gives the content's natural size before the popup exists;
      // the offsets below need it.
      contentView.measure(
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      final PopupWindow popupWindow = new PopupWindow(contentView,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);
      popupWindow.setOutsideTouchable(false);
      contentView.findViewById(R.id.close_btn)
          .setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              popupWindow.dismiss();
            }
          });
      // The x offset shifts the popup left of the button's left edge by its own width plus 6 dp,
      // placing it beside the button.
      int xOffset = -(contentView.getMeasuredWidth() + DensityUtil.dp2px(getContext(), 6.0F));
      int contentHeight = contentView.getMeasuredHeight();
      int buttonHeight = getContext().getResources()
          .getDimensionPixelSize(R.dimen.size_img_create_buzz);
      int offsetHeight = buttonHeight - contentHeight;
      // showAsDropDown puts the popup below the button. Moving it up by its own height plus half
      // the height difference centres it on the button. Example: button 60 px and popup 40 px give
      // offsetHeight 20 and yOffset -50, so the popup spans 10 to 50 px from the button's top.
      int yOffset = -(offsetHeight / 2 + contentHeight);
      popupWindow.showAsDropDown(createBuzzButton, xOffset, yOffset);
      PrefsUtils.putBoolean(getContext(), "SP_KEY_HAS_SHOW_PUBLISH_GUIDE", true);
    }
  }

  private void showNavBars(boolean show) {
    if (navListener != null) {
      navListener.showNavTopBarWithAnim(show);
      navListener.showNavBottomMenuWithAnim(show);
    }
    setCreateButtonVisible(show);
  }

  @Override public void onPageRefresh() {
    onRefresh();
  }

  @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle args) {
    return inflater.inflate(R.layout.fragment_feed_all_feed, container, false);
  }

  public void stopRefreshing() {
    refreshLayout.setRefreshing(false);
    showLoading(false);
  }

  @Override public void onPageHide() {
    // When the page is hidden while this fragment is visible, the create button is restored so it
    // is not left hidden.
    if (isVisible()) {
      setCreateButtonVisible(true);
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == createBuzzButton.getId()) {
      // The dialog is built on the first click and reused afterwards. Item id 84 opens the
      // tutorial, ids 38 to 41 open the four publish screens, and other ids do nothing.
      if (moreMenuDialog == null) {
        moreMenuDialog = DialogUtils.createPublishDialog(getContext());
        moreMenuDialog.setClickListener(new SgkItemClickListener() {
          @Override public void clickView(View v, int resId, int pos, Object data) {
            if (resId != 84) {
              switch (resId) {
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
                default:
                  break;
              }
            } else {
              ActivityRouter.openPublishTutorial(getContext());
            }
          }
        });
      }
      moreMenuDialog.show();
    }
  }

  @Override public void bindView(View view, Bundle args) {
    feedList = (DispatchListView) findViewById(R.id.list_feed);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_pull_down);
    createBuzzButton = (ImageView) findViewById(R.id.img_create_buzz);
    createBuzzButton.setOnClickListener(this);

    pageManager = PageManager.fromActivity(getBaseActivity());
    initGestureDetector();
    initListView();
    initAnimators();
    showPublishGuide();
  }

  @Override public void prepare(Bundle args) {
    EventBusUtils.register(this);
    // The controller gets the application context. After restoreCache, page 1 is requested only if
    // the adapter is still empty.
    feedController = new FeedController(getContext().getApplicationContext(), this);
    feedController.restoreCache();
    if (feedAdapter.isEmpty()) {
      loadFeed(1);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // feedController is created only in prepare, hence the null check.
    if (feedController != null) {
      feedController.release();
    }
    EventBusUtils.unregister(this);
  }

  @Override public void onSucceed(Bundle args) {

  }

  @Override public void onHandleData(int type, Object data) {
    // Type 17 goes through the controller's refreshList, while type 29 replaces the adapter data
    // directly; both resume swipe handling, and other types are ignored.
    if (17 == type) {
      feedController.refreshList((List<Publish>) data, feedAdapter);
      enabled = true;
    } else if (29 == type) {
      feedAdapter.refreshDataListNotify((List<Publish>) data);
      enabled = true;
    }
  }

  @Override public void onPrompt(int code) {
    // The message is looked up for every code before branching, but only the toast branch uses it.
    String msg = RespStatusHandler.getMessageOrEmpty(getContext(), code, TAG, isUserVisible());
    // Code 2 only shows the spinner, and the spinner stays until another code arrives or
    // stopRefreshing is called.
    if (2 == code) {
      refreshLayout.setRefreshing(true);
    } else if (100022 == code) {
      // login expired: log out and return to the main page
      SessionManager.logout(getContext().getApplicationContext());
      bindPageManager();
      ActivityRouter.openSgkMain(getContext(), null);
      EventBusUtils.post(new LogoutEvent());
    } else {
      // Code 100073 also pauses swipe handling before the spinner stops and the toast shows.
      if (100073 == code) {
        enabled = false;
      }
      stopRefreshing();
      showToast(msg);
    }
  }

  @Override public void onShowToast(String message) {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiverEvent(IndexedView iv) {
    LogUtils.debug(TAG, "onReceiverEvent()#type:" + iv.getType());
    switch (iv.getType()) {
      // Type 5 carries the post id under the "id" extra, and the controller uses it to update that
      // post's comment count in the adapter.
      case 5:
        String id = (String) iv.getExtra("id");
        feedController.updateCommentCount(id, feedAdapter);
        break;
      case 8:
        // The page-1 reload runs after a delay of AppConfig.TimeConstants.millisPerSecond.
        handler.postDelayed(reloadRunnable, AppConfig.TimeConstants.millisPerSecond);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiverNewMsg(LoginEvent event) {

    // Only for VIP sessions, items whose type is "ad" are removed from the adapter's list.
    // Iterator.remove allows removal during the loop without a ConcurrentModificationException,
    // and a null or empty list returns early.
    if (SessionManager.isVip()){

      List<Publish> dataList = feedAdapter.getDataList();
      if (dataList==null || dataList.size()==0){
        return;
      }

      Iterator<Publish> it = dataList.iterator();
      while (it.hasNext()){
        Publish next = it.next();
        String type = next.getType();
        if ("ad".equals(type)){
          it.remove();
        }
      }
      feedAdapter.notifyDataSetChanged();
    }
  }

  /**
   * A swipe refresh, or onPageRefresh, always requests page 1.
   */
  @Override public void onRefresh() {
    loadFeed(1);
  }

  /**
   * Every touch dispatched by the list goes through gestureDetector, and its result is returned as
   * this listener's result.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }
}
