/*
 * Called by EMRecyclerView when scrolling nears the end of the list.
 */
package com.alletra.base.swip.recyclerview;

/**
 *
 * 监听上拉加载
 */
public interface OnMoreListener {
    void onLoadMore(int itemsCount, int maxLastVisiblePosition, int stickyPosition);
}
