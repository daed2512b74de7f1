/*
 * Shows a user's relations as three swipeable tabs under a toolbar whose back action returns to
 * the previous page. bindView does all the setup in order: it finds the pager and tab strip,
 * creates the adapter, adds the toolbar, fills the adapter with three FriendsFragment pages and
 * then attaches it to the pager. The three private fields are set once in bindView and read by the
 * helper methods, so those helpers only work after bindView has assigned them.
 */
package com.alletra.kiinii.personal.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.base.fragment.BaseFragment
import com.alletra.kiinii.common.util.PageManager
import com.alletra.kiinii.common.view.toolbar.SgkToolBar
import com.alletra.kiinii.personal.adapter.RelationTabAdapter

class RelationFragment : BaseFragment() {
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var tabAdapter: RelationTabAdapter? = null

    override fun prepare(savedInstanceState: Bundle?) {}

    private fun loadTabFragments() {
        // The order of the adds sets the tab order: friends, followings, followers. The capacity
        // of 3 matches the three pages.
        val fragments = ArrayList<Fragment>(3)
        var fragment: Fragment = FriendsFragment()
        // Each page gets its own new Bundle. Reusing one Bundle would make all three fragments
        // share it, so every page would read the last FRIEND_TYPE, "followers".
        var args = Bundle()
        args.putString("FRIEND_TYPE", "friends")
        // The same key is set to false for all three pages, while this fragment adds its own
        // toolbar in initToolBar.
        args.putBoolean("ext_is_show_toolbar", false)
        fragment.arguments = args
        fragments.add(fragment)

        fragment = FriendsFragment()
        args = Bundle()
        args.putString("FRIEND_TYPE", "followings")
        args.putBoolean("ext_is_show_toolbar", false)
        fragment.arguments = args
        fragments.add(fragment)

        fragment = FriendsFragment()
        args = Bundle()
        args.putString("FRIEND_TYPE", "followers")
        args.putBoolean("ext_is_show_toolbar", false)
        fragment.arguments = args
        fragments.add(fragment)

        tabAdapter?.replaceFragments(fragments)
    }

    private fun initToolBar() {
        val toolBar = SgkToolBar(context)
        toolBar.setOnClickEvent(object : SgkItemClickListener<Any>() {
            override fun clickView(v: View?, viewID: Int, pos: Int, data: Any?) {
                // Only a click that reports viewID 101 calls goBack. The toolbar ignores every
                // other click.
                if (viewID == 101)
                    goBack()
            }
        })

        addToolBar(toolBar)
        toolBar.setTitle(getString(R.string.personal_page_title_relation))
    }

    private fun bindViewPager() {
        viewPager?.adapter = tabAdapter
        // With three pages the limit becomes 3, which is more than the two neighbours any page can
        // have, so no tab is torn down when swiping. If the adapter is null, the limit falls back
        // to 1.
        viewPager?.offscreenPageLimit = tabAdapter?.count ?: 1
        // This runs after the adapter is set, so the tab strip builds its tabs from the adapter's
        // pages.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_personal_relation, container, false)
    }

    override fun bindView(view: View?, savedInstanceState: Bundle?) {
        // view!! throws if the view is null, so bindView must only be called with the view built
        // by createView.
        viewPager = view!!.findViewById<ViewPager>(R.id.view_pager)
        tabLayout = view!!.findViewById<TabLayout>(R.id.tab_layout)

        pageManager = PageManager.fromActivity(baseActivity)
        tabAdapter = RelationTabAdapter(context!!, childFragmentManager)
        initToolBar()
        // The adapter must exist before this call because replaceFragments uses a safe call and would
        // silently do nothing. Fragments must also be loaded before bindViewPager, so that count
        // is 3 when the offscreen limit is read.
        loadTabFragments()
        bindViewPager()
    }
}
