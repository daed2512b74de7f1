// Stand-in for the NetEase vcloud NOS upload manager under the name the app calls
// (com.netease.vcloudnosupload.b_2). It sends the video to the backend stand-in instead of NetEase:
//
//   1. a(fileName, .., d_2): the upload token is the one the backend gave for video uploads (set
//      with f(b_2.a_2), field c); the bucket is "video" and the object the file name. Without that
//      token d_2.b(401, ..) is called. No request is made.
//   2. d(file, context, bucket, object, token, c_2): POST {base}/api/staticfile/video/upload/,
//      multipart/form-data with the fields token and name (the object) and the file in the part
//      "file". A 2xx reply is a success and its text (expected: {"code":200,"ret":{"vid":<long>}})
//      goes to c_2.a; anything else goes to c_2.b.
//
// {base} is the system property kiinii.api.base, else the app's default host. The upload context
// (c/g) is kept per file in the app's SharedPreferences. Callbacks run on the main thread.
package com.netease.vcloudnosupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class b_2 {

    private static final String DEFAULT_BASE = "https://www.craftshare.example";
    private static b_2 instance;

    private final Context context;
    private SharedPreferences contexts;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private com.netease.vcloudnosupload.a_2 config = new com.netease.vcloudnosupload.a_2();
    private a_2 auth = new a_2();

    // The app asks for the manager while its activity is being made, before that has a context
    // behind it: the preferences are opened on first use.
    private b_2(Context context) {
        this.context = context;
    }

    private SharedPreferences contexts() {
        if (contexts == null) {
            contexts = context.getApplicationContext().getSharedPreferences("vcloud_nos_upload", Context.MODE_PRIVATE);
        }
        return contexts;
    }

    public static synchronized b_2 b(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    /** The upload settings. */
    public void e(com.netease.vcloudnosupload.a_2 config) {
        this.config = config;
    }

    /** The account the backend gave for uploads. */
    public void f(a_2 auth) {
        this.auth = auth;
    }

    /** The saved upload context of the file, or null. */
    public String c(File file) {
        return file == null ? null : contexts().getString(file.getAbsolutePath(), null);
    }

    /** Saves the upload context of the file; an empty one forgets it. */
    public void g(File file, String context) {
        if (file == null) {
            return;
        }
        if (TextUtils.isEmpty(context)) {
            contexts().edit().remove(file.getAbsolutePath()).apply();
        } else {
            contexts().edit().putString(file.getAbsolutePath(), context).apply();
        }
    }

    /**
     * Gives the upload token, bucket and object name for the file. The other arguments are further
     * options of the upload that the stand-in backend does not take.
     */
    public void a(final String fileName, String userFileName, int typeId, int presetId, String callbackUrl,
                  String description, int watermarkId, String userDefInfo, final d_2 callback) {
        final String token = auth.c;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.b(401, "no upload token: call f() with the backend's video upload account");
                } else {
                    callback.a(token, "video", TextUtils.isEmpty(fileName) ? "video" : fileName);
                }
            }
        });
    }

    /** Starts sending the file; the returned handle can wait for it (b) or cancel it (a). */
    public b_3 d(final File file, String uploadContext, String bucket, String object, String token, final c_2 callback) {
        final b_3 task = new b_3(callback);
        if (file == null || !file.isFile()) {
            task.finish(false, "file not found: " + file);
            return task;
        }
        final String oldContext = uploadContext;
        final String newContext = bucket + "/" + object;
        final Request request = new Request.Builder()
                .url(base() + "/api/staticfile/video/upload/")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", nonNull(token))
                        .addFormDataPart("name", nonNull(object))
                        .addFormDataPart("file", file.getName(), new FileBody(file, config.chunkSize, task))
                        .build())
                .build();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.e(oldContext, newContext);
            }
        });
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                String text;
                boolean ok = false;
                int attempt = 0;
                while (true) {
                    task.call = client().newCall(request);
                    try (Response response = task.call.execute()) {
                        text = response.body() == null ? "" : response.body().string();
                        ok = response.isSuccessful();
                        break;
                    } catch (IOException e) {
                        text = String.valueOf(e);
                        if (task.cancelled || attempt++ >= config.retries) {
                            break;
                        }
                    }
                }
                task.finish(ok, text);
            }
        });
        return task;
    }

    private OkHttpClient client() {
        return new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .callTimeout(config.callTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private static String base() {
        return System.getProperty("kiinii.api.base", DEFAULT_BASE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The account for uploads: a = app key, b = account id, c = token. */
    public static class a_2 {
        public String a;
        public String b;
        public String c;
    }

    /** One running upload. */
    public class b_3 {
        private final c_2 callback;
        volatile Future<?> future;
        volatile Call call;
        volatile boolean cancelled;
        private boolean finished;

        b_3(c_2 callback) {
            this.callback = callback;
        }

        /** Cancels the upload; the callback hears c(..) unless it already finished. */
        public void a() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        /** Waits until the upload has finished. */
        public void b() {
            try {
                Future<?> f = future;
                if (f != null) {
                    f.get();
                }
            } catch (Exception ignored) {
                // the outcome goes to the callback
            }
        }

        void progress(final long current, final long total) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.d(current, total);
                }
            });
        }

        void finish(final boolean ok, final String text) {
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            final d.d.a.a.a.b.b_2 ret = new d.d.a.a.a.b.b_2(text);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        callback.a(ret);
                    } else if (cancelled) {
                        callback.c(ret);
                    } else {
                        callback.b(ret);
                    }
                }
            });
        }
    }

    /** The file as the request body, sent chunk by chunk with progress. */
    private static final class FileBody extends RequestBody {
        private final File file;
        private final int chunkSize;
        private final b_3 task;

        FileBody(File file, int chunkSize, b_3 task) {
            this.file = file;
            this.chunkSize = chunkSize;
            this.task = task;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            byte[] buffer = new byte[chunkSize];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        throw new IOException("Canceled");
                    }
                    sink.write(buffer, 0, n);
                    sent += n;
                    task.progress(sent, total);
                }
            }
        }
    }
}
