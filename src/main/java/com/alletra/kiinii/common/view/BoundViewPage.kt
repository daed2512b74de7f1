/*
 * ViewPager that never intercepts touches, so its children always get them first and it pages only
 * on events they leave unconsumed.
 */
package com.alletra.kiinii.common.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 不拦截触摸事件的ViewPager
 */
class BoundViewPage(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
