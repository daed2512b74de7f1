/*
 * Callbacks for choosing the hottest or latest order, or a category's child entry.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import com.alletra.kiinii.common.model.CategoryInfo;

public interface OnScanAndSortListener {

    void onHottestSelected();

    void onLatestSelected();

    void onChildSelected(CategoryInfo first,CategoryInfo.ChildrenBean child);
}
