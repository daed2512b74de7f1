/*
 * Inflates the order express layout and does nothing more: bindView and prepare are empty, so no
 * views are bound and no data is loaded.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;

public class OrderExpressFragment extends BaseFragment {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_order_express, container, false);
    }

    @Override
    public void bindView(View realContentView, Bundle savedInstanceState) {

    }

    @Override
    public void prepare(Bundle savedInstanceState) {

    }
}
