/*
 * Gates Android log calls on the static logLevel: debug needs more than Log.INFO (4), info more
 * than Log.DEBUG (3), warn more than 2, and error more than 1.
 */
package com.alletra.kiinii.common.util;

import android.util.Log;

public class LogUtils {
    /**
     * The default of 6 passes all four checks, and 4 silences only debug.
     */
    public static int logLevel = 6;

    public static void debug(String tag, String msg) {
        if(logLevel > Log.INFO) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel > 1) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if(logLevel > Log.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel > 2) {
            Log.w(tag, msg);
        }
    }

}
