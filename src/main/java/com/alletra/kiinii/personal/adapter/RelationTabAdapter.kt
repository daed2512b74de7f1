/*
 * Pages for the relation tabs, with titles from a string array resource. replaceFragments moves
 * baseId forward by the old count before it clears the list. Because the item ids change, the new
 * fragments do not share ids with the ones they replace. Positions are reported from the current
 * list, so the pager can tell which fragments were removed.
 */
package com.alletra.kiinii.personal.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

import com.alletra.kiinii.R

/**
 * 我的关系Tab指示器
 */

class RelationTabAdapter(private val context: Context, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    private val indicatorTitles = context.resources.getStringArray(R.array.relation_indicator)
    private val fragments = mutableListOf<Fragment>()
    /**
     * Start of the item id range for the current set. It only ever grows, by the size of each set
     * that gets replaced.
     */
    private var baseId = 0L

    fun addFragments(list: List<Fragment>) {
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceFragments(list: List<Fragment>) {
        // Must run before clear(), because it reads the size of the outgoing list.
        baseId += fragments.size
        fragments.clear()
        addFragments(list)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        return baseId + position
    }

    override fun getItemPosition(`object`: Any): Int {
        val index = fragments.indexOf(`object`)
        // A fragment that is not in the current list, for example one left over from before a
        // replace, is marked for removal.
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        return indicatorTitles[position]
    }
}
