/*
 * Shows another user's home page: a collapsible UserInfoView header with follow, unfollow, chat
 * and exit actions, a tab strip, and a ViewPager of four UserHomeTypeFragment lists. prepare
 * creates a PersonalController and asks it for the user's statistics and main data using the id in
 * the bundle's "data" entry. The results come back through onSucceed (36 statistics, 37 main data)
 * and onHandleData (27). While the fragment is resumed it is registered as a touch listener.
 * dispatchTouchEvent feeds a GestureDetector that shrinks the header on an upward swipe and grows
 * it on a downward swipe, but growing only happens after a child list has called
 * setHeaderScrollEnabled(true).
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentPagerAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.TextIndicatorAdapter;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.PersStatistics;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.model.UserMainData;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.UserInfoView;
import com.alletra.kiinii.view.callback.TouchDispatchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人用户首页面
 */
public class UserHomeMainFragment extends BaseFragment implements PostDisplayContract, TouchDispatchListener {

    private static final String TAG = UserHomeMainFragment.class.getSimpleName();

    private RecyclerView indicatorRecycler;
    private ViewPager contentPager;

    private PersonalController presenter;
    private UserInfoView userInfoView;
    private SgkRecycleAdapter<String> indicatorAdapter;
    /**
     * Taken from the bundle's "data" entry in prepare; the follow actions parse it as a decimal
     * integer.
     */
    private String userId;

    /**
     * The last loaded profile; the chat action does nothing while it is still null.
     */
    private Sogoker sogoker;
    private GestureDetector gestureDetector;
    private int touchSlop;
    /**
     * Set by the visible child list: true only while that list is scrolled fully to its top.
     */
    private boolean headerScrollEnabled;

