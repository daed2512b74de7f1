/*
 * Holds the fragments for the publish tabs and the page titles that come from a string array
 * resource. addFragments appends pages, and replaceFragments swaps out the whole set. Both refresh
 * the pager through notifyDataSetChanged. When the set is swapped, baseId moves forward so the new
 * pages get fresh item ids.
 */
package com.alletra.kiinii.personal.adapter

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.alletra.kiinii.R
import com.alletra.kiinii.personal.fragment.BasePostManagerFragment

/**
 * 我的发布 Tab 指示器
 */

class PublishTabAdapter(private val context: Context, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    private val indicatorTitles = context.resources.getStringArray(R.array.my_publish_indicator)
    private val fragments = mutableListOf<BasePostManagerFragment>()
    /**
     * Offset added to every item id. It grows by the old page count on each replace, so item ids
     * from different page sets never overlap.
     */
    private var baseId = 0L

    fun addFragments(list: List<BasePostManagerFragment>) {
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceFragments(list: List<BasePostManagerFragment>) {
        // Example: three old pages had ids 0, 1 and 2. After the replace baseId is 3, so the new
        // pages get ids 3, 4 and 5.
        baseId += fragments.size
        fragments.clear()
        addFragments(list)
    }

    override fun getItem(position: Int): BasePostManagerFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemId(position: Int): Long {
        return baseId + position
    }

    override fun getItemPosition(item: Any): Int {
        val index = fragments.indexOf(item)
        // Old fragments that are no longer in the list return POSITION_NONE, so the pager drops
        // them after a replace instead of keeping them.
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The position must fall inside the title array as well as the fragment list.
        return indicatorTitles[position]
    }
}
