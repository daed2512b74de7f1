package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Called once per entry in paths, and each call makes its own key. ImagesUploadCallback compares
 * the collected keys against paths.size() to know when the last one finished.
 */
class ImagesUploadAction implements Action1<String> {
    final String tags;
    final int format;
    final String location;
    final PublishController publishController;
    final String subject;
    final String videoUrl;
    final String extra;
    final String note;
    final int width;
    final long durationMillis;
    final int bitrate;
    final int height;
    final String category;
    final String content;
    final String author;
    final List paths;
    final String summary;
    final String thumbnail;
    final String title;
    final String cover;
    final String source;
    final int fps;
    final int level;

    ImagesUploadAction(PublishController publishController, List paths, String content, String category, String subject, int level, String title, String author, String summary, String cover, String tags, String source, String location, String extra, String note, int format, int width, int height, int bitrate, int fps, String thumbnail, String videoUrl, long durationMillis) {
        this.publishController = publishController;
        this.paths = paths;
        this.content = content;
        this.category = category;
        this.subject = subject;
        this.level = level;
        this.title = title;
        this.author = author;
        this.summary = summary;
        this.cover = cover;
        this.tags = tags;
        this.source = source;
        this.location = location;
        this.extra = extra;
        this.note = note;
        this.format = format;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.thumbnail = thumbnail;
        this.videoUrl = videoUrl;
        this.durationMillis = durationMillis;
    }

    @Override
    public void call(String path) {
        Map params = new HashMap();
        // The key comes from the current session user's id. An empty key shows the prompt and
        // skips this path, so the count never reaches paths.size() and nothing is published.
        final String key = FileUtils.generateShortId(SessionManager.getCurrentUser().getId());
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        // Every path shares the same bucket and folder; only the key makes each saved name
        // distinct.
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new ImagesUploadCallback(this, key), null);
    }
}
