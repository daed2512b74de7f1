/*
 * Uploads the images of a text post for a given User, one path per call, and leaves publishing to
 * UserImagesUploadCallback. Each call takes the next index, derives a key from user.getId() and
 * starts an UpYun form upload. The callbacks place keys by index in the controller's uploadedUrls.
 * The last one calls publishTextPost with the category, title, rewritten content, author, tags,
 * source, location and extra.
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

class UserImagesUploadAction implements Action1<String> {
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
    private int next;

    UserImagesUploadAction(PublishController publishController, User user, List paths, String content, String category, String title, String author, String tags, String source, String location, String extra) {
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
        this.extra = extra;
    }

    @Override
    public void call(String path) {
        // The index is taken before key generation. A call that stops on an empty key still
        // consumes it, so its slot is never filled and publishTextPost is not reached for this
        // batch.
        final int index = next++;
        Map params = new HashMap();
        // The key is based on the User passed to the constructor, not on the current session.
        final String key = FileUtils.generateShortId(user.getId());
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new UserImagesUploadCallback(this, key, index), null);
    }
}
