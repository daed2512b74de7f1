/*
 * Publishes a post for one image entry, uploading it first when it is a local file. A local file
 * is uploaded to UpYun under a key derived from the session user id, and PathUploadCallback
 * publishes after the upload succeeds. An already uploaded key is appended straight to the
 * controller's uploadedUrls and published at once. Both branches end in publishWithUploadedUrls
 * with the same stored fields and the urls list.
 */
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

class PathUploadAction implements Action1<String> {
    final String content;
    final String category;
    final PublishController publishController;
    final String tags;
    final String author;
    final String summary;
    final List urls;
    final String title;

    PathUploadAction(PublishController publishController, String category, String title, String summary, String author, String tags, String content, List urls) {
        this.publishController = publishController;
        this.category = category;
        this.title = title;
        this.summary = summary;
        this.author = author;
        this.tags = tags;
        this.content = content;
        this.urls = urls;
    }

    /**
     * A path containing "/" is a local file that is uploaded first; anything else is an already uploaded key.
     */
    @Override
    public void call(String path) {
        if (path.contains("/")) {
            Map params = new HashMap();
            // The user id is read from SessionManager through the controller's context on each
            // call.
            final String key = FileUtils.generateShortId(SessionManager.getUserId(publishController.getContext()));
            if (TextUtils.isEmpty(key)) {
                publishController.view.onPrompt(100128);
                return;
            }
            params.put("bucket", "sogoke-photo");
            params.put("save-key", "/media/photos/" + key);
            UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new PathUploadCallback(this, key), null);
        } else {
            // This branch runs synchronously inside call, so publishWithUploadedUrls finishes
            // before call returns. The upload branch publishes later, from the callback.
            publishController.uploadedUrls.add(path);
            publishController.publishWithUploadedUrls(category, title, summary, author, tags, content.toString(), urls);
        }
    }
}
