package com.alletra.kiinii.common.view.recycleview;

/**
 * An adapter whose items can be dragged to another place or swiped away.
 */
public interface ItemTouchAdapter {

    void onMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
