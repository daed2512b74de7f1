/*
 * Abstract RelativeLayout base with the same pattern as the linear variant. Every constructor
 * hands setup to initAttrs, subclasses inflate into this view, and clicks go to an optional
 * SgkItemClickListener. getRootView is overridden so callers reach the inflated layout instead of
 * the window's root once inflateLayout has run.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;

public abstract class BRelativeLayout extends RelativeLayout {

    protected SgkItemClickListener clickListener;
    protected View rootView;

    public BRelativeLayout(Context context) {
        super(context);
        initAttrs(context, null, -1);
    }


    /**
     * Passes all four values through, and does nothing while no listener is set.
     */
    protected void clickView(View v, int position, int pos, Object object) {
        if (clickListener != null) {
            clickListener.clickView(v, position, pos, object);
        }
    }

    /**
     * The listener supplies pos and data for a plain item click.
     */
    protected void onItemClick(View view, int position) {
        if (clickListener != null)
            clickListener.clickView(view, position, clickListener.getPos(), clickListener.getData());
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast, so a wrong T fails at the caller's assignment. rootView must be set by
        // inflateLayout first, or this throws NullPointerException.
        return (T) rootView.findViewById(id);
    }

    /**
     * This replaces View.getRootView, which normally returns the top of the window's hierarchy.
     * Here it returns this layout after inflateLayout, and the window's root before or without it.
     */
    @Override
    public View getRootView() {
        return rootView != null ? rootView : super.getRootView();
    }

    protected void inflateLayout(int layoutId) {
        // inflate with this view as the root attaches the children and returns this view, which is
        // what getRootView then reports.
        rootView = inflate(getContext(), layoutId, BRelativeLayout.this);
    }

    protected void showToast(String msg) {
        // Blank text or a null context means no toast is shown.
        if (StringUtils.isNotBlank(msg) && getContext() != null)
            ToastUtils.show(getContext(), msg);
    }


    public void setOnClickEvent(SgkItemClickListener clickEvent) {
        clickListener = clickEvent;
    }

    public BRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, -1);
    }

    public BRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected abstract void initAttrs(Context context, AttributeSet attrs, int defStyleAttr);
}
