/*
 * Builds Retrofit objects with Gson conversion and RxJava call adapters, plus small helpers that
 * accept null for Retrofit Response<ResponseBody> results and a routine that streams a body into a
 * file. getBaseUrl reads the "kiinii.api.base" system property with a fixed fallback. getRetrofit
 * checks TestModePrefs to choose the address and takes its client from HttpUtils, while
 * getDefaultRetrofit uses the shared HttpClient.client. writeBodyToDisk prints each failure, logs
 * it with BuglyLog, reports it to CrashReport and returns false.
 */
package com.alletra.kiinii.common.util;

import com.alletra.kiinii.common.api.v2.HttpClient;
import com.alletra.kiinii.common.app.SogokeApp;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import org.apache.commons.io.IOUtils;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit辅助类。
 */
public class RetrofitHelper {

    private static final String TAG = "d0";

    /**
     * 获得默认{@link Retrofit}对象。
     *
     * @return 返回{@link Retrofit}
     */
    public static Retrofit getDefaultRetrofit() {
        // A new object is built on every call from a new builder, with the shared
        // HttpClient.client. Nothing is cached here.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(HttpClient.client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 获取{@link Retrofit}对象，测试模式下使用测试服务器地址，否则使用默认服务器地址。
     */
    public static Retrofit getRetrofit() {
        Retrofit retrofit;
        // Both branches read the same "kiinii.api.base" property and differ only in the fallback
        // used when it is unset, so setting the property sends test mode and normal mode to the
        // same address.
        if (TestModePrefs.isTestMode(SogokeApp.getInstance())) {
            // The client comes from HttpUtils.createHttpClient here, not from the
            // HttpClient.client that getDefaultRetrofit uses.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("kiinii.api.base", "http://203.0.113.10"))
                    .client(HttpUtils.createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(HttpUtils.createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 获取请求的服务器路径。
     *
     * @return 服务器路径
     */
    public static String getBaseUrl() {
        return System.getProperty("kiinii.api.base", "https://www.craftshare.example");
    }

    /**
     * 判断请求结果是否返回成功。
     *
     * @param response 返回结果
     * @return 是否返回成功。
     */
    public static boolean isResponseSuccessful(Response<ResponseBody> response) {
        // isSuccessful holds only for codes 200 to 299, so a null response and a 404 both give
        // false.
        return response != null && response.isSuccessful();
    }

    /**
     * 判断是否返回结果的响应体不为空。
     *
     * @param body 结果
     * @return 是否返回结果的响应体不为空。
     */
    public static boolean hasBody(ResponseBody body) {
        return body != null;
    }

    /**
     * 将返回结果中响应体转换为String。
     *
     * @param response 返回结果
     * @return 如果响应结果不为空，且响应体不为空，则返回字符串。否则返回空字符串。
     * @throws IOException {@link ResponseBody#string()}
     */
    public static String getResponseBodyString(Response<ResponseBody> response) throws IOException {
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                // string() reads the whole body into memory and consumes it, so the same response
                // cannot be read a second time.
                return body.string();
            }
        }
        // A null response and a null body both return the empty string, the same result as a body
        // that is present but empty.
        return "";
    }

    /**
     * 获取RetrofitRequest返回结果的HTTP状态码。
     *
     * @param response 请求的结果
     * @return 如果请求结果不为空，则返回其HTTP的状态码，否则，返回负1。
     */
    public static int getResponseCode(Response<ResponseBody> response) {
        // -1 lies outside the HTTP status range, so it sets a null response apart from any real
        // code.
        return response != null ? response.code() : -1;
    }


    /**
     * 将一个响应体body写到硬盘上，文件路径以参数outPath指定。
     *
     * @param body    响应的整个body，其中包含body-bytes以及mime-type。
     * @param outPath 期望的输出文件的路径
     * @return true表示成功，false表示失败。
     */
    public static boolean writeBodyToDisk(ResponseBody body, String outPath) {
        // 如果body无效
        if (body == null || StringUtils.isBlank(outPath)) {
            // Returns before logging or opening anything.
            return false;
        }

        LogUtils.info(TAG, "write file path:" + outPath);

        OutputStream out = null;
        InputStream input;
        try {
            File outFile = new File(outPath);
            input = body.byteStream();
            // When byteStream gives null nothing is written, and control falls through to the
            // final false.
            if (input != null) {
                try {
                    // FileOutputStream creates or truncates the file at outPath; a missing parent
                    // folder throws FileNotFoundException, which the catch below handles as an
                    // IOException.
                    out = new BufferedOutputStream(new FileOutputStream(outFile));
                    IOUtils.copy(input, out);
                    out.flush();
                    // 如果写入正常，则返回true
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    BuglyLog.e(TAG, "writeBodyToDisk()#outPath:" + outPath);
                    CrashReport.postCatchedException(e);
                } finally {
                    // The finally block runs after return true as well, so body and out are closed
                    // on success and on failure alike; if out.close throws, that exception
                    // replaces the pending true and the outer catch turns the result into false.
                    body.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures outside the inner try, including close errors thrown from the
            // finally block above.
            e.printStackTrace();
            BuglyLog.e(TAG, "writeBodyToDisk()#outPath:" + outPath);
            CrashReport.postCatchedException(e);
        }

        // 默认表示 写入文件失败
        return false;
    }
}
