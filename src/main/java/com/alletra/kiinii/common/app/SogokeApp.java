/*
 * Application class that stores itself as a static instance in onCreate and then initialises
 * libraries. Realm, Fresco and CacheManager start on every launch. Crash reporting and
 * PinterestSetup start only when the stored showed_privacy_dialog flag is true.
 */
package com.alletra.kiinii.common.app;

import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.common.util.CrashReportSetup;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PinterestSetup;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;

public class SogokeApp extends MultiDexApplication {

    private static SogokeApp instance;

    public static SogokeApp getInstance() {
        return instance;
    }

    private void initComponents() {

        try {
            // An exception here is posted to the crash report SDK and startup still continues to
            // initExtras; an exception from an earlier init skips the later ones.
            initSdks();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        initExtras();
    }

    private void initSdks() {
        Realm.init(this);
        Fresco.initialize(this);
        CacheManager.init(this);
        // 用户同意隐私政策后才初始化其余SDK
        if (PrefsUtils.getBoolean(this, "showed_privacy_dialog")) {
            CrashReportSetup.init();
            PinterestSetup.init();
        }
    }

    private void initExtras() {
    }

    private void initPreferences() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before initialisation, so getInstance() is already non-null while the libraries
        // start.
        instance = this;

        initPreferences();
        initComponents();

        LogUtils.logLevel = 4;
    }
}
