/*
 * Toolbar for the discovery page, with three tabs (search, e-community, designer), a search icon
 * and a message icon with an unread marker. A tab tap first reports the tab number 1 to 3 through
 * onItemClick and then highlights that tab with selectTab. The message icon sends users who are
 * not logged in to the login page, and otherwise opens the notices, choosing the page by whether
 * the unread marker is showing. showAnimated slides the bar in or out by its own height, using
 * animators that initAttrs creates after inflating the layout.
 */
package com.alletra.kiinii.discovery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.event.NavEvent;

/**
 * 发现页toolbar
 */

public class DiscoveryToolBar extends BaseToolBar implements View.OnClickListener {

    private RelativeLayout searchIcon;
    private RelativeLayout messageIcon;

    private RelativeLayout searchTab;
    private RelativeLayout ecommunityTab;
    private RelativeLayout designerTab;

    private View searchLine;
    private View ecommunityLine;
    private View designerLine;

    private TextView searchText;
    private TextView ecommunityText;
    private TextView designerText;

    /**
     * Its visibility is the only record of unread messages here: setNewMsgFlag writes it and
     * hasNewMsg reads it.
     */
    private View newMsgFlag;

    public DiscoveryToolBar(Context context) {
        super(context);
    }

    private void initAnimators() {
        // Hidden means shifted up by the full toolbar height, and shown means no shift. For a 56px
        // toolbar, the show animation runs translationY from -56 to 0 in 200ms.
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        showAnimator = ObjectAnimator.ofFloat(DiscoveryToolBar.this, "translationY", -toolbarHeight, 0);
        showAnimator.setDuration(200);

        hideAnimator = ObjectAnimator.ofFloat(DiscoveryToolBar.this, "translationY", 0, -toolbarHeight);
        hideAnimator.setDuration(200);
    }

    private void bindClickListeners() {
        searchTab.setOnClickListener(this);
        ecommunityTab.setOnClickListener(this);
        designerTab.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
    }

    @Override
    public void showAnimated(boolean show) {
        // The visible flag makes repeated calls for the state the bar is already in do nothing, so
        // an animation is not restarted.
        if (show && !visible) {
            visible = true;
            showAnimator.start();
        } else {
            if (!show && visible) {
                visible = false;
                hideAnimator.start();
            }
        }
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_discovery_toolbar);
        searchTab = (RelativeLayout) findView(R.id.rl_discovery_toolbar_search);
        ecommunityTab = (RelativeLayout) findView(R.id.rl_discovery_toolbar_ecommunity);
        designerTab = (RelativeLayout) findView(R.id.rl_discovery_toolbar_designer);

        searchText = (TextView) findView(R.id.tv_discovery_toolbar_search);
        ecommunityText = (TextView) findView(R.id.tv_discovery_toolbar_ecommunity);
        designerText = (TextView) findView(R.id.tv_discovery_toolbar_designer);

        messageIcon = (RelativeLayout) findView(R.id.rl_discovery_toolbar_message_ic);
        searchIcon = (RelativeLayout) findView(R.id.rl_discovery_toolbar_search_ic);

        searchLine = findView(R.id.view_discovery_toolbar_line_search);
        ecommunityLine = findView(R.id.view_discovery_toolbar_line_ecommunity);
        designerLine = findView(R.id.view_discovery_toolbar_line_designer);

        newMsgFlag = findView(R.id.view_new_msg_flag);
        // Stays hidden until setNewMsgFlag(true) is called.
        newMsgFlag.setVisibility(GONE);

        bindClickListeners();
        // The animators are created here, so showAnimated works only after initAttrs has run.
        initAnimators();

    }

    public void setNewMsgFlag(boolean hasNewMsg) {
        newMsgFlag.setVisibility(hasNewMsg ? VISIBLE : GONE);
    }

    public boolean hasNewMsg() {
        return newMsgFlag.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_discovery_toolbar_search:
                // Each tab reports its number before it is highlighted. The numbers 1 to 3 match
                // the ones selectTab accepts.
                onItemClick(v, 1);
                selectTab(1);
                break;
            case R.id.rl_discovery_toolbar_ecommunity:
                onItemClick(v, 2);
                selectTab(2);
                break;
            case R.id.rl_discovery_toolbar_designer:
                onItemClick(v, 3);
                selectTab(3);
                break;
            case R.id.rl_discovery_toolbar_message_ic:
                if (!SessionManager.isLoggedIn()) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    // Returns so that a user who is not logged in never reaches the notice pages.
                    return;
                }
                if (hasNewMsg()) {
                    // With the unread marker showing, opens the default notice page, posts a
                    // sticky NavEvent(2) and clears the app's notifications. Otherwise only the
                    // notice page is opened.
                    ActivityRouter.openNoticeMessagesDefault(getContext());
                    EventBusUtils.postSticky(new NavEvent(2));
                    PushDelegate.clearNotifications(getContext());
                } else {
                    ActivityRouter.openNoticeMessages(getContext());
                }
                break;
            case R.id.rl_discovery_toolbar_search_ic:
                ActivityRouter.openSearchPage(getContext());
                break;
        }
    }

    public void selectTab(int tab) {
        // Shows only the chosen tab's underline and colours its text green, and all other tabs
        // white. Any value other than 1 to 3 changes nothing.
        if (tab == 1) {
            searchLine.setVisibility(VISIBLE);
            ecommunityLine.setVisibility(GONE);
            designerLine.setVisibility(GONE);
            searchText.setTextColor(getResources().getColor(R.color.common_green_d46e));
            ecommunityText.setTextColor(getResources().getColor(R.color.common_white));
            designerText.setTextColor(getResources().getColor(R.color.common_white));
        } else if (tab == 2) {
            searchLine.setVisibility(GONE);
            ecommunityLine.setVisibility(VISIBLE);
            designerLine.setVisibility(GONE);
            searchText.setTextColor(getResources().getColor(R.color.common_white));
            ecommunityText.setTextColor(getResources().getColor(R.color.common_green_d46e));
            designerText.setTextColor(getResources().getColor(R.color.common_white));

        } else if (tab == 3) {
            searchLine.setVisibility(GONE);
            ecommunityLine.setVisibility(GONE);
            designerLine.setVisibility(VISIBLE);
            searchText.setTextColor(getResources().getColor(R.color.common_white));
            ecommunityText.setTextColor(getResources().getColor(R.color.common_white));
            designerText.setTextColor(getResources().getColor(R.color.common_green_d46e));
        }
    }
}
