/*
 * Feed-screen toolbar that slides in and out vertically and routes tab taps. Taps on the feed,
 * publish, search and favourite tabs go to onItemClick with a position code; the message tab opens
 * notices or login itself. Three text-and-underline pairs carry badge text and the selected-tab
 * highlight. A separate dot marks new messages and decides which notice screen opens. initAttrs
 * finds all views before it sets up the listeners and animators that use them.
 */
package com.alletra.kiinii.feed.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.message.event.NavEvent;

/**
 * 发现页面的ToolBar
 */
public class FeedToolBar extends BaseToolBar implements View.OnClickListener {
    private final static String TAG = FeedToolBar.class.getSimpleName();
    private View noticeLine, chatLine, favouriteLine;
    private TextView noticeText, chatText, favouriteText;
    private RelativeLayout feedTab, publishTab;
    private RelativeLayout favouriteTab;
    private View newMsgFlag;
    private RelativeLayout messageTab;
    private RelativeLayout searchTab;

    public FeedToolBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Views must be found before setClickListeners and initAnimators run, because both
        // dereference them.
        inflateLayout(R.layout.view_feed_toolbar);
        ImageView searchBtn = (ImageView) findView(R.id.img_toolbar_search);
        feedTab = (RelativeLayout) findView(R.id.rl_feed_toolbar_feed);
        publishTab = (RelativeLayout) findView(R.id.rl_feed_toolbar_publish);
        favouriteTab = (RelativeLayout) findView(R.id.rl_feed_toolbar_favourite);
        messageTab = (RelativeLayout) findView(R.id.rl_feed_toolbar_message);
        searchTab = (RelativeLayout) findView(R.id.rl_feed_toolbar_search);

        noticeLine = findView(R.id.view_toolbar_line_notice);
        chatLine = findView(R.id.view_toolbar_line_chat);
        favouriteLine = findView(R.id.view_toolbar_line_favourite);
        noticeText = (TextView) findView(R.id.tv_toolbar_notice);
        chatText = (TextView) findView(R.id.tv_toolbar_chat);
        favouriteText = (TextView) findView(R.id.tv_toolbar_favourite);
        newMsgFlag = findView(R.id.view_new_msg_flag);
        RadioGroup radioGroup = (RadioGroup) findView(R.id.rd_toolbar_menu);
        // The new-message dot starts hidden, so isNewMsgVisible is false until
        // setNewMsgVisible(true) is called.
        newMsgFlag.setVisibility(GONE);


        setClickListeners();
        initAnimators();
    }

    private void initAnimators() {
        // Both animators move between one toolbar height above the top and the resting position
        // over 200 ms. With a 48 px height, the bar slides from -48 to 0 to show and from 0 back
        // to -48 to hide.
        int height = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        float start = -height;
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", start, 0);
        showAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, start);
        hideAnimator.setDuration(200);
    }

    @Override
    public void showAnimated(boolean isVisibleTemp) {
        // The visible flag turns repeat calls into no-ops, so asking to show a bar that is already
        // shown does not restart the animation.
        if (isVisibleTemp && !visible) {
            visible = true;
            showAnimator.start();
        } else if (!isVisibleTemp && visible) {
            visible = false;
            hideAnimator.start();
        }
    }

    /**
     * 设置不同位置的消息提示
     */
    public void setBadgeText(int position, String text) {
        // Positions 0, 1 and 2 map to the notice, chat and favourite texts; any other position is
        // ignored, and null text clears the label.
        switch (position) {
            case 0:
                noticeText.setText(StringUtils.nullToEmpty(text));
                break;
            case 1:
                chatText.setText(StringUtils.nullToEmpty(text));
                break;
            case 2:
                favouriteText.setText(StringUtils.nullToEmpty(text));
                break;
        }
    }

    /**
     * 设置是不是显示小红点
     */
    public void setNewMsgVisible(boolean isVisible) {
        newMsgFlag.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public boolean isNewMsgVisible() {
        return newMsgFlag.getVisibility() == VISIBLE;
    }

    private void setClickListeners() {
        favouriteTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        feedTab.setOnClickListener(this);
        publishTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Position codes passed on: feed 1, publish 2, search 3, favourite 4. The favourite tab is
        // matched through its view's id rather than a resource constant.
        int i = v.getId();
        if (i == R.id.rl_feed_toolbar_search) {
            onItemClick(v, 3);
        } else if (i == R.id.rl_feed_toolbar_feed) {
            onItemClick(v, 1);
        } else if (i == R.id.rl_feed_toolbar_publish) {
            onItemClick(v, 2);
        } else if (i == favouriteTab.getId()) {
            onItemClick(v, 4);
        } else if (i == R.id.rl_feed_toolbar_message) {
            // Signed-out users go to login. Signed-in users with the dot showing open the default
            // notice screen, a sticky NavEvent(2) is posted and push notifications are cleared.
            // Otherwise the plain notice screen opens.
            if (SessionManager.isLoggedIn()) {
                if (isNewMsgVisible()) {
                    ActivityRouter.openNoticeMessagesDefault(getContext());
                    EventBusUtils.postSticky(new NavEvent(2));
                    PushDelegate.clearNotifications(getContext());
                } else {
                    ActivityRouter.openNoticeMessages(getContext());
                }
            } else {
                ActivityRouter.openLoginByLoginType(getContext(), true);
            }
        }
    }

    /**
     * 选择对应的Tab
     */
    public void selectTab(int position) {
        // Each of positions 1, 2 and 4 shows one underline and colours its text green while the
        // other texts turn white: 1 highlights notice, 2 chat, 4 favourite. Any other value, such
        // as 3, leaves the current highlight unchanged.
        if (position == 1) {
            chatLine.setVisibility(GONE);
            noticeLine.setVisibility(VISIBLE);
            favouriteLine.setVisibility(GONE);
            noticeText.setTextColor(getResources().getColor(R.color.common_green_d46e));
            chatText.setTextColor(getResources().getColor(R.color.common_white));
            favouriteText.setTextColor(getResources().getColor(R.color.common_white));
        }
        if (position == 2) {
            chatLine.setVisibility(VISIBLE);
            noticeLine.setVisibility(GONE);
            favouriteLine.setVisibility(GONE);
            noticeText.setTextColor(getResources().getColor(R.color.common_white));
            chatText.setTextColor(getResources().getColor(R.color.common_green_d46e));
            favouriteText.setTextColor(getResources().getColor(R.color.common_white));
        }
        if (position == 4) {
            chatLine.setVisibility(GONE);
            noticeLine.setVisibility(GONE);
            favouriteLine.setVisibility(VISIBLE);
            noticeText.setTextColor(getResources().getColor(R.color.common_white));
            chatText.setTextColor(getResources().getColor(R.color.common_white));
            favouriteText.setTextColor(getResources().getColor(R.color.common_green_d46e));
        }
    }
}
