/*
 * Contract for a view shown when a recycler view is empty, attached and detached from it.
 */
package com.alletra.base.swip.recyclerview;

import android.view.View;

public interface EmptyView {
    View getView();

    void attachTo(EMRecyclerView recyclerView);

    void show();

    void detachFrom(EMRecyclerView recyclerView);

    void hide();
}
