/*
 * Uploads the images of an image post, one path per call, and leaves publishing to
 * PhotoUploadCallback. The constructor captures the token, the user id, the post text and the
 * for-user fields. call gives each path the next index, derives a key from the stored userId and
 * starts an UpYun form upload. The callbacks fill the controller's uploadedUrls by index, and the
 * callback that completes the list calls publishBuzzImage, so calls must come in the order of the
 * paths list.
 */
package com.alletra.kiinii.i.share;

import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.upyun.library.common.UploadEngine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

class PhotoUploadAction implements Action1<String> {
    final String categoryName;
    final String subClassification;
    final PublishController publishController;
    final String forUserId;
    final String token;
    final String content;
    final String cover;
    final List paths;
    final String title;
    final String classification;
    final String userId;

    /**
     * sourceUrl and the fields after it are declared below the constructor. They are final fields
     * assigned here like the rest.
     */
    PhotoUploadAction(PublishController publishController, String userId, List paths, String content, String token, String title, String cover, String categoryName, String classification, String subClassification, String sourceUrl, String forUserId, String forUserUrl, String forUserUsername, String forUserOccupation, String blogType, String videoIds) {
        this.publishController = publishController;
        this.userId = userId;
        this.paths = paths;
        this.content = content;
        this.token = token;
        this.title = title;
        this.cover = cover;
        this.categoryName = categoryName;
        this.classification = classification;
        this.subClassification = subClassification;
        this.sourceUrl = sourceUrl;
        this.forUserId = forUserId;
        this.forUserUrl = forUserUrl;
        this.forUserUsername = forUserUsername;
        this.forUserOccupation = forUserOccupation;
        this.blogType = blogType;
        this.videoIds = videoIds;
    }

    final String sourceUrl;
    final String forUserUrl;
    final String forUserUsername;
    final String forUserOccupation;
    final String blogType;
    final String videoIds;
    /**
     * Starts at 0 and only grows. A call that returns on an empty key still consumes its index,
     * which leaves that slot null, so the batch is not published.
     */
    private int next;

    @Override
    public void call(String path) {
        // Post-increment gives the first call index 0 and the second call index 1.
        final int index = next++;
        Map params = new HashMap();
        // Uses the userId captured at construction, not one read again from the session.
        final String key = FileUtils.generateShortId(userId);
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new PhotoUploadCallback(this, key, index), null);
    }
}
