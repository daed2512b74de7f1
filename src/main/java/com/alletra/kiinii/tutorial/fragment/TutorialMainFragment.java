/*
 * Hosts the tutorial home screen: a ParentViewPager that holds a single TutorialFragment page,
 * with a TutorialToolBar above it. bindView finds the pager, then sets up the pager and the
 * toolbar. prepare registers this fragment with EventBus so that sticky NavEvent codes can show or
 * hide the toolbar's new-message flag. Toolbar item 1 returns to the first page and item 3 opens
 * search of type 1. The NavigationView callbacks forward to the base fragment's toolbar and
 * bottom-menu show methods.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentStatePagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.message.event.NavEvent;
import com.alletra.kiinii.b.callback.Tag2;
import com.alletra.kiinii.nav.callback.NavCallback;
import com.alletra.kiinii.tutorial.view.ParentViewPager;
import com.alletra.kiinii.tutorial.view.TutorialToolBar;
import com.alletra.kiinii.view.callback.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页_教程
 */
public class TutorialMainFragment extends BaseFragment implements NavigationView, NavCallback, Tag2 {

    /**
     * Kept as ParentViewPager so that swiping can be switched off through setCanScroll.
     */
    private ParentViewPager viewPager;

    private void initToolBar() {
        // TutorialToolBar reports its search button as item 3 through onItemClick. It handles its
        // message button itself.
        BaseToolBar toolBar = new TutorialToolBar(getContext());
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                if (id == 1) {
                    switchPage(1, null);
                } else if(id == 3){
                    ActivityRouter.openSearchByType(getContext(), 1);
                }
            }
        });
        addToolBar(toolBar);
    }

    private void initViewPager() {
        List<BaseFragment> subFragments = new ArrayList<>();
        // There is only one page, so index 0 is the only valid item.
        subFragments.add(new TutorialFragment(this));
        SgkFragmentStatePagerAdapter viewPagerAdapter = new SgkFragmentStatePagerAdapter(getFragmentManager(), subFragments);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(viewPagerAdapter);
        // 选择默认
        viewPager.setCurrentItem(0);

        // Every page selection shows the toolbar and bottom menu again with animation. Selecting
        // page 0 also calls switchPage(1), which selects index 0 again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 滚到第一页
                if (position == 0) {
                    switchPage(1, null);
                }
                showToolBarWithAnim(true);
                showNavBottomMenu(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only targetPage 1 has an effect: it selects pager index 0. Any other value leaves the pager
     * unchanged.
     */
    public void switchPage(int targetPage, Bundle bundle) {
        if (targetPage == 1) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void allowToControl(boolean isAllow) {
        this.enabled = isAllow;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_launch, container, false);
    }




    /**
     * 新消息标记的显示/隐藏事件
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiverNewMsg(NavEvent event) {
        // Code 1 shows the new-message flag and code 2 hides it. TutorialToolBar posts code 2
        // after the messages screen is opened. The subscription is sticky, so the last posted
        // event is delivered when prepare registers. The null check covers delivery while no
        // toolbar is attached, and the cast relies on initToolBar having installed a
        // TutorialToolBar.
        if (1 == event.getCode()) {
            if (null != getToolBar()) {
                ((TutorialToolBar) getToolBar()).setNewMsgFlagVisible(true);
            }
        } else if (2 == event.getCode()) {
            if (null != getToolBar()) {
                ((TutorialToolBar) getToolBar()).setNewMsgFlagVisible(false);
            }
        }
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean isShow) {
        // Both the animated and non-animated variants forward to the same base-fragment methods.
        showNavBottomMenu(isShow);
    }

    @Override
    public void showNavTopBar(boolean isShow) {
        showToolBarWithAnim(isShow);
    }

    @Override
    public void showNavTopBarWithAnim(boolean isShow) {
        showToolBarWithAnim(isShow);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        viewPager = (ParentViewPager) findViewById(R.id.vp_tutorial_page);
        initViewPager();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Registering here delivers any pending sticky NavEvent to onReceiverNewMsg on the main
        // thread.
        EventBusUtils.register(this);
    }
}
