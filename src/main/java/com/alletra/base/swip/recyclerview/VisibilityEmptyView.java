/*
 * Empty-state view that shows and hides one wrapped view by toggling its visibility and needs no
 * setup when attached or detached.
 */
package com.alletra.base.swip.recyclerview;

import android.view.View;

public class VisibilityEmptyView implements EmptyView {

    private View view;

    public VisibilityEmptyView(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void attachTo(EMRecyclerView recyclerView) {

    }

    @Override
    public void detachFrom(EMRecyclerView recyclerView) {

    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }
}
