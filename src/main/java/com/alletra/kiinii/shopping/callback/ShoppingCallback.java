/*
 * Declares a shopping listener type that inherits everything from DataListener and adds no
 * members.
 */
package com.alletra.kiinii.shopping.callback;

import com.alletra.kiinii.common.callback.DataListener;

public interface ShoppingCallback extends DataListener {

}
