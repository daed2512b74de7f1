// Stand-in for com.qq.e.ads.splash.SplashAD (Tencent GDT ads, not served by a registry). A plain
// stand-in: there is no ad network, so fetching always reports onNoAD (on the main thread) and
// the splash screen moves on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchFullScreenAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                }
            }
        });
    }

    /** No ad is shown, so no download is ever asked for. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
