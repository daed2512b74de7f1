/*
 * Adds no members to ResponseCallback and only gives that callback a type of its own.
 */
package com.alletra.kiinii.market.callback;

import com.alletra.kiinii.base.callback.ResponseCallback;

public interface CommodityListener extends ResponseCallback {
	
}