    private void initUserInfoListener() {
        // Click types are checked in order: 7 closes the activity, 2 and 3 follow and unfollow,
        // and 13 opens a chat.
        userInfoView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object data) {
                if (type == 7) {
                    pageManager.closeActivity(getActivity());
                } else if (type == 2) {
                    // Integer.parseInt throws NumberFormatException if userId is null or not a
                    // decimal number. Follow uses the presenter, which prepare creates only for a
                    // non-empty bundle.
                    presenter.followUser("follow", Integer.parseInt(userId), SessionManager.getUserToken(getContext()), -1);
                } else if (type == 3) {
                    presenter.followUser("unfollow", Integer.parseInt(userId), SessionManager.getUserToken(getContext()), -1);
                } else if (type == 13 && sogoker != null) {
                    // Builds the chat target from the loaded profile, including whether that user
                    // can still be followed.
                    ChatDialogMsg chatTarget = new ChatDialogMsg();
                    chatTarget.setWith_user_id(String.valueOf(sogoker.getId()));
                    chatTarget.setWith_user_username(sogoker.getUsername());
                    chatTarget.setWith_user_avatar(sogoker.getAvatar());
                    chatTarget.setCan_follow(sogoker.isCan_follow());
                    ActivityRouter.openChatMessage(getContext(), chatTarget);
                }
            }
        });
    }

    private void initGesture() {
        // Swipes shorter than the system touch slop are not counted as up or down by the
        // MotionEventUtils checks.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Not required, no-op
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Not required, no-op
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop)) {
                    // dy is the step since the last onScroll call, not the total over the drag.
                    int dy = (int) Math.abs(distanceY);
                    // Each step shrinks the header by half its size with integer division; a 30 px
                    // step shrinks it by 15 px, and a 1 px step shrinks it by nothing.
                    scrollHeaderByHalf(dy);
                } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop)) {
                    // Expand the header only when header scrolling is enabled.
                    if (headerScrollEnabled) {
                        int dy = (int) Math.abs(distanceY);
                        // Each step grows the header by a quarter: a 30 px step grows it by 7 px,
                        // and steps under 4 px do not change it.
                        scrollHeaderByQuarter(dy);
                    }
                }
                // The return values of the scroll helpers are ignored here.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Not required, no-op
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    private void initIndicator() {
        indicatorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Tab titles come from a string array; position i in the indicator selects page i in
        // contentPager.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.SomeoneHomePageIndicatorArray));
        indicatorAdapter = new TextIndicatorAdapter(getContext(), indicatorRecycler, titles);
        indicatorAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View view, int type, int position, String data) {
                LogUtils.debug(TAG, "onClick Item:" + position);
                selectTab(position, null);
            }
        });

        indicatorRecycler.setAdapter(indicatorAdapter);
    }

    private void initPager() {
        // All four lists share this fragment's arguments, so each sees the same user id under
        // "data". setData gives each its page type. List order sets the pager positions 0 to 3.
        List<BaseFragment> contentFragments = new ArrayList<>();
        UserHomeTypeFragment buzzsFragment = new UserHomeTypeFragment();
        buzzsFragment.setData("buzzs");
        buzzsFragment.setArguments(getArguments());
        contentFragments.add(buzzsFragment);
        buzzsFragment.setParentFragment(this);

        UserHomeTypeFragment creationFragment = new UserHomeTypeFragment();
        creationFragment.setData("creation");
        creationFragment.setArguments(getArguments());
        contentFragments.add(creationFragment);
        creationFragment.setParentFragment(this);

        UserHomeTypeFragment tutorialFragment = new UserHomeTypeFragment();
        tutorialFragment.setData("tutorial");
        tutorialFragment.setArguments(getArguments());
        contentFragments.add(tutorialFragment);
        tutorialFragment.setParentFragment(this);

        UserHomeTypeFragment wishListFragment = new UserHomeTypeFragment();
        wishListFragment.setData("wishlist");
        wishListFragment.setArguments(getArguments());
        contentFragments.add(wishListFragment);
        wishListFragment.setParentFragment(this);

        SgkFragmentPagerAdapter pagerAdapter = new SgkFragmentPagerAdapter(getFragmentManager(), contentFragments, null);

        contentPager.setAdapter(pagerAdapter);

        contentPager.setCurrentItem(0);
        // Keeps the indicator in step when the user swipes between pages.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position, null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passed in by the host goes to the detector. The result is whatever
        // onTouchEvent returns.
        return gestureDetector.onTouchEvent(ev);
    }

    public void setHeaderScrollEnabled(boolean headerScrollEnabled) {
        this.headerScrollEnabled = headerScrollEnabled;
    }

    /**
     * Returns true while the header is still above its minimum height.
     */
    public boolean scrollHeaderByQuarter(int delta) {
        userInfoView.expandHeight(delta / 4);
        return !userInfoView.isAtMinHeight();
    }

    public boolean scrollHeaderByHalf(int delta) {
        userInfoView.shrinkHeight(delta / 2);
        return !userInfoView.isAtMinHeight();
    }

    /**
     * Called both from indicator clicks and from onPageSelected. ViewPager ignores setCurrentItem
     * for the page already shown, so the two paths do not call each other forever.
     */
    public void selectTab(int position, Bundle bundle) {
        indicatorAdapter.setClickPosition(position);
        indicatorAdapter.refreshNotify();

        contentPager.setCurrentItem(position);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_view_user_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter)
            presenter.onPause();
    }

    @Override
    public void onHandleData(int command, Object data) {
        switch (command) {
            case 27:
                // Same profile filling as status 37 in onSucceed, reached through the data
                // callback instead.
                UserMainData userMainData = (UserMainData) data;
                if (userMainData != null) {
                    Sogoker sogoker = userMainData.getSogoker();
                    if (sogoker != null) {
                        userInfoView.setUserInfo(sogoker.getUsername(), String.valueOf(sogoker.getId()), sogoker.getAvatar(), sogoker.getIntro(), sogoker.getGender());
                        // A user who can still be followed is shown in the not-following state,
                        // and one who cannot is shown as followed.
                        if (sogoker.isCan_follow()) {
                            userInfoView.setFollowState(false);
                        } else {
                            userInfoView.setFollowState(true);
                        }
                        this.sogoker = sogoker;
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerEventListener in onResume, so touches reach the detector only while
        // this fragment is resumed.
        unregisterEventListener(this);
    }

    @Override
    public void onPrompt(int msgType) {
        String msg = RespStatusHandler.getMessage(getContext(), msgType, TAG);

        switch (msgType) {
            case 2:
                showLoading(true);
                break;

            // Codes 9 and 10 set the follow button to followed and not followed, then show the
            // message.
            case 9:
                showLoading(false);
                userInfoView.setFollowState(true);
                showToast(msg);
                break;
            case 10:
                showLoading(false);
                userInfoView.setFollowState(false);
                showToast(msg);
                break;
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventListener(this);
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int status = bundle.getInt("status");
        switch (status) {
            case 36:
                PersStatistics persStatistics = (PersStatistics) bundle.getSerializable("data");
                if (persStatistics != null) {
                    userInfoView.setData(persStatistics);
                }
                break;
            case 37:
                UserMainData userMainData = (UserMainData) bundle.getSerializable("data");
                // The fields filled here match the command-27 path in onHandleData.
                Sogoker sogoker = userMainData.getSogoker();
                if (sogoker != null) {
                    userInfoView.setUserInfo(sogoker.getUsername(), String.valueOf(sogoker.getId()), sogoker.getAvatar(), sogoker.getIntro(), sogoker.getGender());
                    if (sogoker.isCan_follow()) {
                        userInfoView.setFollowState(false);
                    } else {
                        userInfoView.setFollowState(true);
                    }
                    this.sogoker = sogoker;
                }
                break;
        }
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        userInfoView = (UserInfoView) findViewById(R.id.view_user_info);
        indicatorRecycler = (RecyclerView) findViewById(R.id.recycle_personal_indicator);
        contentPager = (ViewPager) findViewById(R.id.vp_view_user_home);
        pageManager = PageManager.fromActivity(getBaseActivity());

        // Sets the header up for a page about someone else: exit, follow and send-message controls
        // are shown, and edit and chat are hidden.
        userInfoView.setLogin(true);
        userInfoView.setEditVisible(false);
        userInfoView.setExitVisible(true);
        userInfoView.setFollowIconVisible(true);
        userInfoView.setChatVisible(false);
        userInfoView.setSendMessageVisible(true);

        // initPager runs before initIndicator, but selectTab is only reached later from clicks or
        // page changes, once both exist.
        initPager();
        initUserInfoListener();
        initIndicator();
        initGesture();
    }

    @Override
    public void prepare(Bundle bundle) {
        // With an empty bundle no presenter is created and nothing is loaded.
        if (BundleUtils.isNotEmpty(bundle)) {
            presenter = new PersonalController(getContext().getApplicationContext(), this);
            presenter.onResume();
            userId = bundle.getString("data");
            presenter.loadUserStatistics(SessionManager.getUserToken(getContext()), userId);
            // Asks for page 1 of the "buzzs" items, 15 per page.
            presenter.loadUserMainData(userId, "buzzs", 1, 15);
        }
    }

    @Override
    public void onShowToast(String msg) {
    }

}
