/*
 * ViewPager that, when sliding is turned off, stops intercepting touches and instead watches for a
 * leftward swipe. On such a swipe it notifies a SlideListener and shows the navigation bars. With
 * sliding on, it behaves as a normal ViewPager.
 */
package com.alletra.kiinii.feed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.view.callback.NavigationView;

/**
 * 实现监听向左滑动的界面
 */
public class FeedViewPager extends ViewPager {
    private static final String TAG = FeedViewPager.class.getSimpleName();
    private SlideListener slideListener;
    private boolean noSlide;
    private int touchSlop;
    private int moveY;
    private int moveX;
    private int downY;
    private int downX;
    private NavigationView navManager;

    public FeedViewPager(Context context) {
        super(context);
        // The swipe threshold is a tenth of the screen width, e.g. 108 px on a 1080 px wide
        // screen.
        touchSlop = ScreenUtils.getDisplayMetrics(context).widthPixels / 10;
    }

    public FeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ScreenUtils.getDisplayMetrics(context).widthPixels / 10;
    }

    public void setNavManager(NavigationView navManager) {
        this.navManager = navManager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noSlide) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // Seeding the move point with the down point means a tap with no move measures
                    // zero and is not counted as a swipe.
                    moveX = downX;
                    moveY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Fires only for a leftward move of at least touchSlop with vertical drift
                    // under it. E.g. down at x 900 and up at x 700 with 30 px drift passes at a
                    // 108 px slop.
                    if ((downX - moveX) > 0 &&
                            (Math.abs(downY - moveY) < touchSlop) && (Math.abs(downX - moveX) >= touchSlop)) {
                        if (slideListener != null)
                            slideListener.onSlide(1);
                        if (navManager != null) {
                            navManager.showNavTopBar(true);
                            navManager.showNavBottomMenuWithAnim(true);
                        }
                    }
                    break;
            }
            // Returning false lets child views keep receiving every event while the swipe is being
            // tracked.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public void setNoSlide(boolean noSlide) {
        this.noSlide = noSlide;
    }

    public interface SlideListener {
        void onSlide(int position);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }
}
