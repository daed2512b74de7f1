/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and footer
 * views after them, so every wrapped position is shifted by the header count. View types are split
 * into bands near Integer.MIN_VALUE. Headers use MIN_VALUE plus their index, and footers use
 * MIN_VALUE + 10 plus their index. Wrapped types are shifted by a per-class offset, so
 * onCreateViewHolder can tell from the type alone which band a holder belongs to. An observer on
 * the wrapped adapter re-sends its change notifications with positions moved past the headers.
 */
package com.alletra.kiinii.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包装另一个RecyclerView.Adapter，在其数据前后添加固定的头部（HeaderView）和底部（FooterView）。
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for a header or footer view; onBindViewHolder never binds anything into it.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private RecyclerView.Adapter innerAdapter;

    /**
     * Re-sends the wrapped adapter's notifications to this adapter's observers, adding the current
     * header count to each position. For example, with two headers an insert at wrapped position 0
     * is reported at 2. onChanged needs no shift because the whole set is redrawn.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderViewCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            int headerCount = getHeaderViewCount();
            notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderViewCount(), itemCount);
        }
    };

    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    /**
     * Offset added to the wrapped adapter's view types, keyed by that adapter's class, so
     * switching back to a class already seen reuses its earlier offset.
     */
    private Map<Class, Integer> viewTypeOffsets = new HashMap<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    /**
     * Unboxes the offset for the current wrapped class; setWrappedAdapter always stores one before
     * this can be called.
     */
    private int getViewTypeOffset() {
        return viewTypeOffsets.get(innerAdapter.getClass());
    }

    private void assignViewTypeOffset(Class clazz) {
        // Each new class takes the next 100-wide slot: the first gets MIN_VALUE + 20, the second
        // MIN_VALUE + 120. This keeps wrapped types above the header band (from MIN_VALUE) and the
        // footer band (from MIN_VALUE + 10).
        viewTypeOffsets.put(clazz, 100 * viewTypeOffsets.size() + Integer.MIN_VALUE + 20);
    }

    /**
     * The observer is removed from the old adapter first, so its later changes stop being
     * forwarded, and is then registered on the new one.
     */
    private void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        Class adapterClass = adapter.getClass();
        if (!viewTypeOffsets.containsKey(adapterClass)) {
            assignViewTypeOffset(adapterClass);
        }
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * No notification is sent, even though every later position moves down by one.
     */
    public void addHeaderView(View v) {
        headerViews.add(v);
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + getFooterViewCount() + getWrappedItemCount();
    }

    /**
     * Example with 2 headers, 3 wrapped items and 1 footer: position 1 gives MIN_VALUE + 1,
     * position 3 gives offset plus the wrapped type of item 1, and position 5 gives MIN_VALUE +
     * 10.
     */
    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderViewCount();
        if (position < headerCount) {
            return position + Integer.MIN_VALUE;
        } else {
            int wrappedCount = innerAdapter.getItemCount();
            if (position < headerCount + wrappedCount) {
                return getViewTypeOffset() + innerAdapter.getItemViewType(position - headerCount);
            } else {
                return Integer.MIN_VALUE + 10 + position - headerCount - wrappedCount;
            }
        }
    }

    public int getWrappedItemCount() {
        return innerAdapter.getItemCount();
    }

    /**
     * Gives false for header types and for footer types, since those lie below MIN_VALUE + 10 +
     * footer count. It gives true for wrapped types, which sit above both bands.
     */
    public boolean isFixedViewPosition(int position) {
        final int viewType = getItemViewType(position);
        if (viewType < Integer.MIN_VALUE + getHeaderViewCount()) {
            return false;
        }
        return viewType >= Integer.MIN_VALUE + 10 + getFooterViewCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderViewCount();
        // Only wrapped positions are handed on, with the header count taken off; header and footer
        // holders keep their views as created.
        if (position >= headerCount && position < headerCount + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header band is checked first, then the footer band. Any other type belongs to the
        // wrapped adapter and gets the class offset taken back off. For example, with two footers
        // MIN_VALUE + 11 selects footerViews.get(1).
        if (viewType < Integer.MIN_VALUE + getHeaderViewCount()) {
            return new FixedViewHolder(headerViews.get(viewType - Integer.MIN_VALUE));
        } else if (viewType < (Integer.MIN_VALUE + 10) + getFooterViewCount()) {
            return new FixedViewHolder(footerViews.get(viewType - (Integer.MIN_VALUE + 10)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType - getViewTypeOffset());
    }
}
