// Stand-in for com.geetest.sdk.VerifyApi, the captcha SDK's network calls. It asks the app's
// backend (the addresses set through h) for a challenge and posts the answer back; the captcha
// company's own service (probe, config, session, verify and report) is not reproduced, so those
// calls return null and the SDK takes its offline path.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class VerifyApi {

    public interface VerifyCallback {
        void onInitTimeout();

        void onValidateTimeout();

        void onRequestTimeout();
    }

    private int timeout = 5000;
    private VerifyCallback callback;
    private String captchaId;
    private String challenge;
    private boolean registerSuccess;

    public VerifyApi(Context context, Object primaryConfig, Object secondaryConfig) {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    /** GET the first address; keeps the challenge, the captcha id and whether the online mode is on. */
    public JSONObject requestRegister(Map<String, String> params) {
        try {
            String url = h.api1 + (h.api1.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
            if (params != null) {
                url += "&" + encode(params);
            }
            JSONObject json = new JSONObject(send(url, null));
            captchaId = json.optString("gt");
            challenge = json.optString("challenge");
            registerSuccess = json.optInt("success") == 1;
            return json;
        } catch (Exception e) {
            if (callback != null) {
                callback.onInitTimeout();
            }
            return null;
        }
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getChallenge() {
        return challenge;
    }

    public boolean isRegisterSuccess() {
        return registerSuccess;
    }

    /** POSTs the answer form to the second address and returns the reply body. */
    public String submitValidate(Map<String, String> form, String charset) throws Exception {
        return send(h.api2, encode(form));
    }

    public JSONObject requestProbe() {
        return null;
    }

    public boolean isProbeSuccess() {
        return false;
    }

    public JSONObject requestConfig() {
        return null;
    }

    public JSONObject requestReport() {
        return null;
    }

    public String getReportData() {
        return null;
    }

    public JSONObject requestFirstStep() {
        return null;
    }

    public JSONObject requestSession() {
        return null;
    }

    public String getSdkToken() {
        return null;
    }

    public String getNonce() {
        return null;
    }

    public JSONObject requestVerify(String params, String aroundData, String sdkId) {
        return null;
    }

    public String getStatus() {
        return "fail";
    }

    public String getMessage() {
        return null;
    }

    public String getValidate() {
        return null;
    }

    private static String encode(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private String send(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
