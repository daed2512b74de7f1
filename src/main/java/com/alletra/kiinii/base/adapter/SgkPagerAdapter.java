/*
 * Pager adapter whose pages are a prepared list of Views. instantiateItem adds a page's view to
 * the container and returns that same view as the page key. isViewFromObject then matches by
 * identity, and destroyItem removes the view again. setViews swaps the whole list and notifies.
 */
package com.alletra.kiinii.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SgkPagerAdapter<T> extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public SgkPagerAdapter(Context context, List<View> views, List<String> titles) {
        super();
        this.views = views;
        this.titles = titles;
    }

    public View getView(int index) {
        // Returns null for a missing list or an index outside it.
        if (views != null && index >= 0 && (index < views.size())) {
            return views.get(index);
        }
        return null;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at this position rather than the object passed in, so the list
        // must not have changed since the page was added.
        container.removeView(getView(position));
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String res = "";
        if (titles != null) {
            // Titles are read by page position, so they must line up with the views.
            res = titles.get(position);
        }
        return res;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = getView(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
