/*
 * Compares the vertical travel between two touch events with a positive threshold; a null event or
 * a threshold of 0 or less gives false.
 */
package com.alletra.kiinii.common.util;

import android.view.MotionEvent;

public class MotionEventUtils {
    public static boolean isSwipeUp(MotionEvent e1, MotionEvent e2, int detectDistance) {
        // Screen y grows downward, so e1.y 500, e2.y 380 and distance 100 give 120 > 100, a swipe
        // up.
        return e1 != null && e2 != null && detectDistance > 0 && Double.compare(e1.getY() - e2.getY(), detectDistance) > 0;
    }

    public static boolean isSwipeDown(MotionEvent e1, MotionEvent e2, int detectDistance) {
        return e1 != null && e2 != null && detectDistance > 0 && Double.compare(e1.getY() - e2.getY(), -detectDistance) < 0;
    }
}
