package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Per-path flow keyed by a plain userId string rather than a User. The same userId is later passed
 * to publishBuzzImage.
 */
class PhotoUploadAction implements Action1<String> {
    final String tags;
    final String location;
    final PublishController publishController;
    final String extra;
    final String category;
    final String content;
    final String author;
    final List paths;
    final String title;
    final String source;
    final String userId;

    PhotoUploadAction(PublishController publishController, String userId, List paths, String content, String category, String title, String author, String tags, String source, String location, String price, String extra, String language, String version, String license, String coverUrl, String remark) {
        this.publishController = publishController;
        this.userId = userId;
        this.paths = paths;
        this.content = content;
        this.category = category;
        this.title = title;
        this.author = author;
        this.tags = tags;
        this.source = source;
        this.location = location;
        this.price = price;
        this.extra = extra;
        this.language = language;
        this.version = version;
        this.license = license;
        this.coverUrl = coverUrl;
        this.remark = remark;
    }

    final String price;
    final String language;
    final String version;
    final String license;
    final String coverUrl;
    final String remark;

    @Override
    public void call(String path) {
        Map params = new HashMap();
        // When the key made from userId is empty, the user is prompted and this path is skipped
        // without creating a callback.
        final String key = FileUtils.generateShortId(userId);
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        // All files go to the same bucket. For example, key "k9" is saved as "/media/photos/k9".
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new PhotoUploadCallback(this, key), null);
    }
}
