/*
 * Shows one community's detail screen: a horizontal strip of tab titles above a ViewPager of four
 * child pages, with a toolbar holding a back button and a follow toggle. The strip and the pager
 * are kept on the same index by selectTab, which both the strip's item clicks and the pager's page
 * changes call. prepare builds the DiscoveryController, restores the community from the saved
 * bundle, then fills the toolbar and passes the community name to each child page. The pages it
 * fills are the ones bindView created, so bindView must have run first. Follow and unfollow
 * requests go through the controller, and their results arrive in onPrompt, which flips the
 * community's follow flag and redraws the toolbar.
 */
package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentPagerAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.EcommunityIndicatorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ECommunityDetailFragment extends BaseFragment implements CommonContract {
    private SgkFragmentPagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private ViewPager viewPager;
    /**
     * Adapter over the tab title strings; selectTab passes it the selected position.
     */
    private SgkRecycleAdapter<String> indicatorAdapter;
    private LinearLayoutManager layoutManager;
    private DiscoveryController presenter;
    /**
     * Only assigned in prepare, from the saved bundle's "data" entry. The follow click and the
     * status 9 and 10 branches of onPrompt read it, so it has to be set before the user acts on
     * the toolbar.
     */
    private ECommunity community;

    /**
     * Hands the community name to every page through setData. The All and Creation pages read it
     * back with getData() in their prepare and only load if it is already a non-blank string
     * there.
     */
    private void setFragmentsTitle(String title) {
        for (BaseFragment fragment : pagerAdapter.getFragments()) {
            fragment.setData(title);
        }
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The titles come from a string array resource. Its order has to match the order of the
        // four pages added in initViewPager, because a tab index is used directly as a page index.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.discovery_ecommunity_detail_title));
        indicatorAdapter = new EcommunityIndicatorAdapter(getContext(), recyclerView, titles);
        indicatorAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View view, int clickType, int position, String strings) {
                LogUtils.debug("ECommunityDetailFragment", "onClick Recycle Item:" + position);
                selectTab(position, null);
            }
        });
        recyclerView.setAdapter(indicatorAdapter);
    }

    private void initToolBar() {
        BaseToolBar mToolBar = new SgkToolBar(getContext());
        addToolBar(mToolBar);
        mToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int clickType, int position, Object o) {
                // 101: back button, 81: follow button
                if (clickType == 101) {
                    goBack();
                } else if (clickType == 81) {
                    // The controller's answer comes back through onPrompt, where status 9 clears
                    // this flag and status 10 sets it, so the next click sends the opposite
                    // request.
                    if (community.isCan_follow()) {
                        presenter.followCommunity(SessionManager.getUserToken(getContext()),
                                community.getName(), "follow");
                    } else {
                        presenter.followCommunity(SessionManager.getUserToken(getContext()),
                                community.getName(), "unfollow");
                    }
                }
            }
        });
    }

    private void initViewPager() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new EComunityAllDetailFragment());
        fragmentList.add(new EComunityCreationDetailFragment());
        fragmentList.add(new EComunityTutorialDetailFragment());
        fragmentList.add(new ECommunityAnswerDetailFragment());
        // Pages 0 to 3 are All, Creation, Tutorial and Answer, in the order they were added above.
        pagerAdapter = new SgkFragmentPagerAdapter(getChildFragmentManager(), fragmentList, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager moves the strip. selectTab then calls setCurrentItem on the
                // page that is already current, and ViewPager does not fire onPageSelected again
                // for that, so the two listeners do not loop.
                selectTab(position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The right text names the action the button will take next: follow when can_follow is true,
     * cancel follow otherwise. It does nothing while the attached toolbar is not an SgkToolBar.
     */
    private void updateToolBar(ECommunity community) {
        if (getToolBar() != null && getToolBar() instanceof SgkToolBar) {
            ((SgkToolBar) getToolBar()).setTitle(community.getName());
            if (community.isCan_follow()) {
                ((SgkToolBar) getToolBar()).setRightText(getString(R.string.common_follow));
            } else {
                ((SgkToolBar) getToolBar()).setRightText(getString(R.string.common_cancel_follow));
            }
        }
    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * Scrolls the strip so the tab is in view, marks it as selected in the adapter, then moves the
     * pager. data is not read. Called from the strip's click listener and from onPageSelected.
     */
    public void selectTab(int position, Bundle data) {
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPosition(position);
        indicatorAdapter.setClickPositionNotify(position);
        viewPager.setCurrentItem(position);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_ecommunity_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    /**
     * Status 9 sets can_follow to false and status 10 sets it to true. Both then refresh the
     * toolbar text, show the message and hide the loader. Status 2 only turns the loader on; every
     * other status hides it and shows the message.
     */
    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessage(getContext(), status, "ECommunityDetailFragment");
        switch (status) {
            case 9:
                community.setCan_follow(false);
                updateToolBar(community);
                showToast(message);
                hideLoading();
                break;
            case 10:
                community.setCan_follow(true);
                updateToolBar(community);
                showToast(message);
                hideLoading();
                break;
            case 2:
                showLoading(true);
                break;
            default:
                hideLoading();
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Both views have to be found before the init calls below configure them. initToolBar runs
        // last, but its listener reads community only when it is clicked.
        recyclerView = (RecyclerView) findViewById(R.id.recycle_discovery_ecommunity);
        viewPager = (ViewPager) findViewById(R.id.vp_discovery_page);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initRecycleView();
        initViewPager();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // The controller calls back into this fragment through CommonContract and is released in
        // onDestroy.
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();
        // Without a non-empty saved bundle, community stays null and neither the toolbar nor the
        // child pages receive a name.
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            community = (ECommunity) savedInstanceState.getSerializable("data");
            if (community != null) {
                updateToolBar(community);
                setFragmentsTitle(community.getName());
            }
        }
    }
}
