// Stand-in for UpYun's form upload, com.upyun.library.common.UploadEngine (not served by a
// registry). It sends the file to the backend stand-in instead of UpYun's servers:
//
//   POST {kiinii.api.base}/{bucket}        multipart/form-data
//     one text field per entry of the params map (the app sends "bucket" and "save-key",
//     e.g. save-key=/media/photos/k9), and the file in the part "file".
//   The server keeps the file under save-key (served back at GET {base}{save-key}) and replies
//   with JSON; a 2xx reply is a success. The reply text goes to UpCompleteListener as the result.
//
// The base URL is the system property kiinii.api.base, else the app's default host. The form API
// key is not sent. The request runs on a background thread; the listeners are called on the main
// thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadEngine {

    private static final String DEFAULT_BASE = "https://www.craftshare.example";
    private static UploadEngine instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadEngine() {
    }

    public static synchronized UploadEngine getInstance() {
        if (instance == null) {
            instance = new UploadEngine();
        }
        return instance;
    }

    public void formUpload(final File file, final Map<String, Object> params, String apiKey,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        if (file == null || !file.isFile()) {
            deliver(completeListener, false, "file not found: " + file);
            return;
        }
        Object bucket = params == null ? null : params.get("bucket");
        if (bucket == null) {
            deliver(completeListener, false, "bucket is missing");
            return;
        }
        final String url = System.getProperty("kiinii.api.base", DEFAULT_BASE) + "/" + bucket;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
                body.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                Request request = new Request.Builder().url(url).post(body.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody reply = response.body();
                    String text = reply == null ? "" : reply.string();
                    if (response.isSuccessful() && progressListener != null) {
                        final long length = file.length();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onRequestProgress(length, length);
                            }
                        });
                    }
                    deliver(completeListener, response.isSuccessful(), text);
                } catch (IOException | RuntimeException e) {
                    deliver(completeListener, false, String.valueOf(e));
                }
            }
        });
    }

    private void deliver(final UpCompleteListener listener, final boolean success, final String result) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(success, result);
            }
        });
    }
}
