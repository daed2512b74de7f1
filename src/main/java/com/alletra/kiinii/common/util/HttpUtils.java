/*
 * Creates OkHttp clients with a 20-second connect timeout and a 60-second read timeout, and adds
 * body-level logging to Logcat only in test mode.
 */
package com.alletra.kiinii.common.util;

import android.util.Log;

import com.alletra.kiinii.common.app.SogokeApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {
    /**
     * Every client built in test mode shares this one interceptor, so setting its level affects
     * all of them.
     */
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            Log.i("OkHttp", s);
        }
    });

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        if (TestModePrefs.isTestMode(SogokeApp.getInstance())) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }
        return httpClientBuilder.build();
    }
}
