/*
 * Declares nothing of its own, so implementers supply only the methods inherited from
 * ViewDataHandler.
 */
package com.alletra.kiinii.view.callback;

public interface ViewDataCallback extends ViewDataHandler {
}
