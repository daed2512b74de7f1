package com.alletra.kiinii.view.callback;

/**
 * Not a ComponentListener, so it cannot be added to an EventDispatcher.
 */
public interface PageStateListener {
    void onItemSelected(int pos);

    void onItemRemoved(int pos);

    void onRefresh2();

    void onLoadMore();
}
