// Stand-in for cn.jpush.android.service.JPushMessageService (JPush client): a Service that turns
// the SERVICE_MESSAGE intents it is started with into onMessage and onNotifyMessageOpened.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JPushMessageReceiver.dispatch(this, intent, new JPushMessageReceiver() {
            @Override
            public void onMessage(Context context, CustomMessage customMessage) {
                JPushMessageService.this.onMessage(context, customMessage);
            }

            @Override
            public void onNotifyMessageOpened(Context context, NotificationMessage message) {
                JPushMessageService.this.onNotifyMessageOpened(context, message);
            }
        });
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
