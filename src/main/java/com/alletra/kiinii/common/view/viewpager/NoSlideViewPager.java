/*
 * Makes a ViewPager that can be kept from swiping. While swipeLocked is true, both touch hooks
 * return false, so drags are neither taken from child views nor turned into page scrolls.
 * Otherwise the stock ViewPager handling runs.
 */
package com.alletra.kiinii.common.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager
 */

public class NoSlideViewPager extends ViewPager {

	/**
	 * Starts true and has no setter, so every instance refuses swipes; pages can still be changed
	 * from code.
	 */
	private boolean swipeLocked = true;

	public NoSlideViewPager(Context context) {
		super(context);
	}

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//重写onInterceptTouchEvent
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeLocked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeLocked) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
