/*
 * Holds one item of type T and takes a click listener typed to that same T.
 */
package com.alletra.kiinii.common.callback;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;

/**
 * @文件 ItemHolder
 * @描述 Holder
 */

public interface ItemHolder<T> {
    void setData(T data);

    void setSgkOnClickListener(SgkItemClickListener<T> sgkItemClickListener);
}
