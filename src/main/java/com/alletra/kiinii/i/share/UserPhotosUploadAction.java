/*
 * Uploads a post's images for the given User, one path per call, with keys derived from
 * user.getId(). The counter next pairs each call with its position in paths. The callback uses
 * that index to place keys in the controller's shared uploadedUrls. The callback that completes
 * the list sends blogId, title, the rewritten content and the other fields to submitPost. An empty
 * key or a failed upload shows prompt 100128 instead.
 */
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
 * Per-path flow that ends in submitPost. It carries the blog type, source URL, for-user fields, cover
 * and video ids through to UserPhotosUploadCallback.
 */
class UserPhotosUploadAction implements Action1<String> {
    final String categoryName;
    final String subClassification;
    final PublishController publishController;
    final String sourceUrl;
    final String blogId;
    final String content;
    final String cover;
    final List paths;
    final String title;
    final String classification;
    final User user;

    /**
     * The fields from blogType on are declared below the constructor. They are final and are
     * assigned here, so their place in the class does not matter.
     */
    UserPhotosUploadAction(PublishController publishController, User user, List paths, String content, String blogId, String title, String cover, String categoryName, String classification, String subClassification, String blogType, String sourceUrl, String forUserId, String forUserUrl, String forUserUsername, String forUserOccupation, String videoIds) {
        this.publishController = publishController;
        this.user = user;
        this.paths = paths;
        this.content = content;
        this.blogId = blogId;
        this.title = title;
        this.cover = cover;
        this.categoryName = categoryName;
        this.classification = classification;
        this.subClassification = subClassification;
        this.blogType = blogType;
        this.sourceUrl = sourceUrl;
        this.forUserId = forUserId;
        this.forUserUrl = forUserUrl;
        this.forUserUsername = forUserUsername;
        this.forUserOccupation = forUserOccupation;
        this.videoIds = videoIds;
    }

    final String blogType;
    final String forUserId;
    final String forUserUrl;
    final String forUserUsername;
    final String forUserOccupation;
    final String videoIds;
    /**
     * Starts at 0 and only grows. Reusing the instance for a second list continues numbering where
     * the first left off, past the end of paths.
     */
    private int next;

    @Override
    public void call(String path) {
        // Example: paths [p0, p1] produce callbacks with index 0 and index 1, even if p1's upload
        // finishes first.
        final int index = next++;
        Map params = new HashMap();
        final String key = FileUtils.generateShortId(user.getId());
        // Returning here leaves this index without a key, so the batch does not reach submitPost.
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new UserPhotosUploadCallback(this, key, index), null);
    }
}
