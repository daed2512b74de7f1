package com.geetest.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.geetest.sdk.hooklistener.GT3LifecycleCallBacks;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private VerifyApi api;
    private GeetestListener listener;

    private String captchaId;
    private String challenge;
    private String sdkId;
    private InitTask initTask;
    private JsonValidateTask validateTask;
    private GT3GtDialog dialog;
    private Context context;
    private String aroundData;
    private String sdkToken;
    private String nonce;

    private String status;
    private String message;
    private String validate;


    public GT3GeetestUtils(Context context) {
        api = new VerifyApi(this.context, new DeviceProfile().primaryConfig(), new DeviceProfile().secondaryConfig());
        this.context = context;
        GT3LifecycleCallBacks.getInstance(context);
    }

    private class ProbeTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestProbe();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                if (api.isProbeSuccess()){
                    new ConfigTask().execute();
                }
            }
        }
    }

    private class FirstStepTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestFirstStep();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                new SessionTask().execute();
            }
        }
    }

    private class ConfigTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestConfig();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                new ReportTask().execute();
            }
        }
    }

    private class SessionTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestSession();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                sdkToken = api.getSdkToken();
                nonce = api.getNonce();
                new VerifyTask().execute();
            }
        }
    }

    private class VerifyTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestVerify(buildParams(), aroundData, sdkId);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                status = api.getStatus();
                message = api.getMessage();
                if (status.equals("success")) {
                    validate = api.getValidate();
                    new SubmitTask().execute();
                } else {
                    postVerifyEvent();
                }

            }
        }
    }

    private class ReportTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestReport();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                new ResultReporter().report(api.getReportData());
            }
        }
    }

    private void postVerifyEvent() {
        EventBus.getDefault().post(new CaptchaParams(captchaId, challenge, sdkToken, status, nonce, message));
    }

    public interface GeetestListener {
        Map<String, String> getRequestParams();

        void onPreResult(JSONObject result);

        void onDialogReady();

        void onDialogClick();

        void onChallenge(String uri);

        void onResult(String result);

        void onCancel();

        Map<String, String> getExtraParams();

        void onClose();

        void onSuccess();
    }

    public void setListener(GeetestListener listener) {
        this.listener = listener;
    }

    public void startProbe() {
        new ProbeTask().execute();
        new GT3AroundMsg(context).start();
    }

    public void startCaptcha() {
        sdkId = GT3LifecycleCallBacks.getInstance(context).getCollectedData();
        GT3LifecycleCallBacks.getInstance(context).clear();
        aroundData = new GT3AroundMsg(context).snapshot();
        new GT3AroundMsg(context).stop();
        initTask = new GT3GeetestUtils.InitTask();
        initTask.execute();

        if (!((Activity) context).isFinishing()) {
            dialog = new GT3GtDialog(context);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attrParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attrParams);
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel();
                }
            });

            dialog.setDialogCallback(new GT3GtDialog.DialogCallback() {
                @Override
                public void onDialogClick(){
                    listener.onDialogClick();
                };

                @Override
                public void onDialogReady(Boolean isReady) {
                    if (isReady){
                        listener.onDialogReady();
                    }
                }

                @Override
                public void onChallenge(boolean isWebResourceOk,String challenge) {
                        listener.onChallenge(challenge);
                        if (isWebResourceOk){
                            validateTask = new JsonValidateTask();
                            validateTask.execute(challenge);
                        }else {
                            dialog.showError();
                        }
                }

                @Override
                public void onClose() {
                    listener.onClose();
                }

                @Override
                public void success() {
                    listener.onSuccess();
                }
            });
        }

        api.setTimeout(5000);
        api.setCallback(new VerifyApi.VerifyCallback() {
            @Override
            public void onInitTimeout() {
                initTask.cancel(true);
                Looper.prepare();
                Looper.loop();
            }

            @Override
            public void onValidateTimeout() {
                validateTask.cancel(true);
            }

            @Override
            public void onRequestTimeout() {
            }
        });

    }

    private class SubmitTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("geetest_challenge", challenge);
                map.put("geetest_validate", validate);
                map.put("geetest_seccode", validate + "|jordan");
                Map<String, String> userInfo = listener.getExtraParams();
                if (userInfo != null) {
                    for (String key : userInfo.keySet()) {
                        map.put(key, userInfo.get(key));
                    }
                }
                return api.submitValidate(map, "utf-8");

            } catch (Exception e) {
                e.printStackTrace();
                return "invalid result";
            }
        }

        @Override
        protected void onPostExecute(String str) {
            listener.onResult(str);
            EventBus.getDefault().post("startfinish");
        }
    }

    private class Md5SubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Map<String, String> map = new HashMap<>();
                String rand = md5(challenge);
                map.put("geetest_challenge", challenge);
                map.put("geetest_validate", rand);
                map.put("geetest_seccode", rand + "|jordan");
                Map<String, String> userInfo = listener.getExtraParams();
                if (userInfo != null) {
                    for (String key : userInfo.keySet()) {
                        map.put(key, userInfo.get(key));
                    }
                }
                return api.submitValidate(map, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "invalid result";
            }

        }

        @Override
        protected void onPostExecute(String str) {
            listener.onResult(str);
            EventBus.getDefault().post("startfinish");

        }

    }

    private class InitTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            return api.requestRegister(listener.getRequestParams());
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            listener.onPreResult(jsonObject);
            if (jsonObject != null) {
                captchaId = api.getCaptchaId();
                challenge = api.getChallenge();
                if (api.isRegisterSuccess()) {
                    new FirstStepTask().execute();
                } else {
                    new Md5SubmitTask().execute();
                }

            }
        }
    }

    private class JsonValidateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject(strings[0]);
                Map<String, String> map = new HashMap<>();
                map.put("geetest_challenge", object.getString("geetest_challenge"));
                map.put("geetest_validate", object.getString("geetest_validate"));
                map.put("geetest_seccode", object.getString("geetest_seccode"));

                Map<String, String> userInfo = listener.getExtraParams();

                if (userInfo != null) {
                    for (String key : userInfo.keySet()) {
                        map.put(key, userInfo.get(key));
                    }
                }

                return api.submitValidate(map, "utf-8");

            } catch (Exception e) {
                e.printStackTrace();
                return "invalid result";
            }
        }

        @Override
        protected void onPostExecute(String str) {
            listener.onResult(str);
            EventBus.getDefault().post("startfinish");
        }

    }

    private float getBatteryLevel() {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return 0;
        }
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level * 100.0f / scale;
    }

    private String getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统内存大小

            arrayOfString = str2.split("\\s+");
            for (String num : arrayOfString) {
            }
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
        return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB,内存大小规格化
    }

    /**
     * @param context context
     * @return WifiInfo
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    /**
     * @param machine String
     * @return String
     */
    private static String md5(String machine) {
        if (TextUtils.isEmpty(machine)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(machine.getBytes());
            StringBuilder md5Str = new StringBuilder();
            for (byte b : digest) {
                int afterb = b & 0xFF;
                String hex = Integer.toHexString(afterb);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5Str.append(hex);
            }
            return md5Str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @param context Activity
     * @return String
     */
    public static String getWifiSsid(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        if (null != wifiInfo) {
            return wifiInfo.getSSID();
        }
        return null;
    }

    /**
     * @param context Activity
     * @return String
     */
    public static String getMacAddress(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        if (null != wifiInfo) {
            return wifiInfo.getMacAddress();
        }
        return null;
    }

    /**
     * @return String
     */
    public String getIdentity() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String identity = sharedPreferences.getString("identity", null);
        if (identity == null) {
          identity = UUID.randomUUID().toString();
          sharedPreferences.edit().putString("identity", identity).apply();
        }
        return identity;
    }
    /**
     * @return String
     */

    public String buildParams() {
        StringBuffer sb = new StringBuffer();
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int appVersion = pi.versionCode;
        String systemModel = Build.BRAND;
        if (systemModel == null) {
            systemModel = "unknown";
        }
        String sdkVersion = Build.VERSION.RELEASE;
        if (sdkVersion == null) {
            sdkVersion = "unknown";
        }
        try {
            sb.append(URLEncoder.encode(String.valueOf(appVersion), "UTF-8"));
            sb.append("!!");
            sb.append(URLEncoder.encode(String.valueOf(appVersion), "UTF-8"));
            sb.append("!!");
            sb.append(URLEncoder.encode(String.valueOf(getBatteryLevel()), "UTF-8"));
            sb.append("!!");
            sb.append("unknown");
            sb.append("!!");
            sb.append("unknown");
            sb.append("!!");
            sb.append(URLEncoder.encode(new DeviceIdProvider().getDeviceId(context), "UTF-8"));
            sb.append("!!");
            sb.append(URLEncoder.encode(Locale.getDefault().getCountry(), "UTF-8"));
            sb.append("!!");
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            sb.append(dm.widthPixels + "!!");
            sb.append(URLEncoder.encode(systemModel, "UTF-8"));
            sb.append("!!");
            sb.append("unknown");
            sb.append("!!");
            sb.append(dm.heightPixels + "!!");
            sb.append(Build.VERSION.SDK + "!!");
            sb.append(URLEncoder.encode(getIdentity(), "UTF-8"));
            sb.append("!!");
            sb.append(URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8"));
            sb.append("!!");
            sb.append("unknown");
            sb.append("!!");
            sb.append(URLEncoder.encode(getTotalMemory(), "UTF-8"));
            sb.append("!!");
            sb.append("android");
            sb.append("!!");
            sb.append(URLEncoder.encode(sdkVersion, "UTF-8"));
            sb.append("!!");
            String mac = getMacAddress(context);
            if (!TextUtils.isEmpty(mac)) {
                sb.append(URLEncoder.encode(mac, "UTF-8")).append("!!");
            } else {
                sb.append("unknown");
                sb.append("!!");
            }
            sb.append(getWifiSsid(context) + "!!");
            sb.append("unknown");
            sb.append("!!");
            sb.append(System.currentTimeMillis());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
