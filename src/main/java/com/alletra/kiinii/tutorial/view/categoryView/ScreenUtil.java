/*
 * Stores the screen width, height and app package name in static fields; initScreen replaces the
 * 720 by 1280 defaults with the activity's default display size.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {

    public static int screenWidth = 720;

    public static int screenHeight = 1280;

    public static String packageName;

    public static void initScreen(Activity context) {
        packageName = context.getPackageName();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }
}
