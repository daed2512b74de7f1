/*
 * Shows the user's published posts as three tabbed lists in a ViewPager, with a drawer on the
 * right whose rows filter the visible tab. bindView finds the views and creates the tab adapter,
 * then sets up the slide menu, toolbar, tab fragments and pager in that order. Each tab reports a
 * position back through its page listener, and that position highlights the matching drawer row.
 * Picking a drawer row sends a filter to whichever tab is on screen. EventBusUtils registration
 * starts in prepare and ends in onDestroy.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.adapter.PublishTabAdapter;
import com.alletra.kiinii.personal.adapter.SlideMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PublishFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;
    private ListView slideListView;

    private PublishTabAdapter tabAdapter;

    /**
     * The tabs are added in a fixed order, and that order sets their positions in the pager and
     * the tab strip. Each page listener casts the ListView's adapter to SlideMenuAdapter, so
     * initSlideMenu must run first, as bindView does. tabAdapter must already exist before
     * replaceFragments is called.
     */
    private void initFragments() {
        List<BasePostManagerFragment> tabFragments = new ArrayList<>(3);
        tabFragments.add(new PostManagerFragment());
        tabFragments.add(new SharePostManagerFragment());
        tabFragments.add(new LikePostManagerFragment());

        for (BasePostManagerFragment tabFragment : tabFragments) {
            tabFragment.setPageListener(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer id) {
                    ((SlideMenuAdapter) slideListView.getAdapter()).setSelectedPosition(id);
                    return null;
                }
            });
        }

        tabAdapter.replaceFragments(tabFragments);
    }

    /**
     * Drawer rows come from a string array resource, and row 0 starts selected. A click turns the
     * row position into a type: positions 1 to 5 map to named types, and any other position,
     * including 0, maps to "all". For example, tapping row 3 sends (3, "tutorial") to the visible
     * tab.
     */
    private void initSlideMenu() {
        String[] items = getContext().getResources()
                .getStringArray(R.array.personal_publish_slide);

        SlideMenuAdapter adapter = new SlideMenuAdapter(getContext(), Arrays.asList(items));
        adapter.setSelectedPosition(0);
        slideListView.setAdapter(adapter);
        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type;

                switch (position) {
                    case 1:
                        type = "creation";
                        break;
                    case 2:
                        type = "blog";
                        break;
                    case 3:
                        type = "tutorial";
                        break;
                    case 4:
                        type = "buzz";
                        break;
                    case 5:
                        type = "topic";
                        break;
                    default:
                        type = "all";

                }

                // Only the tab at the pager's current index is filtered. The other tabs keep
                // whatever filter they had before.
                tabAdapter.getItem(viewPager.getCurrentItem()).applyFilter(position, type);
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
    }

    /**
     * Toolbar click id 101 goes back, and id 80 opens or closes the right-hand drawer depending on
     * its current state.
     */
    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int requestCode, Object hint) {
                if (id == 101) {
                    goBack();
                } else if (id == 80) {
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    } else {
                        drawerLayout.openDrawer(Gravity.END);
                    }
                }
            }
        });
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_menu_item_publish));
        toolBar.setRightImage(R.mipmap.my_publish_toolbar_right_icon);
        toolBar.setRightTextVisible(View.GONE);
    }

    private void initViewPager() {
        viewPager.setAdapter(tabAdapter);
        // The limit equals the tab count, so with three tabs every page stays alive while swiping,
        // and each tab keeps its loaded list and filter.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        // This runs after the adapter is set, so the tab strip is filled from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_publish, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in prepare.
        EventBusUtils.unregister(this);
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_publish);
        slideListView = (ListView) findViewById(R.id.list_publish_slide);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Assigns the inherited pageManager from the hosting activity.
        pageManager = PageManager.fromActivity(getBaseActivity());
        tabAdapter = new PublishTabAdapter(getContext(), getChildFragmentManager());

        initSlideMenu();
        initToolBar();
        initFragments();
        initViewPager();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        EventBusUtils.register(this);
    }
}
