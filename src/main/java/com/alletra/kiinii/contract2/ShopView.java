/*
 * Declares ShopView, a ViewDataHandler subtype that adds no members of its own.
 */
package com.alletra.kiinii.contract2;

import com.alletra.kiinii.view.callback.ViewDataHandler;

public interface ShopView extends ViewDataHandler {

}
