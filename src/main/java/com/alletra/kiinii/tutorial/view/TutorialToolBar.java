/*
 * Toolbar for the tutorial home screen, inflated from view_tutorial_toolbar, with search and
 * message buttons and a new-message dot. A search click is passed on as item 3 through
 * onItemClick. A message click is handled here. If the user is logged out, the login screen opens.
 * Otherwise the click opens the notice messages, and a visible dot also posts a sticky NavEvent(2)
 * and clears notifications. showAnimated slides the bar vertically by the toolbar height over
 * 200ms.
 */
package com.alletra.kiinii.tutorial.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.event.NavEvent;

public class TutorialToolBar extends BaseToolBar implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout messageButton, searchButton;
    private View newMsgFlag;

    public TutorialToolBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_tutorial_toolbar);
        toolbar = (Toolbar) findView(R.id.tb_common_topbar);
        messageButton = (RelativeLayout) findView(R.id.rl_feed_toolbar_message);
        searchButton = (RelativeLayout) findView(R.id.rl_feed_toolbar_search);
        newMsgFlag = findView(R.id.view_new_msg_flag);
        // The dot starts hidden until a NavEvent with code 1 makes it visible.
        newMsgFlag.setVisibility(View.GONE);
        bindClickListeners();
        initAnimators();
    }

    private void initAnimators() {
        // The offset is the negative toolbar height. For a toolbar 56px tall, showing animates
        // translationY from -56 to 0, and hiding animates it from 0 to -56.
        float height = -getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        showAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, height);
        hideAnimator.setDuration(200);
    }

    private void bindClickListeners() {
        searchButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    @Override
    public void showAnimated(boolean show) {
        // The visible flag makes repeated calls with the same value do nothing, so a running
        // animation is not restarted.
        if (show && !visible) {
            visible = true;
            showAnimator.start();
        } else if (!show && visible) {
            visible = false;
            hideAnimator.start();
        }
    }

    public void setNewMsgFlagVisible(boolean isNeedShow) {
        newMsgFlag.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }

    public boolean hasNewMsg() {
        // The dot's visibility is the only record here of whether unread messages exist.
        return View.VISIBLE == newMsgFlag.getVisibility();
    }

    public void setBackground(int id) {
        toolbar.setBackgroundResource(id);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_feed_toolbar_search) {
            onItemClick(view, 3);
        } else if (id == R.id.rl_feed_toolbar_message) {
            // The login check comes first, so a logged-out user never reaches either messages
            // screen.
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            if (hasNewMsg()) {
                ActivityRouter.openNoticeMessagesDefault(getContext());
                // The event is posted as sticky so that TutorialMainFragment hides the dot (code
                // 2) even if it registers later.
                EventBusUtils.postSticky(new NavEvent(2));
                PushDelegate.clearNotifications(getContext());
            } else {
                ActivityRouter.openNoticeMessages(getContext());
            }
        }
    }
}
