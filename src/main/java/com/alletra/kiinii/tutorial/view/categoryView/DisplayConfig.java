/*
 * Static screen size and package name for shared use; until initDisplay runs with an Activity they
 * read 720 by 1280 and null.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DisplayConfig {
    public static int screenWidth = 720;
    public static int screenHeight = 1280;
    public static String packageName;

    public static void initDisplay(Activity act) {
        packageName = act.getPackageName();
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        // Width and height are read from the default display at the time of the call.
        DisplayConfig.screenWidth = wm.getDefaultDisplay().getWidth();
        DisplayConfig.screenHeight = wm.getDefaultDisplay().getHeight();
    }
}
