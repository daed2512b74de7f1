package com.alletra.kiinii.ad.apkupdate.apkinfo;

import android.os.AsyncTask;

import com.alletra.kiinii.common.util.HttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台读取应用信息地址的内容，结果交给子类的 onPostExecute；请求失败时为 null
 */
public abstract class ApkInfoTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        try {
            Response response = HttpUtils.createHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
