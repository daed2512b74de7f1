/*
 * Pages over a list of BaseFragment with a matching title list, built on
 * FragmentStatePagerAdapter. addFragment and removeFragment edit the list without notifying, so
 * notifyDataSetChanged must follow. Because getItemPosition returns POSITION_NONE, that call
 * rebuilds every page instead of keeping any at its old position.
 */
package com.alletra.kiinii.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alletra.kiinii.base.fragment.BaseFragment;

import java.util.List;

public class SgkFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;
    private List<String> titles;

    public SgkFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fs, List<String> titles) {
        super(fm);
        fragments = fs;
        this.titles = titles;
    }

    /**
     * index may equal the size, which appends. An out-of-range index or a missing list leaves the
     * pages unchanged.
     */
    public void addFragment(int index, BaseFragment f) {
        if (fragments != null && index >= 0 && index <= fragments.size()) {
            fragments.add(index, f);
        }
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void removeFragment(int index) {
        if (fragments != null && fragments.size() > 0 && index < fragments.size() && index >= 0) {
            fragments.remove(index);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        if (fragments == null)
            return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With no list, getCount is 0, so the pager never asks for a page.
        if (fragments == null)
            return null;
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null)
            return "";
        // Titles are read by page position, so the title list needs at least as many entries as
        // there are fragments.
        return titles.get(position);
    }
}
