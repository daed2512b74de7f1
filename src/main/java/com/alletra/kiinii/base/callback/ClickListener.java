/*
 * Click listener that adds a clickView hook carrying view type, id and nullable data.
 */
package com.alletra.kiinii.base.callback;

import android.support.annotation.Nullable;
import android.view.View;

public interface ClickListener<T> extends View.OnClickListener {

    void clickView(View v, int viewType, int id, @Nullable T data);
}
