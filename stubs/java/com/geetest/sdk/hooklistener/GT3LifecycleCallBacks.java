// Stand-in for com.geetest.sdk.hooklistener.GT3LifecycleCallBacks, the captcha SDK's collector of
// touch data, which only its online service reads: it collects nothing.
package com.geetest.sdk.hooklistener;

import android.content.Context;

public class GT3LifecycleCallBacks {
    private static GT3LifecycleCallBacks instance;

    public static synchronized GT3LifecycleCallBacks getInstance(Context context) {
        if (instance == null) {
            instance = new GT3LifecycleCallBacks();
        }
        return instance;
    }

    public String getCollectedData() {
        return "";
    }

    public void clear() {
    }
}
