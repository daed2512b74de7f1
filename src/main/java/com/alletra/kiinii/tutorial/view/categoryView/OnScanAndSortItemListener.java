/*
 * Callbacks reporting a primary or secondary option choice, or a child item picked together with
 * its parent category.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import com.alletra.kiinii.common.model.CategoryInfo;

public interface OnScanAndSortItemListener {
    void onSecondaryOptionSelected();

    void onCategoryItemSelected(CategoryInfo father, CategoryInfo.ChildrenBean son);

    void onPrimaryOptionSelected();
}
