/*
 * ComponentListener callback for a click inside a view, which is identified by the int passed to
 * onItemClick.
 */
package com.alletra.kiinii.view.callback;

import com.alletra.kiinii.b.callback.ComponentListener;

/**
 * 内部View点击处理
 */

public interface ItemClickListener extends ComponentListener {
    void onItemClick(int textId);
}
