/*
 * A ViewPager whose drag paging can be switched off. While scrollable is false, both touch
 * handlers return false, so the pager neither intercepts nor consumes touches, and the events stay
 * with its child views. setCanScroll toggles this, and scrolling starts enabled. Calls to
 * setCurrentItem do not go through these handlers, so code can still change the page.
 */
package com.alletra.kiinii.tutorial.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ParentViewPager extends ViewPager {
    private final static String TAG = ParentViewPager.class.getSimpleName();


    private boolean scrollable = true;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means the pager never takes a gesture away from its children.
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setCanScroll(boolean isCan) {
        scrollable = isCan;
    }
}
