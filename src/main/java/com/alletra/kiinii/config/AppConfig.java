/*
 * Holds app-wide constants: version and channel text read from the application at class load,
 * fixed time-unit counts and the crop temp directory.
 */
package com.alletra.kiinii.config;

import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.util.ScreenUtils;

import java.io.File;

public class AppConfig {

    /**
     * These values are resolved once, when the class loads, so SogokeApp.getInstance() must already
     * return the application by then.
     */
    public static final String versionCode ;
    public static final String versionName ;
    public static final String channel ;
    static {
        ScreenUtils.getVersionCode(SogokeApp.getInstance());
        // The version code is kept as its String.valueOf text.
        versionCode = String.valueOf(ScreenUtils.getVersionCode(SogokeApp.getInstance()));
        versionName = ScreenUtils.getVersionName(SogokeApp.getInstance());
        channel = ScreenUtils.getChannel(SogokeApp.getInstance());
    }


    public static final class TimeConstants {

        /**
         * These fields are not final, so any code can reassign them.
         */
        public static int hoursPerDay=24;

        public static int minutesPerHour=60;

        public static long millisPerSecond=1000;
    }


    public static final class CropPaths{
        /**
         * Resolved when CropPaths is first used; building the File does not create the directory.
         */
        public static final File tempCropDir=new File(SogokeApp.getInstance().getFilesDir(),"tempCrop");
    }
}
