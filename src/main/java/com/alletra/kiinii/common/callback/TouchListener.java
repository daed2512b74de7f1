/*
 * Event listener that receives Android MotionEvent touches and answers each with a boolean.
 */
package com.alletra.kiinii.common.callback;

import android.view.MotionEvent;

import com.alletra.kiinii.base.callback.EventListener;

/**
 * Touch事件callback
 *
 */
public interface TouchListener extends EventListener {
	boolean onTouch(MotionEvent ev);
}
