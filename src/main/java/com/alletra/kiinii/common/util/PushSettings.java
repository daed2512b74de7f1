package com.alletra.kiinii.common.util;

import android.content.Context;

/**
 * 推送设置, kept in the app preferences.
 */
public class PushSettings {

    public static void setPushEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, "push_enabled", enabled);
    }
}
