/*
 * Click listener that also reports the clicked view's id, a position and an optional tag.
 */
package com.alletra.kiinii.b.callback;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * item click
 */
public interface ViewClickListener<T> extends View.OnClickListener {
    void clickView(View view, int viewId, int position, @Nullable T tag);
}
