/*
 * ListView base adapter over a list of T with helpers to add, insert, remove and replace items;
 * subclasses supply the row views. Helpers without "Notify" in their name only change the list, so
 * notifyDataSetChanged or a Notify variant must follow before the list redraws. addAllItemsFirst
 * and insertItem notify on their own. Row clicks go through onClickView to the listener set by
 * setItemClickListener.
 */
package com.alletra.kiinii.base.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SgkBaseAdapter<T> extends BaseAdapter {

    /**
     * Held by reference as passed in, so changes made through the adapter also show in the
     * caller's list.
     */
    protected List<T> dataList;
    protected Context context;
    protected SgkItemClickListener<T> itemClickListener;

    public SgkBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;

    }

    /**
     * A null item is ignored. With no list held, a new ArrayList is created for the item. No
     * notification is sent.
     */
    public void addItem(T item) {
        if (dataList != null && item != null)
            dataList.add(item);
        else if (dataList == null && item != null) {
            dataList = new ArrayList<>();
            dataList.add(item);
        }
    }

    public void addAllItems(List<T> value) {
        // When no list is held, value itself is taken, even a null or empty one. A null or empty
        // value leaves a held list as it is.
        if (dataList != null && CollectionUtils.isNotEmptyList(value))
            dataList.addAll(value);
        else if (dataList == null)
            dataList = value;
    }

    /**
     * Puts value ahead of the existing items in its own order and notifies only when something was
     * added. Null handling is the same as in addAllItems.
     */
    public void addAllItemsFirst(List<T> value) {
        if (dataList != null && CollectionUtils.isNotEmptyList(value)) {
            dataList.addAll(0, value);
            notifyDataSetChanged();
        } else if (dataList == null)
            dataList = value;
    }

    /**
     * When items were prepended, observers are notified twice: once inside addAllItemsFirst and
     * once here.
     */
    public void addAllItemsFirstNotify(List<T> value) {
        addAllItemsFirst(value);
        notifyDataSetChanged();
    }

    public void addAllItemsNotify(List<T> values) {
        addAllItems(values);
        notifyDataSetChanged();
    }

    /**
     * index may equal getCount() to append at the end. An out-of-range index is only logged. With
     * no list held, only index 0 passes the check, and then nothing is inserted because the list
     * is null.
     */
    public void insertItem(int index, T value) {
        if (index >= 0 && index <= getCount()) {
            if (dataList != null && value != null) {
                dataList.add(index, value);
                notifyDataSetChanged();
            }
        } else {
            Log.e(TAG, "Invalid index " + index + ", size is " + getCount());
        }
    }

    public void addItemNotify(T item) {
        addItem(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires a list to be held, because its size is read without a null check. Out-of-range
        // positions return null.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids change whenever items move.
        return position;
    }

    /**
     * Clears the held list in place, which also empties the caller's list; no notification is
     * sent.
     */
    public void clearItems() {
        if (dataList != null)
            dataList.clear();
    }

    public void clearItemsNotify() {
        clearItems();
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return dataList == null || dataList.size() == 0;
    }

    public Context getContext() {
        return context;
    }

    public T getItemAt(int index) {
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * @param v
     * @param type     主要用来区分点击的时item上的哪个view
     * @param position 点击的哪个item
     * @param data     当前position item 的数据
     */

    protected void onClickView(View v, int type, int position, T data) {
        // Without a listener the click is only logged as a warning.
        if (itemClickListener != null) {
            itemClickListener.clickView(v, type, position, data);
        } else {
            Log.w(TAG, "onClickView: Listener object is null");
        }
    }

    private static final String TAG = "SgkBaseAdapter";


    /**
     * 用于data数据变化的刷新
     *
     * @param newDataList
     */
    public void refreshDataList(List<T> newDataList) {
        // Replaces the held reference; a null list makes getCount return 0.
        dataList = newDataList;
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshDataListNotify(List<T> newDataList) {
        // Notifies twice: once inside refreshDataList and once here.
        refreshDataList(newDataList);
        notifyDataSetChanged();
    }


    /**
     * Returns the removed item, or null when no list is held or the position is out of range; no
     * notification is sent.
     */
    public T removeItemAt(int position) {
        T res = null;
        if (dataList != null && position >= 0 && position < dataList.size()) {
            res = dataList.remove(position);
        }
        return res;
    }

    /**
     * 注册数据变化的监听器
     *
     * @param mListener
     */
    public void setDataObserver(DataSetObserver mListener) {
        // A null observer is ignored rather than registered.
        if (mListener != null) {
            registerDataSetObserver(mListener);
        }
    }


    /**
     * 监听器
     *
     * @param listener
     */
    public void setItemClickListener(SgkItemClickListener<T> listener) {
        itemClickListener = listener;
    }


}
