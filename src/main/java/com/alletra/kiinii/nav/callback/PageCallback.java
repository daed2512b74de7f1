/*
 * Declares nothing itself; it only extends ViewDataHandler under a page name.
 */
package com.alletra.kiinii.nav.callback;

import com.alletra.kiinii.view.callback.ViewDataHandler;

public interface PageCallback extends ViewDataHandler {
}
