package com.alletra.kiinii.nav.callback;

import com.alletra.kiinii.b.callback.ComponentListener;

/**
 * Marker type for navigation callbacks. It adds nothing to ComponentListener.
 */
public interface NavCallback extends ComponentListener {
}
