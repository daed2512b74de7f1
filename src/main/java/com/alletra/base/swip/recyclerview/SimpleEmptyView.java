package com.alletra.base.swip.recyclerview;

import android.view.View;

/**
 * An implementation of the EmptyViewCallback interface that manages a view
 * as an empty view. 控制空view显示隐藏
 */
public class SimpleEmptyView implements EmptyViewCallback {

    private View view;

    /**
     * Shows and hides the given view; EMRecyclerView passes the whole id_empty container.
     */
    public SimpleEmptyView(View emptyView) {
        this.view = emptyView;
    }

    @Override
    public void hide() {
        // GONE, so the hidden view takes no layout space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void attach(final EMRecyclerView as) {
    }

    @Override
    public void detach(final EMRecyclerView as) {
    }

    @Override
    public View getView() {
        return view;
    }
}
