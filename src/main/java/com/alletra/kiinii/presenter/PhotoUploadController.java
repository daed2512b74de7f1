package com.alletra.kiinii.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.Observable;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads local photos to the photo bucket, as the publishing upload actions do, and hands back
 * the key each photo is stored under (its suid). Also prepares local images for the editor.
 */
public class PhotoUploadController extends BasicController {

    public PhotoUploadController(Context context, ViewDataHandler useCase) {
        super(context, useCase);
    }

    /**
     * Uploads one local image. The callback gets 999 and the new key, or -1 and null.
     */
    public void uploadImage(String path, final ResultCallback<String> callback) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        upload(paths, new ResultCallback<List<String>>() {
            @Override
            public void onResult(int status, List<String> keys) {
                if (callback != null) {
                    callback.onResult(status, status == 999 ? keys.get(0) : null);
                }
            }
        });
    }

    /**
     * Uploads every local file of the list; entries that are no local file (keys or URLs already)
     * are kept. The callback gets 999 and all entries, in order and joined by ",", or 7 and null
     * when nothing had to be uploaded, or -1 and null when an upload failed.
     */
    public void uploadImages(List<String> paths, final ResultCallback<String> callback) {
        boolean hasLocal = false;
        if (paths != null) {
            for (String path : paths) {
                hasLocal |= isLocalFile(path);
            }
        }
        if (!hasLocal) {
            if (callback != null) {
                callback.onResult(7, null);
            }
            return;
        }
        upload(paths, new ResultCallback<List<String>>() {
            @Override
            public void onResult(int status, List<String> keys) {
                if (callback != null) {
                    callback.onResult(status, status == 999 ? ImageUtils.joinStrings(keys) : null);
                }
            }
        });
    }

    /**
     * Scales each local image down into destDir for the editor, off the main thread; a network
     * image is fetched into destDir as it is, as the editor measures its pictures as files. Other
     * entries, and images that can't be fetched, stay as they are. The callback gets 999 and the
     * paths in the same order, or -1 and null.
     */
    public void processImages(List<String> paths, final String destDir, final ResultCallback<List<String>> callback) {
        addSubscription(Observable.just(paths)
                .map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> sources) {
                        List<String> result = new ArrayList<>();
                        for (String path : sources) {
                            String processed = null;
                            if (isLocalFile(path)) {
                                processed = ImageUtils.compressImageToFile(path, 1200, ImageUtils.createImageFileName(), destDir);
                            } else if (ImageUtils.isNetworkUrl(path)) {
                                processed = fetch(path, new File(destDir, ImageUtils.createImageFileName()));
                            }
                            result.add(processed != null ? processed : path);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("processImages", e);
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                    }

                    @Override
                    public void onNext(List<String> result) {
                        if (isReleased()) return;
                        if (callback != null) {
                            callback.onResult(999, result);
                        }
                    }
                }));
    }

    private static String fetch(String url, File file) {
        file.getParentFile().mkdirs();
        try (Source in = Okio.source(new URL(url).openStream()); BufferedSink out = Okio.buffer(Okio.sink(file))) {
            out.writeAll(in);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && !ImageUtils.isNetworkUrl(path) && new File(path).isFile();
    }

    /**
     * Uploads the local files of paths one after another and replaces each by its key. A failure
     * stops the batch with prompt 100128.
     */
    private void upload(final List<String> paths, final ResultCallback<List<String>> callback) {
        final List<String> keys = new ArrayList<>();
        uploadNext(paths, keys, callback);
    }

    private void uploadNext(final List<String> paths, final List<String> keys, final ResultCallback<List<String>> callback) {
        if (isReleased()) return;
        if (keys.size() == paths.size()) {
            callback.onResult(999, keys);
            return;
        }
        final String path = paths.get(keys.size());
        if (!isLocalFile(path)) {
            keys.add(path);
            uploadNext(paths, keys, callback);
            return;
        }
        final String key = FileUtils.generateShortId(SessionManager.getUserId(getContext()));
        if (TextUtils.isEmpty(key)) {
            useCase.onPrompt(100128);
            callback.onResult(-1, null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new UpCompleteListener() {
            @Override
            public void onComplete(boolean success, String result) {
                if (isReleased()) return;
                if (success) {
                    keys.add(key);
                    uploadNext(paths, keys, callback);
                } else {
                    useCase.onPrompt(100128);
                    callback.onResult(-1, null);
                }
            }
        }, null);
    }
}
