// Stand-in for cn.jpush.android.service.JCommonService (JPush client): the push connection's
// service; with no push service to connect to, it does nothing and can't be bound.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
