// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush client): a BroadcastReceiver
// that turns the pushes the SDK hands its receiver (RECEIVE_MESSAGE) and its service (SERVICE_MESSAGE)
// into onMessage (one carrying a message text) and onNotifyMessageOpened (an opened notification).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(context, intent, this);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    static void dispatch(Context context, Intent intent, JPushMessageReceiver receiver) {
        if (intent == null || !("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction())
                || "cn.jpush.android.intent.SERVICE_MESSAGE".equals(intent.getAction()))) {
            return;
        }
        if (intent.hasExtra(JPushInterface.EXTRA_MESSAGE)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            receiver.onMessage(context, message);
        } else {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            receiver.onNotifyMessageOpened(context, message);
        }
    }
}
