package com.alletra.kiinii.common.view.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView that does not scroll by itself: it measures every item at full height and leaves
 * scrolling to the view around it.
 */
public class NoSlideRecyclerView extends RecyclerView {

    public NoSlideRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with a huge bound, as in ListViewInScrollView.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expand);
    }
}
