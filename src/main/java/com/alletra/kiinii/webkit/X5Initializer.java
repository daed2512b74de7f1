/*
 * Wraps QbSdk startup for the X5 web engine. initX5 adapts the optional InitCallback to QbSdk's
 * PreInitCallback, forwarding both finish events and skipping them when callback is null. It then
 * starts initialization and allows the engine download over non-wifi networks.
 */
package com.alletra.kiinii.webkit;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

public class X5Initializer {
    /**
     * Always true; no device check is made.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * 初始化x5
     */
    public static void initX5(Context context, final InitCallback callback) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                if (callback != null) {
                    callback.onViewInitFinished(arg0);
                }
            }

            @Override
            public void onCoreInitFinished() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                }
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(context, cb);
        //非wifi缓存x5内核
        QbSdk.setDownloadWithoutWifi(true);
    }


    public interface InitCallback {
        void onViewInitFinished(boolean arg0);

        void onCoreInitFinished();
    }
}
