/*
 * Hosts three feed pages in a FeedViewPager under a FeedToolBar and implements NavigationView, so
 * those pages can show or hide the toolbar and bottom menu. Page 0 is AllFeedFragment for a
 * logged-in session, or otherwise ChoicenessFragment with sliding turned off; MyPublishFragment
 * and MyFavouriteFragment follow. Toolbar taps, page swipes and selectTab keep the pager position
 * and the toolbar tab in step, and a logged-out user is sent to login instead. A DefaultController
 * event or a resume refreshes the current page when needRefresh is set, and one second after
 * resume page 0 is swapped to the full feed if a login has happened.
 */
package com.alletra.kiinii.feed.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentPagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.event.DefaultController;
import com.alletra.kiinii.feed.view.FeedToolBar;
import com.alletra.kiinii.feed.view.FeedViewPager;
import com.alletra.kiinii.message.event.NavEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feed主Fragment
 */
public class FeedMainFragment extends BaseFragment implements NavigationView, ViewPager.OnPageChangeListener, FeedViewPager.SlideListener {

    private FeedViewPager viewPager;
    private SgkFragmentPagerAdapter pagerAdapter;
    /**
     * Set from the prepare bundle or a DefaultController event; refreshCurrent clears it whether
     * or not it refreshed.
     */
    boolean needRefresh;
    /**
     * Bound to the main looper so the delayed page swap runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示全部Feed
     */
    private void switchToAllFeed() {
        // Runs only while page 0 is still ChoicenessFragment and someone is logged in, so the swap
        // happens once. The title is updated, sliding is turned back on and the page is replaced
        // by AllFeedFragment.
        if (SessionManager.isLoggedIn() && pagerAdapter.getItem(0) instanceof ChoicenessFragment) {
            pagerAdapter.removeFragment(0);
            if (getToolBar() != null && getToolBar() instanceof FeedToolBar) {
                ((FeedToolBar) getToolBar()).setBadgeText(0, getString(R.string.feed_toolbar_dynamic_title));
            }
            viewPager.setNoSlide(false);
            pagerAdapter.addFragment(0, new AllFeedFragment(this));
            // Tells the pager that page 0 was replaced.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initToolBar() {
        FeedToolBar toolBar = new FeedToolBar(getContext());
        // Toolbar tab ids 1, 2 and 4 map to pages 0, 1 and 2; id 3 opens search and does not
        // change the page.
        toolBar.selectTab(1);
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int position, int value, Object toggle) {
                if (position == 1) {
                    selectTab(1, null);
                } else if (position == 2) {
                    selectTab(2, null);
                } else if (position == 4) {
                    selectTab(4, null);
                } else if (position == 3) {
                    ActivityRouter.openSearchPage(getContext());
                }
            }
        });

        addToolBar(toolBar);
    }

    private void initViewPager() {
        List<BaseFragment> list = new ArrayList<>();
        if (SessionManager.isLoggedIn()) {
            list.add(new AllFeedFragment(this));
            if (getToolBar() != null && getToolBar() instanceof FeedToolBar) {
                ((FeedToolBar) getToolBar()).setBadgeText(0, getString(R.string.feed_toolbar_dynamic_title));
            }
            viewPager.setNoSlide(false);
        } else {
            list.add(new ChoicenessFragment(this));
            if (getToolBar() != null && getToolBar() instanceof FeedToolBar) {
                ((FeedToolBar) getToolBar()).setBadgeText(0, getString(R.string.feed_toolbar_choiceness_title));
            }
            viewPager.setNoSlide(true);
        }
        list.add(new MyPublishFragment(this));
        list.add(new MyFavouriteFragment(this));
        pagerAdapter = new SgkFragmentPagerAdapter(getFragmentManager(), list, null);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is added after this call, so the first selection does not run
        // onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        viewPager.setSlideListener(this);
        // Lets the pager drive the navigation bars through this fragment.
        viewPager.setNavManager(this);
    }

    private void refreshCurrent() {
        if (needRefresh && isVisible()) {
            // 刷新
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getItem(currentItem);
            if (fragment instanceof FeedPageListener && fragment.isAdded()) {
                ((FeedPageListener)fragment).onPageRefresh();
            }
        }
        // Cleared even when nothing was refreshed, so a request that comes while the fragment is
        // hidden is dropped.
        needRefresh = false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_launch, container, false);
    }

    /**
     * When the page changes, setCurrentItem also fires onPageSelected, which calls back here with
     * the same index and finds the pager already there. The toolbar is cast to FeedToolBar with no
     * type check. Any index other than 1, 2 or 4 only notifies the pages.
     */
    public void selectTab(int menuIndex, Bundle extra) {
        if (!SessionManager.isLoggedIn()) {
            ActivityRouter.openLoginByLoginType(getContext(), false);
            return;
        }
        if (menuIndex == 1) {
            viewPager.setCurrentItem(0);
            ((FeedToolBar) getToolBar()).selectTab(1);
        } else if (menuIndex == 2) {
            viewPager.setCurrentItem(1);
            ((FeedToolBar) getToolBar()).selectTab(2);
        } else if (menuIndex == 4) {
            viewPager.setCurrentItem(2);
            ((FeedToolBar) getToolBar()).selectTab(4);
        }

        final List<BaseFragment> fragments = pagerAdapter.getFragments();

        // Every page that is a FeedPageListener gets onPageHide; ChoicenessFragment reloads when
        // it is visible.
        for (BaseFragment fragment : fragments) {
            if (fragment instanceof FeedPageListener) {
                ((FeedPageListener) fragment).onPageHide();
            }
        }
    }



    @Override
    public void allowToControl(boolean enable) {
        // Sets the same enabled flag that the pages' gesture handling reads.
        this.enabled = enable;
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean isShow) {
        showNavBottomMenu(isShow);
    }

    @Override
    public void showNavTopBar(boolean isShow) {
        // Both the plain and the animated variant animate the toolbar.
        showToolBarWithAnim(isShow);
    }

    @Override
    public void showNavTopBarWithAnim(boolean isShow) {
        showToolBarWithAnim(isShow);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void bindView(View root, Bundle savedInstanceState) {
        // The isRegistered check stops a second registration if the view is bound again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        viewPager = (FeedViewPager) findViewById(R.id.vp_message_page);
        initToolBar();
        initViewPager();
    }

    @Override
    public void prepare(Bundle bundle) {
        EventBusUtils.register(this);
        // bundle must not be null.
        needRefresh = bundle.getBoolean("EXT_REFRESH_DATA");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Maps pages 0, 1 and any other page to toolbar tabs 1, 2 and 4.
        if (position == 0) {
            selectTab(1, null);
        } else if (1 == position) {
            selectTab(2, null);
        } else {
            selectTab(4, null);
        }
        // Changing page always brings both bars back.
        showNavBottomMenuWithAnim(true);
        showNavTopBarWithAnim(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSlide(int position) {
        // Sliding toward page 1 while logged out opens login.
        if (position == 1 && !SessionManager.isLoggedIn()) {
            ActivityRouter.openLoginByLoginType(getContext(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(DefaultController controller) {
        // 刷新
        needRefresh = true;
        refreshCurrent();
    }

    /**
     * As a sticky subscriber, this also gets the last NavEvent posted before registration; type 1
     * shows the new-message marker, type 2 hides it, and other types are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(NavEvent event) {
        if (1 == event.getType()) {
            if (getToolBar() != null) {
                ((FeedToolBar) getToolBar()).setNewMsgVisible(true);
            }
        } else if (2 == event.getType()) {
            if (getToolBar() != null) {
                ((FeedToolBar) getToolBar()).setNewMsgVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCurrent();
        // The swap runs after 1000 ms, and only if the fragment is still active and the screen is
        // on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                if (ScreenUtils.isScreenOn(getActivity())) {
                    switchToAllFeed();
                }
            }
        }, 1000L);
    }
}
