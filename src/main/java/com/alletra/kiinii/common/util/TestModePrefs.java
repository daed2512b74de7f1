/*
 * Stores one test-mode flag in a private SharedPreferences file; isTestMode reads it and returns
 * false until setTestMode has written a value.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TestModePrefs {
    private static final String NAME_FILE_TEST_MODE = "NAME_FILE_TEST_MODE";
    private static final String KEY_TEST_MODE = "KEY_TEST_MODE";

    public static boolean isTestMode(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(NAME_FILE_TEST_MODE, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_TEST_MODE, false);
    }

    public static void setTestMode(Context context, final boolean isTestMode) {
        SharedPreferences sharedPref = context.getSharedPreferences(NAME_FILE_TEST_MODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPref.edit();
        editor.putBoolean(KEY_TEST_MODE, isTestMode);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }
}
