/*
 * ScrollView that reports each scroll change to one registered ScrollListener, after the
 * superclass has handled the change.
 */
package com.alletra.kiinii.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {
    /**
     * Holds a single listener, so setting a new one replaces the old. With none set, scrolls are
     * simply not reported.
     */
    private var scrollListener: ScrollListener? = null
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollListener != null) {
            scrollListener!!.onScrolled(this, l, t, oldl, oldt)
        }
    }

    fun setScrollViewListener(scrollViewListener: ScrollListener) {
        this.scrollListener = scrollViewListener
    }

    /**
     * 回调接口
     */
    interface ScrollListener {
        fun onScrolled(scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int)
    }
}
