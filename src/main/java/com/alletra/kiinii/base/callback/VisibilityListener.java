/*
 * Callback told of visibility changes, receiving the new state as a boolean.
 */
package com.alletra.kiinii.base.callback;

public interface VisibilityListener {

    void onVisibleChanged(boolean visible);
}
