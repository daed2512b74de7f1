/*
 * Builds two shared OkHttp clients once, during static initialization. The plain client has fixed
 * timeouts and an application interceptor that appends fixed app parameters (package name, version
 * code and name, locale, channel) to every request. These go into a url-encoded body for POST and
 * into the query string for other methods. cacheClient is derived from client, so it keeps that
 * interceptor, and it adds a network interceptor that rewrites responses to be cacheable for one
 * day.
 */
package com.alletra.kiinii.common.api.v2;

import android.os.Handler;
import android.os.Looper;

import com.alletra.kiinii.config.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpClient {
    public static OkHttpClient client;
    public static OkHttpClient cacheClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows 20 seconds to connect and 60 seconds for each read.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);

        // adds the common app parameters to the form body of POST requests, to the query otherwise
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request oldRequest = chain.request();

                Request.Builder requestBuilder = oldRequest.newBuilder();
                Request newRequest = null;

                // Only a method name ending in POST takes the body branch; every other method, PUT
                // included, gets query parameters.
                if (oldRequest.method().endsWith("POST")) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("pn", "com.alletra.kiinii");
                    formBuilder.add("appvc", AppConfig.versionCode);
                    formBuilder.add("appvn", AppConfig.versionName);
                    formBuilder.add("lc", "zh_CN");
                    formBuilder.add("chn", "ofw");
                    FormBody commonBody = formBuilder.build();

                    // append body
                    String orgBody = readBody(oldRequest.body());
                    // The ampersand is added only when a body already exists; for example, "a=1"
                    // becomes "a=1&pn=...", and an empty body becomes just the common parameters.
                    orgBody += orgBody.length() > 0 ? "&" : "";
                    orgBody += bodyToString(commonBody);

                    // The rebuilt body is always declared as UTF-8 form-urlencoded, whatever the
                    // original content type was.
                    newRequest = requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), orgBody)).build();
                } else {
                    // addQueryParameter appends, so a parameter with the same name already in the
                    // URL stays alongside the new one.
                    HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
                    urlBuilder.addQueryParameter("pn", "com.alletra.kiinii");
                    urlBuilder.addQueryParameter("appvc", AppConfig.versionCode);
                    urlBuilder.addQueryParameter("appvn", AppConfig.versionName);
                    urlBuilder.addQueryParameter("lc", "zh_CN");
                    urlBuilder.addQueryParameter("chn", "ofw");
                    HttpUrl url = urlBuilder.build();

                    requestBuilder = chain.request().newBuilder();
                    newRequest = requestBuilder
                            .url(url)
                            .build();
                }
                return chain.proceed(newRequest);
            }
        });


        client = builder.build();

        // newBuilder shares client's settings and interceptors, so cacheClient sends the same
        // common parameters.
        builder = client.newBuilder();
        // Added as a network interceptor, so it rewrites the network response headers that the
        // response cache then reads.
        builder.addNetworkInterceptor(new CacheInterceptor());
        cacheClient = builder.build();

        Handler handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Serializes a body to UTF-8 text; it returns an empty string for null and a fixed message
     * string if writing fails.
     */
    static String bodyToString(final RequestBody body) {
        try {
            Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * Unlike bodyToString, this lets an IOException propagate, which fails the intercepted call.
     */
    private static String readBody(final RequestBody body) throws IOException {
        if (body == null)
            return "";
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    public static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request()).newBuilder()
                    .removeHeader("Pragma")
                    .addHeader("Cache-Control", "max-age=" + 24 * 60 * 60) // 24 hours
                    .build();
        }
    }

    public static class StatusErrorExecption extends IllegalStateException {
        public void setStatusHeader(ApiResponse body) {

        }
    }
}
