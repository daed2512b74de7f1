/*
 * Three view hooks: createView returns a view from inflater and container, bindView takes a view,
 * prepare takes saved state.
 */
package com.alletra.kiinii.b.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**创建视图接口
 */
public interface ViewProvider {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void bindView(View view, Bundle savedInstanceState);

    void prepare(Bundle savedInstanceState);
}
