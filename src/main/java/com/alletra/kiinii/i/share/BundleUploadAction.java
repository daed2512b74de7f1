package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Handles a single file whose key becomes a direct argument to createBlog. Unlike the other
 * actions, it keeps no paths list and never touches uploadedUrls.
 */
class BundleUploadAction implements Action1<String> {
    /**
     * Kept as a StringBuilder and turned into a String only when the blog is created, so appends
     * made before that point are included.
     */
    final StringBuilder content;
    final String subject;
    final int level;
    final String source;
    final String tags;
    final String language;
    final String extra;
    final String remark;
    final String author;
    final String category;
    final String userId;
    final PublishController publishController;
    final String location;
    final String summary;
    final String title;
    final String price;

    BundleUploadAction(PublishController publishController, String userId, String title, String subject, String category, String author, String summary, String tags, int level, StringBuilder content, String source, String location, String price, String extra, String language, String remark) {
        this.publishController = publishController;
        this.userId = userId;
        this.title = title;
        this.subject = subject;
        this.category = category;
        this.author = author;
        this.summary = summary;
        this.tags = tags;
        this.level = level;
        this.content = content;
        this.source = source;
        this.location = location;
        this.price = price;
        this.extra = extra;
        this.language = language;
        this.remark = remark;
    }

    @Override
    public void call(String path) {
        Map params = new HashMap();
        final String key = FileUtils.generateShortId(userId);
        // An empty key prompts and ends the flow, so createBlog is never called.
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new BundleUploadCallback(this, key), null);
    }
}
