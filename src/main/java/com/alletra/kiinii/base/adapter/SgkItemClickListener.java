/*
 * Click listener that stores a data item, a position and a type for one view, set through its
 * setters. When the view is clicked, it passes these stored values, with the view, to clickView
 * from ViewClickListener.
 */
package com.alletra.kiinii.base.adapter;

import android.view.View;

import com.alletra.kiinii.b.callback.ViewClickListener;

public abstract class SgkItemClickListener<T> implements ViewClickListener<T> {
    protected T mData;
    protected int mPos;
    protected int mType;

    public T getData() {
        return mData;
    }

    public int getPos() {
        return mPos;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void onClick(View v) {
        clickView(v, getType(), getPos(), mData);
    }

    public void setData(T data) {
        this.mData = data;
    }

    public void setPos(int pos) {
        this.mPos = pos;
    }

    public void setType(int type) {
        this.mType = type;
    }

}
