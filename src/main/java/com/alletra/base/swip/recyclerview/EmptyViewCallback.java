/*
 * Contract for an empty view: show, hide, expose its view, and attach to or detach from an
 * EMRecyclerView.
 */
package com.alletra.base.swip.recyclerview;

import android.view.View;

/*
 * 空视图操作
 *
 */
public interface EmptyViewCallback {

    void show();

    void hide();

    View getView();

    void attach(final EMRecyclerView as);

    void detach(final EMRecyclerView as);
}
