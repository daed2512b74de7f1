/*
 * Entry page of an application flow. The apply button forwards this fragment's own arguments to
 * TypeApplyForInfoFragment, and the exit area goes back. Both buttons share one click handler that
 * tells them apart by view id.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.PageManager;

public class ApplyForFragment extends BaseFragment implements View.OnClickListener {

    private Button applyButton;
    private RelativeLayout exitLayout;

    /**
     * Only type 28 opens a page; any other type does nothing.
     */
    public void openApplyInfo(int type, Bundle bundle) {
        switch (type) {
            case 28:
                // The bundle is passed on unchanged, along with 3 as the last argument.
                pageManager.navigateTo(TypeApplyForInfoFragment.class, bundle, 3);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_apply_for, container, false);
    }

    @Override
    public void prepare(Bundle bundle) {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        applyButton = findViewById(R.id.btn_apply_for);
        exitLayout = findViewById(R.id.rl_toolbar_exit);
        pageManager = PageManager.fromActivity(getBaseActivity());
        applyButton.setOnClickListener(this);
        exitLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == applyButton.getId()) {
            // getArguments is passed as is, so the next page gets null when this fragment had no
            // arguments.
            openApplyInfo(28,getArguments());
            return;
        }

        if (v.getId() == exitLayout.getId()) {
            goBack();
            return;
        }
    }

}
