/*
 * Event listener that is given the new integer index when it changes.
 */
package com.alletra.kiinii.common.callback;

import com.alletra.kiinii.base.callback.EventListener;

public interface IndexListener extends EventListener {
    void onIndexChanged(int index);
}
