/*
 * A NestedScrollView that takes over a gesture from its children once the finger has moved
 * vertically more than the system touch slop since it went down.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollViewNestRecyclew extends NestedScrollView {

    private int lastTouchY;
    private int touchSlop;

    public ScrollViewNestRecyclew(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getRawY();
                // Uses screen coordinates and compares the absolute distance. Example: with a slop
                // of 24 px, a finger that went down at 500 and moves to 530 has travelled 30, so
                // the gesture is intercepted.
                if (Math.abs(y - lastTouchY) > touchSlop) {
                    return true;
                }
                break;
            }
        }
        // Down events and small moves defer to NestedScrollView's own decision.
        return super.onInterceptTouchEvent(ev);
    }
}
