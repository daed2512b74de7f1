// Stand-in for com.geetest.sdk.h, the captcha SDK's address settings: the first address hands out a
// challenge, the second takes the answer. Both are the app's own backend.
package com.geetest.sdk;

public class h {
    static String api1;
    static String api2;

    public void c(String url) {
        api1 = url;
    }

    public void d(String url) {
        api2 = url;
    }
}
