/*
 * Base fragment that binds ButterKnife-annotated fields to the created view and stores the host
 * activity at that point, so activity and getNewBaseActivity are null before onViewCreated.
 */
package com.alletra.kiinii.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.alletra.kiinii.base.activity.NewBaseActivity;

public class NewBaseFragment extends Fragment {

    public Activity activity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        activity = getActivity();
    }

    protected NewBaseActivity getNewBaseActivity() {
        if (activity instanceof NewBaseActivity) {
            return (NewBaseActivity) activity;
        }
        return null;
    }

    protected void setActivityTitle(@NonNull String title) {
        // Uses getActivity directly, so it throws a NullPointerException while the fragment is
        // detached.
        getActivity().setTitle(title);
    }
}
