/*
 * Marker interface that adds nothing to ViewDataHandler.
 */
package com.alletra.kiinii.h.feedback;

import com.alletra.kiinii.view.callback.ViewDataHandler;

public interface PostDisplayContract extends ViewDataHandler {
}
