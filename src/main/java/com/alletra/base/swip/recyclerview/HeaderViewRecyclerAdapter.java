/*
 * Wraps another RecyclerView adapter and shows static header views before its items and footer
 * views after them, in one position space: headers, then wrapped items, then footers. View types
 * are placed in separate bands so onCreateViewHolder can tell them apart. Header types start at
 * Integer.MIN_VALUE, footer types start 10 above it, and wrapped types are shifted by a per-class
 * offset that starts 20 above it. An inner observer relays the wrapped adapter's change
 * notifications with positions shifted past the headers. Clones share the header and footer lists
 * with the original.
 */
package com.alletra.base.swip.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 用于处理可添加header和footer的Adapter
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Cloneable {

    private RecyclerView.Adapter wrappedAdapter;
    //简单类型offset
    private Map<Class, Integer> viewTypeOffsets;
    private List<View> headerViews;
    private List<View> footerViews;
    /**
     * Registered on the wrapped adapter by setWrappedAdapter. Each callback re-emits the change on
     * this adapter shifted by the header count; for example, with 2 headers an insert at wrapped
     * position 0 becomes an insert at 2.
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
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // Both ends are shifted by the header count and reported as a single item move.
            int headerViewsCountCount = getHeaderCount();
            notifyItemMoved(fromPosition + headerViewsCountCount, toPosition + headerViewsCountCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }
    };

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        this(adapter, null, null);
    }

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter, List<View> headerViews,
                                     List<View> footerViews) {
        // Supplied lists are kept only when non-empty; otherwise a fresh list is used, so an empty
        // list passed in is not shared.
        if (headerViews != null && headerViews.size() > 0) {
            this.headerViews = headerViews;
        } else {
            this.headerViews = new ArrayList<>();
        }

        if (footerViews != null && footerViews.size() > 0) {
            this.footerViews = footerViews;
        } else {
            this.footerViews = new ArrayList<>();
        }

        this.viewTypeOffsets = new HashMap<>();
        this.setWrappedAdapter(adapter);
    }

    /**
     * setWrappedAdapter always registers the wrapped class first, so the lookup finds an entry for
     * the current adapter.
     */
    private int getViewTypeOffset() {
        return viewTypeOffsets.get(wrappedAdapter.getClass());
    }

    private void registerViewType(Class viewType) {
        // Each newly seen class gets an offset 100 above the previous one: the first gets 0*100 -
        // 2147483628 = -2147483628 and the second gets -2147483528.
        viewTypeOffsets.put(viewType, viewTypeOffsets.size() * 100 - 2147483628);
    }

    private void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        // The relay observer is moved off the previous adapter before the swap, so old
        // notifications stop reaching this wrapper.
        RecyclerView.Adapter prevAdapter = this.wrappedAdapter;
        //解除原始adapter和dataObserver的关联
        //把传递过来的adapter和dataObserver进行关联
        if (prevAdapter != null) {
            prevAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.wrappedAdapter = wrappedAdapter;
        Class viewType = wrappedAdapter.getClass();
        if (!viewTypeOffsets.containsKey(viewType)) {
            registerViewType(viewType);
        }
        this.wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * 在指定位置添加footerView
     */
    public boolean addFooterViewAt(int index, View view) {
        // A null or duplicate view returns false. The notified position is headers + wrapped items
        // + index; for example, 2 headers, 5 items and index 0 give 7.
        boolean added = false;
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(index, view);
            added = true;
            notifyItemInserted(headerViews.size() + getWrappedItemCount() + index);
        }
        return added;
    }

    /**
     * 添加footerView到尾部
     */
    public boolean addFooterView(View view) {
        return addFooterViewAt(getFooterCount(), view);
    }

    /**
     * 根据位置添加headerView
     */
    public boolean addHeaderView(int index, View view) {
        // List.add throws IndexOutOfBoundsException when index exceeds the header count.
        if (view == null) {
            return false;
        }
        if (!headerViews.contains(view)) {
            headerViews.add(index, view);
            notifyItemInserted(headerViews.indexOf(view));
            return true;
        }
        return false;
    }

    @Override
    protected HeaderViewRecyclerAdapter clone() {
        // A new wrapper over the same wrapped adapter; the header and footer lists are then
        // assigned by reference, so changes made through either wrapper show in both.
        final HeaderViewRecyclerAdapter clone = new HeaderViewRecyclerAdapter(getWrappedAdapter());
        clone.headerViews = headerViews;
        clone.footerViews = footerViews;
        return clone;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 wrapped items and 1 footer: position 1 gives MIN_VALUE + 1; position 4
        // maps to wrapped position 2 and its type plus the class offset; position 7 gives 5 -
        // 2147483638 - 5 = -2147483638, the first footer type.
        int headerViewsCount = getHeaderCount();
        if (position < headerViewsCount) {
            //根据位置来获取
            return position + Integer.MIN_VALUE;
        } else {
            int adjustedPosition;
            int adapterCount;
            //原始adapter条目数
            adapterCount = wrappedAdapter.getItemCount();
            adjustedPosition = position - headerViewsCount;
            if (adjustedPosition < adapterCount) {
                int type = wrappedAdapter.getItemViewType(adjustedPosition);
                return getViewTypeOffset() + type;
            } else {
                return adjustedPosition - 2147483638 - adapterCount;
            }
        }
    }


    public int getFooterCount() {
        return footerViews.size();
    }

    public boolean isEmpty() {
        return getWrappedItemCount() == 0;
    }

    List<View> getFooterViews() {
        return footerViews;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    List<View> getHeaderViews() {
        return headerViews;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public int getWrappedItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions are not bound because their holders wrap fixed views.
        int headerCount = getHeaderCount();
        if (position >= headerCount) {
            int adjPosition = position - headerCount;
            int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The header band is checked first because it is the lowest. A footer type maps back by
        // adding 2147483638, so -2147483638 selects footer 0. Any other type has the class offset
        // removed to recover the wrapped adapter's own type.
        if (viewType < getHeaderCount() + Integer.MIN_VALUE) {
            vh = new StaticViewHolder(headerViews.get(viewType - Integer.MIN_VALUE));
        } else if (viewType < getFooterCount() - 2147483638) {
            vh = new StaticViewHolder(footerViews.get(viewType - -2147483638));
        } else {
            //获取原始viewType
            vh = wrappedAdapter.onCreateViewHolder(parent, viewType - getViewTypeOffset());
        }
        return vh;
    }

    public boolean removeFooterView(View view) {
        if (!footerViews.contains(view)) {
            return false;
        }
        // The index is read before removal, so the notified position is where the footer sat.
        int index = footerViews.indexOf(view);
        boolean removed = footerViews.remove(view);
        if (removed) {
            notifyItemRemoved(headerViews.size() + getWrappedItemCount() + index);
        }
        return removed;
    }

    /**
     * Gives a header or footer view full-width layout params (MATCH_PARENT, WRAP_CONTENT) and
     * stores the holder as the view's tag, so getTag returns it.
     */
    public static class StaticViewHolder extends RecyclerView.ViewHolder {

        public StaticViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            //增加引用，方便获取
            itemView.setTag(this);
        }

    }

}
