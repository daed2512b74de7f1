/*
 * Reads and writes boolean, string and int values in the private SharedPreferences file "config".
 * Each method lazily fills the one static prefs field from the Context it is given on first use,
 * and later calls reuse that instance and ignore their own Context. Writes use commit, so they
 * block until the value is stored, and each put opens its own editor.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static String PREFS_NAME = "config";

    /**
     * Shared by every method and never reset, so it keeps the preferences from the first Context
     * passed in.
     */
    private static SharedPreferences prefs;

    public static void putBoolean(Context context, String key, boolean b) {
        if (prefs == null) {
            prefs=  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, b);
        editor.commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // A missing key reads as false; getInt and getStringOrDefault let the caller choose the
        // fallback instead.
        return prefs.getBoolean(key, false);
    }

    public static void putString(Context context, String key, String val) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, "");
    }


    public static String getStringOrDefault(Context context, String key, String defaultVal) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultVal);
    }

    public static void clear(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Removes every key in the "config" file, not only the keys written through this class.
        prefs.edit().clear().commit();
    }

    public static void putInt(Context context, String key, int val) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, val).commit();
    }

    public static int getInt(Context context, String key, int defaultVal) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defaultVal);
    }
}
