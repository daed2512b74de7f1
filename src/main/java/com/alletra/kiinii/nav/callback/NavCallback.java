package com.alletra.kiinii.nav.callback;

import com.alletra.kiinii.contract.callback.BaseCallback;

/**
 * Marker type for navigation callbacks. It adds nothing to BaseCallback.
 */
public interface NavCallback extends BaseCallback {
}
