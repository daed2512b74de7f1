package com.alletra.kiinii.personal.adapter

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.alletra.kiinii.R
import com.alletra.kiinii.personal.fragment.BasePostManagerFragment

/**
 * 我的发布 Tab 指示器
 */

class PublishTabAdapter(private val context: Context, fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    private val indicatorTitles = context.resources.getStringArray(R.array.my_publish_indicator)
    private val fragments = mutableListOf<BasePostManagerFragment>()

    fun addFragments(list: List<BasePostManagerFragment>) {
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Clears and then adds, so only one data-set change is notified.
     */
    fun replaceFragments(list: List<BasePostManagerFragment>) {
        fragments.clear()
        addFragments(list)
    }

    override fun getItem(position: Int): BasePostManagerFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are indexed by page position, so the string array needs at least as many entries
        // as there are fragments.
        return indicatorTitles[position]
    }
}
