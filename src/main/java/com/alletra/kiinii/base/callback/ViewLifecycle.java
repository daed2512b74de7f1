/*
 * Declares view hooks: createView builds the root view from an inflater and container, initViews
 * takes an extra Bundle, and setupView receives the view.
 */
package com.alletra.kiinii.base.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewLifecycle {

    /**
     * custom root view creation
     */
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initViews(Bundle extra);

    void setupView(View v, Bundle savedInstanceState);

}
