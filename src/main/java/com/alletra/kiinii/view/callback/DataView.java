/*
 * Item view contract: it is filled from a data item of type T and given a click listener typed to
 * the same T.
 */
package com.alletra.kiinii.view.callback;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;

/**
 * ItemView数据填充
 */

public interface DataView<T> {
    void setData(T data);
    void setSgkOnClickListener(SgkItemClickListener<T> itemClickListener);
}
