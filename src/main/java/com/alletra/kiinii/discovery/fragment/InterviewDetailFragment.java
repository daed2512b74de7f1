package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.fragment.BaseFragment;

/**
 * 访谈详情Fragment
 */
public class InterviewDetailFragment extends BaseFragment {
    /**
     * No layout is inflated, and bindView and prepare do nothing, so this fragment shows no
     * content.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void prepare(Bundle arguments) {

    }
}
