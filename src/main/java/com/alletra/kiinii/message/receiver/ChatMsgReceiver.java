/*
 * Handles broadcasts by posting a sticky navigation event for each one; when the action marks an
 * opened JPush notification, it also opens the notice messages screen, clears system notifications
 * and posts a second navigation event.
 */
package com.alletra.kiinii.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.message.event.NavEvent;

public class ChatMsgReceiver
        extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBusUtils.postSticky(new NavEvent(1));
        // Calling equals on the constant keeps an intent without an action from throwing a
        // NullPointerException.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            ActivityRouter.openNoticeMessagesWithFlag(context, true);
            // 清楚所有的系统通知
            JPushInterface.clearAllNotifications(context);
            EventBusUtils.postSticky(new NavEvent(2));
        }
    }
}
