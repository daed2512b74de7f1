/*
 * Pages over a caller-supplied list of BaseFragment through FragmentStatePagerAdapter, which
 * builds each page from getItem and saves its state when the page is destroyed. destroyItem and
 * instantiateItem only pass the call to the base class.
 */
package com.alletra.kiinii.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.alletra.kiinii.base.fragment.BaseFragment;

import java.util.List;

public class SgkFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	
    private List<BaseFragment> fragments;

    public SgkFragmentStatePagerAdapter(FragmentManager fm, List<BaseFragment> fs) {
        super(fm);
        fragments = fs;
    }
    
    public List<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
    	// A null list reports zero pages, so getItem is never called in that case.
    	if(fragments == null)
    		return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Reads the list directly, so it depends on getCount having bounded the position.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
