/*
 * Base RecyclerView adapter over a list of T, with an optional header at position 0 and an
 * optional footer after the items. Subclasses build holders in getViewHolder and bind rows, using
 * the three TYPE_ constants from getItemViewType to tell the kinds apart. Helpers without "Notify"
 * in their name only change the list, so notifyDataSetChanged or a Notify variant must follow. The
 * list is the caller's own reference. A click position is stored for subclasses, and clicks go
 * through onClickView to a SgkItemClickListener.
 */
package com.alletra.kiinii.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SgkRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "SgkRecycleAdapter";

    /**
     * Row kinds returned by getItemViewType and passed on to getViewHolder.
     */
    public final static int TYPE_ITEM   = 0x64;
    public final static int TYPE_FOOTER = 0x65;
    public final static int TYPE_HEADER = 0x66;
    protected List<T> mList;
    protected Context mContext;
    /**
     * Starts at 0 and is only stored here. setClickPositionNotify also redraws, so binding code
     * can read the new value.
     */
    private int mClickPosition = 0;

    protected SgkItemClickListener mSgkOnClickListener;
    private View mFooterView;
    private View mHeaderView;
    protected RecyclerView mRecycleView;

    public SgkRecycleAdapter(Context context, RecyclerView view, List<T> data) {
        mContext = context;
        mList = data;
        mRecycleView = view;
    }

    /**
     * Null or empty data is ignored. With no list held, data itself becomes the list without
     * copying, so later adds also write into the caller's list.
     */
    public void addAll(List<T> data) {
        if (CollectionUtils.isNotEmptyList(data) && mList != null)
            mList.addAll(data);
        else if (CollectionUtils.isNotEmptyList(data) && mList == null)
            mList = data;
    }

    public void addAllInFirst(List<T> data) {
        // When no list is held, data itself is taken, even a null or empty one. Null or empty data
        // leaves a held list as it is.
        if (mList != null && CollectionUtils.isNotEmptyList(data))
            mList.addAll(0, data);
        else if (mList == null)
            mList = data;
    }

    public void addAllInFirstNotify(List<T> data) {
        addAllInFirst(data);
        notifyDataSetChanged();
    }

    public void addAllNotify(List<T> data) {
        addAll(data);
        notifyDataSetChanged();
    }

    /**
     * A null item is ignored. With no list held, a new ArrayList is created, and the adapter
     * notifies in both cases.
     */
    public void addNotify(T item) {
        if (mList != null && item != null) {
            mList.add(item);
            notifyDataSetChanged();
        } else if (mList == null && item != null) {
            mList = new ArrayList<>();
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mList != null)
            mList.clear();
    }

    public void clearNotify() {
        clear();
        notifyDataSetChanged();
    }

    public boolean contains(T item) {
        if (mList != null && item != null)
            return mList.contains(item);
        return false;
    }

    /**
     * Returns a new list, so changing it leaves the adapter's data alone. With no list held it
     * returns an empty list.
     */
    public List<T> copyDataList() {
        List<T> res = new ArrayList<>();
        if (mList != null)
            res.addAll(mList);
        return res;
    }

    public int getClickPosition() {
        return mClickPosition;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * With a header, the position is read as an adapter position and shifted down by one, with no
     * range check, e.g. 3 gives mList.get(2), so only item positions may be passed. Without a
     * header, an out-of-range position gives null.
     */
    public T getData(int position) {
        if (mList != null) {
            if (mHeaderView != null) {
                return mList.get(position - 1);
            } else if (CollectionUtils.isNotEmptyList(mList) && position < mList.size()) {
                return mList.get(position);
            }
        }
        return null;
    }

    public int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    public List<T> getDataList() {
        return mList;
    }


    public View getFooterView() {
        return mFooterView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public synchronized int getItemCount() {
        // With no list held the count is 0 even when a header or footer is set, so neither is
        // shown. For example, a header, a footer and 3 items give 5.
        if (mFooterView != null && mHeaderView != null) {
            return mList != null ? mList.size() + 2 : 0;
        } else if (mFooterView != null || mHeaderView != null) {
            return mList != null ? mList.size() + 1 : 0;
        } else {
            return mList != null ? mList.size() : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and 3 items: 0 is TYPE_HEADER, 1 to 3 are TYPE_ITEM, and
        // 4 is TYPE_FOOTER. With no list held every position is TYPE_ITEM.
        if (mList != null && mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if (mList != null && mFooterView != null
                && position >= mList.size() + (mHeaderView != null ? 1 : 0)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    public RecyclerView getRecycleView() {
        return mRecycleView;
    }


    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    public synchronized boolean isEmpty() {
        return mList == null || mList.size() == 0;
    }

    /**
     * Compares with the last list index, size - 1, without adding one for a header.
     */
    protected boolean isLastPosition(int position) {
        if (mList != null && position == mList.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The position argument fills clickView's type parameter. Position and data come from the
     * values stored in the listener.
     */
    protected void onClickView(View view, int position) {
        if (mSgkOnClickListener != null) {
            mSgkOnClickListener.clickView(view, position, mSgkOnClickListener.getPos(), mSgkOnClickListener.getData());
        } else {
            Log.w(TAG, "onClickView: Listener object is null");
        }
    }

    /**
     * The type and position come from the caller; the data comes from the listener's stored value.
     */
    protected void onClickView(View view, int type, int position) {
        if (mSgkOnClickListener != null) {
            mSgkOnClickListener.clickView(view, type, position, mSgkOnClickListener.getData());
        } else {
            Log.w(TAG, "onClickView: Listener object is null");
        }
    }

    protected void onClickView(View view, int type, int position, Object data) {
        if (mSgkOnClickListener != null) {
            mSgkOnClickListener.clickView(view, type, position, data);
        } else {
            Log.w(TAG, "onClickView: Listener object is null");
        }
    }

    /**
     * Replaces the list reference without notifying.
     */
    public void refresh(List<T> data) {
        mList = data;
    }

    public void refreshNotify() {
        notifyDataSetChanged();
    }

    public void refreshNotify(List<T> data) {
        refresh(data);
        notifyDataSetChanged();
    }

    public T remove(int position) {
        T item = null;
        if (mList != null && position >= 0 && position < mList.size()) {
            item = mList.remove(position);
        }
        return item;
    }

    /**
     * Removes the first equal element, if any. It does nothing when the list is null or empty and
     * sends no notification.
     */
    public void remove(T item) {
        if (CollectionUtils.isNotEmptyList(mList))
            mList.remove(item);
    }

    public T removeNotify(int position) {
        T res = null;
        if (mList != null && position >= 0 && position < mList.size()) {
            res = mList.remove(position);
            notifyDataSetChanged();
        }
        return res;
    }

    public void removeNotify(T item) {
        if (CollectionUtils.isNotEmptyList(mList)) {
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * index may equal getDataCount() to append. With no list held, or a null item, nothing is
     * added; an out-of-range index is only logged.
     */
    public void addNotify(int index, T item) {
        if (index >= 0 && index <= getDataCount()) {
            if (mList != null && item != null) {
                mList.add(index, item);
                notifyDataSetChanged();
            }
        } else {
            Log.e(TAG, "position is out of index");
        }
    }

    public void setClickPosition(int clickPosition) {
        mClickPosition = clickPosition;
    }

    public void setClickPositionNotify(int clickPosition) {
        mClickPosition = clickPosition;
        notifyDataSetChanged();
    }

    public void setDataObserver(RecyclerView.AdapterDataObserver mDataObserver) {
        if (mDataObserver != null) {
            registerAdapterDataObserver(mDataObserver);
        }
    }

    /**
     * A null view is ignored, so an existing footer stays set. A new footer starts GONE until
     * showFooterView(true) is called.
     */
    public void setFooterView(View view) {
        if (view != null) {
            mFooterView = view;
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null removes the header from the counts; no notification is sent.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public void setOnItemListener(SgkItemClickListener<T> listener) {
        mSgkOnClickListener = listener;
    }

    public void showFooterView(boolean show) {
        // Only changes visibility; the footer row is still counted by getItemCount.
        if (mFooterView == null) return;

        if (show) {
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void swap(int from, int to) {
        // Only from is range-checked here; Collections.swap throws IndexOutOfBoundsException for a
        // to outside the list.
        if (mList != null && from >= 0 && from < mList.size()) {

            Collections.swap(mList, from, to);
            notifyDataSetChanged();
        }
    }

    public static class SgkViewHolder extends RecyclerView.ViewHolder {

        public SgkViewHolder(View itemView) {
            super(itemView);
        }
    }
}
