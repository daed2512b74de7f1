/*
 * Turns an empty-layout resource id into an EmptyViewCallback. Ids not above zero give null. An
 * inflated root that implements the interface is used directly and never added to the parent; any
 * other root is added to the parent, and the parent is wrapped in SimpleEmptyView.
 */
package com.alletra.base.swip.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 构建空视图
 *
 */
public class EmptyViewFactory {

    public EmptyViewCallback create(ViewGroup emptyViewParent, int emptyViewId) {
        EmptyViewCallback emptyViewCallback = null;
        if (emptyViewId > 0) {
            View userEmptyView = LayoutInflater.from(emptyViewParent.getContext()).inflate(emptyViewId, null);
            if (userEmptyView instanceof EmptyViewCallback) {
                emptyViewCallback = (EmptyViewCallback) userEmptyView;
            } else {
                emptyViewParent.addView(userEmptyView);//添加空视图
                emptyViewCallback = new SimpleEmptyView(emptyViewParent);
            }
        }
        return emptyViewCallback;
    }

}
