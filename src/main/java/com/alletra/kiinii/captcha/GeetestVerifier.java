/*
 * Runs Geetest captcha checks for an activity. The constructor first builds the server base URL
 * from the test-mode flag, or from the kiinii.api.base system property when that is set. It passes
 * the captcha and phone-code endpoint URLs on, then creates GT3GeetestUtils for the activity and
 * starts its probe. Each verify call installs a new listener on that same utils object and starts
 * the captcha. The listener adds fixed app fields to the request and turns the SDK's result and
 * dismissal events into success or failure calls on the caller's VerifyCallback.
 */
package com.alletra.kiinii.captcha;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.h;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.TestModePrefs;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Geetest Verify
 */
public class GeetestVerifier {

    /**
     * activity 弱引用
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created once in the constructor and reused by every verify call.
     */
    private GT3GeetestUtils geetestUtils;

    private void initGeetest() {
        // activityRef.get() cannot be null here, because the constructor still holds the activity
        // parameter when it calls this method.
        geetestUtils = new GT3GeetestUtils(activityRef.get());
        geetestUtils.startProbe();
    }

    public GeetestVerifier(Activity activity) {
        configureHosts();
        activityRef = new WeakReference<>(activity);
        initGeetest();
    }

    private void configureHosts() {
        String protocol = "https";
        String hosts = "www.app-host.example";
        if (TestModePrefs.isTestMode(SogokeApp.getInstance())) {
            protocol = "http";
            hosts = "203.0.113.10";
        }

        String base = System.getProperty("kiinii.api.base", protocol + "://" + hosts);
        String url = base + "/api/accounts/geetest/";
        String vcodeUrl = base + "/api/accounts/phone_vcode/send/";
        new h().c(url);
        new h().d(vcodeUrl);

        // Logs the mode-derived host rather than base, so an override from the system property
        // does not show here.
        LogUtils.debug("GeeTest", "host:" + protocol + "://" + hosts);
    }

    public interface VerifyCallback {
        void success();

        void onFailure();
    }

    /**
     * 二次验证
     */
    public void verify(final Map<String, String> extraParams, final VerifyCallback callback) {
        // The listener must be set before startCaptcha at the end of this method; calling verify
        // again replaces the earlier listener and its callback.
        geetestUtils.setListener(new GT3GeetestUtils.GeetestListener() {
            @Override
            public Map<String, String> getRequestParams() {
                return null;
            }

            @Override
            public Map<String, String> getExtraParams() {
                // Fixed app fields go in first and extraParams is merged last, so a caller key
                // such as lc overrides zh_CN. extraParams must be non-null because putAll is
                // called on it.
                Map<String, String> params = new HashMap<>();
                params.put("pn", "com.alletra.kiinii");
                params.put("appvc", AppConfig.versionCode);
                params.put("appvn", AppConfig.versionName);
                params.put("lc", "zh_CN");
                params.put("chn", "ofw");
                params.putAll(extraParams);
                return params;
            }

            @Override
            public void onPreResult(JSONObject jsonObject) {
            }

            @Override
            public void onResult(String refo) {
                Log.d("gt3DialogSuccessResult", refo);
                try {
                    // Any non-empty msg is toasted before the outcome is reported, for success and
                    // failure alike.
                    JSONObject object = new JSONObject(refo);
                    String msg = object.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    // optInt yields 0 when status is missing or not numeric, so only an explicit
                    // status of 1 counts as success.
                    int status = object.optInt("status");
                    if (status == 1) {
                        //成功通过验证
                        if (callback != null)
                            callback.success();
                    } else {
                        //失败，提示用户
                        if (callback != null)
                            callback.onFailure();
                    }
                } catch (Exception e) {
                    //解析异常
                    if (callback != null)
                        callback.onFailure();
                }
            }

            @Override
            public void onDialogReady() {
            }

            @Override
            public void onChallenge(String result) {
                Log.d("gt3GetDialogResult", result);

            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
                // Cancel, close and a tap on the dialog all report failure. When callback is null, nothing is reported.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onDialogClick() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        geetestUtils.startCaptcha();

    }


}
