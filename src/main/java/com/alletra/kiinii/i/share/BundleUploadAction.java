/*
 * Uploads one local file to the UpYun form API and, on success, creates a blog entry that refers
 * to it. call receives a file path, derives a storage key from userId and starts the upload.
 * BundleUploadCallback holds a reference back to this object and reads the remaining fields when
 * the upload finishes, then passes them to createBlog. Nothing is kept between calls, so each path
 * passed to call leads to its own upload and its own createBlog request.
 */
package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

class BundleUploadAction implements Action1<String> {
    /**
     * A StringBuilder that is turned into a string only when the upload completes, so text
     * appended after construction still reaches createBlog.
     */
    final StringBuilder tagNames;
    final String title;
    final int typeCode;
    final String forUserId;
    final String subClassification;
    final String sourceUrl;
    final String forUserUrl;
    final String videoIds;
    final String categoryName;
    final String content;
    final String userId;
    final PublishController publishController;
    final String forUserUsername;
    final String classification;
    final String token;
    final String forUserOccupation;

    BundleUploadAction(PublishController publishController, String userId, String token, String title, String content, String categoryName, String classification, String subClassification, int typeCode, StringBuilder tagNames, String forUserId, String forUserUsername, String forUserOccupation, String forUserUrl, String sourceUrl, String videoIds) {
        this.publishController = publishController;
        this.userId = userId;
        this.token = token;
        this.title = title;
        this.content = content;
        this.categoryName = categoryName;
        this.classification = classification;
        this.subClassification = subClassification;
        this.typeCode = typeCode;
        this.tagNames = tagNames;
        this.forUserId = forUserId;
        this.forUserUsername = forUserUsername;
        this.forUserOccupation = forUserOccupation;
        this.forUserUrl = forUserUrl;
        this.sourceUrl = sourceUrl;
        this.videoIds = videoIds;
    }

    @Override
    public void call(String path) {
        Map params = new HashMap();
        // An empty key stops the call here with prompt 100128 and starts no upload. The callback
        // shows the same prompt for a failed upload.
        final String key = FileUtils.generateShortId(userId);
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        // The file is stored under /media/photos/ followed by the generated key. The callback
        // sends that bare key, without the prefix, as the blog's image reference.
        params.put("save-key", "/media/photos/" + key);
        // Completion goes to a new BundleUploadCallback that carries this action and the key, so
        // the callback can rebuild the full createBlog request.
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new BundleUploadCallback(this, key), null);
    }
}
