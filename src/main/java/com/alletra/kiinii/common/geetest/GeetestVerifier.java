/*
 * Runs a human-verification challenge through the SDK's GT3GeetestUtils and reports the outcome
 * through a two-method Callback. The constructor first builds two endpoint URLs on a host chosen
 * by test mode and hands them to h. It then keeps the activity weakly and creates the SDK utility
 * from it. startVerification registers an anonymous listener before calling c(). The listener maps
 * SDK hooks to onSuccess or onFailure, and its g() supplies request fields merged with the
 * caller's params.
 */
package com.alletra.kiinii.common.geetest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.h;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.config.AppConstants;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.TestModeUtils;
import com.alletra.kiinii.common.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @文件 GeetestVerifier
 * @描述 极验证
 */
public class GeetestVerifier {
    /**
     * Set once by initGeetest and reused by every startVerification call.
     */
    private GT3GeetestUtils geetestUtils;
    /**
     * Read only in initGeetest, right after the constructor sets it, so the activity is still
     * reachable there.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 构造
     *
     * @param activity
     */
    public GeetestVerifier(Activity activity) {
        // Order matters here: the URLs are passed on before the SDK object exists, and activityRef
        // must be set before initGeetest reads it.
        configureHost();
        activityRef = new WeakReference<>(activity);
        initGeetest();
    }

    /**
     * 配置host
     */
    private void configureHost() {
        // Default host. Test mode replaces it, and both endpoint paths below are appended to
        // whichever host was chosen.
        String host = "https://www.shop.example";
        if (TestModeUtils.isTestMode(SogokeApp.getInstance())) {
            host = "http://203.0.113.10";
        }
        String geetest = host + "/api/accounts/geetest/";
        String send = host + "/api/accounts/phone_vcode/send/";
        new h().a(geetest);
        new h().b(send);
        LogUtils.d("GeeTest", "host:" + host);
    }

    /**
     * 初始化极验证
     */
    private void initGeetest() {
        geetestUtils = new GT3GeetestUtils(activityRef.get());
        geetestUtils.a();
    }

    /**
     * params must not be null, because g() passes it to HashMap.putAll. callback may be null,
     * since every hook checks it and then drops the outcome.
     */
    public void startVerification(final Map<String, String> params, final Callback callback) {
        // The listener is registered first so that it is in place when c() is called at the end.
        geetestUtils.a(new GT3GeetestUtils.a_2() {

            @Override
            public Map<String, String> a() {
                return null;
            }

            @Override
            public void b() {
                // b, c and d all report plain failure, with no detail passed to the caller.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void c() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void d() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void e() {

            }

            @Override
            public void f() {

            }

            @Override
            public void a(String result) {
                // A non-empty msg is toasted first. Status 1 means success; any other value,
                // including a missing one (optInt gives 0), means failure. If the result is not
                // valid JSON, onFailure runs.
                Log.d("gt3DialogSuccessResult", result);
                try {
                    JSONObject json = new JSONObject(result);
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    int status = json.optInt("status");
                    if (status == 1) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void a(JSONObject challenge) {

            }

            @Override
            public void b(String result) {
                Log.d("gt3GetDialogResult", result);
            }

            @Override
            public Map<String, String> g() {
                // Fixed fields go in first, so putAll lets any same-named key in params override
                // them. For example, a caller's "lc" entry replaces the fixed one.
                HashMap<String, String> datas = new HashMap<>();
                datas.put("pn", "com.alletra.kiinii");
                datas.put("appvc", AppConstants.VERSION_CODE);
                datas.put("appvn", AppConstants.VERSION_NAME);
                datas.put("lc", "zh_CN");
                datas.put("chn", "ofw");
                datas.putAll(params);
                return datas;
            }
        });
        // Called only after the listener above has been registered.
        geetestUtils.c();
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
