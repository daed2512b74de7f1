/*
 * When bound, this fragment inflates the shopping layout, sets the title on the host activity's
 * shared toolbar from a string resource and hides the toolbar's right-hand text; prepare does
 * nothing.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.callback.ToolBarHost;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

public class ShoppingFragment extends BaseFragment {
    @Override
    public void prepare(Bundle bundle) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_personal_shopping, view, false);
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        initToolBar();
    }

    private void initToolBar() {
        // The context must implement ToolBarHost and its toolbar must be an SgkToolBar, or these
        // casts throw ClassCastException.
        ToolBarHost host = (ToolBarHost) getContext();
        SgkToolBar sgkToolBar = (SgkToolBar) host.getToolBar();
        sgkToolBar.setTitle(getString(2131099963));
        sgkToolBar.setRightTextVisible(View.GONE);
    }
}
