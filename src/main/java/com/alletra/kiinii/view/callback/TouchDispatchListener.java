/*
 * ComponentListener that is handed MotionEvent objects through dispatchTouchEvent and returns a
 * boolean, with the same signature as the platform's dispatchTouchEvent.
 */
package com.alletra.kiinii.view.callback;

import android.view.MotionEvent;

import com.alletra.kiinii.b.callback.ComponentListener;

public interface TouchDispatchListener extends ComponentListener {
    boolean dispatchTouchEvent(MotionEvent event);

}
