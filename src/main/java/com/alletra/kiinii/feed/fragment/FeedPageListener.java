/*
 * Callbacks for a feed page when it should refresh or is hidden.
 */
package com.alletra.kiinii.feed.fragment;

/**
 * 发现页面的监听器
 */
public interface FeedPageListener {
    void onPageRefresh();

    void onPageHide();
}
