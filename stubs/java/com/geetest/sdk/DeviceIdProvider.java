// Stand-in for com.geetest.sdk.DeviceIdProvider, the captcha SDK's device id: the system's Android
// id.
package com.geetest.sdk;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }
}
