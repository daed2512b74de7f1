package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.FileUtils;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Per-path flow that ends in submitPost. It carries the price, language, version, license, cover
 * and remark fields through to UserPhotosUploadCallback.
 */
class UserPhotosUploadAction implements Action1<String> {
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
    final User user;

    UserPhotosUploadAction(PublishController publishController, User user, List paths, String content, String category, String title, String author, String tags, String source, String location, String price, String extra, String language, String version, String license, String coverUrl, String remark) {
        this.publishController = publishController;
        this.user = user;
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

    /**
     * These are declared after the constructor, but as finals they are still assigned exactly once
     * there. Declaration order does not matter for this.
     */
    final String price;
    final String language;
    final String version;
    final String license;
    final String coverUrl;
    final String remark;
    private int next;

    @Override
    public void call(String path) {
        final int index = next++;
        Map params = new HashMap();
        final String key = FileUtils.generateShortId(user.getId());
        // An empty key from the user's id prompts and skips this path, which keeps the batch from
        // reaching paths.size().
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new UserPhotosUploadCallback(this, key, index), null);
    }
}
