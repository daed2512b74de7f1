/*
 * Declares two no-argument void callbacks, for showing a create button and reloading publishes.
 */
package com.alletra.kiinii.feed.fragment;

public interface FeedPublishCallback {
    void showCreateButton();
    void reloadPublishes();
}
