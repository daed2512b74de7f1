/*
 * Extends ViewDataHandler with a callback that carries an index and an untyped object.
 */
package com.alletra.kiinii.view.callback;

public interface ItemDataHandler extends ViewDataHandler {
    void onItemData(int index, Object object);


}
