/*
 * Abstract LinearLayout base that sends setup from all three constructors into initAttrs and
 * routes child clicks to a shared SgkItemClickListener. Subclasses inflate their layout into this
 * view with inflateLayout, look up children with findView, and report clicks through the
 * onItemClick variants. Those variants fill in pos and data from the listener when the caller does
 * not pass them.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;

public abstract class BLinearLayout extends LinearLayout {

    protected SgkItemClickListener clickListener;
    protected View rootView;

    public BLinearLayout(Context context) {
        super(context);
        initAttrs(context, null, -1);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) rootView.findViewById(resId);
    }

    protected void inflateLayout(int layoutId) {
        // With this view as the parent, inflate attaches the layout's children and returns this
        // view, so rootView ends up being this layout.
        rootView = inflate(getContext(), layoutId, BLinearLayout.this);
    }

    /**
     * The listener supplies its own pos and data. Nothing happens until setOnClickEvent has been
     * called.
     */
    protected void onItemClick(View view, int position) {
        if (clickListener != null)
            clickListener.clickView(view, position, clickListener.getPos(), clickListener.getData());
    }


    /**
     * All four values go through unchanged.
     */
    protected void onViewClick(View view, int position, int pos, Object data) {
        if (clickListener != null)
            clickListener.clickView(view, position, pos, data);
    }

    protected void onItemClickWithData(View view, int position, Object data) {
        if (clickListener != null)
            clickListener.clickView(view, position, clickListener.getPos(), data);
    }

    /**
     * Blank messages and a missing context are dropped without showing a toast.
     */
    protected void showToast(String msg) {
        if (StringUtils.isNotBlank(msg) && getContext() != null)
            ToastUtils.show(getContext(), msg);
    }

    public void setOnClickEvent(SgkItemClickListener clickEvent) {
        clickListener = clickEvent;
    }

    public BLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes -1 as the style, the same value the one-argument constructor uses.
        initAttrs(context, attrs, -1);
    }

    public BLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected abstract void initAttrs(Context context, AttributeSet attrs, int defStyleAttr);
}
