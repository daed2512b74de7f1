/*
 * Marker contract that only inherits the view data handler callbacks.
 */
package com.alletra.kiinii.contract;

import com.alletra.kiinii.view.callback.ViewDataHandler;

public interface CommonContract extends ViewDataHandler {
}
