/*
 * Uploads each local image of a list post under a key derived from the session user id. Each call
 * starts one UpYun form upload and hands the key to a ListUploadCallback. The callbacks append
 * keys to the controller's uploadedUrls and submit once its size reaches the number of paths. No
 * index is kept, so keys are appended in the order the uploads finish.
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

class ListUploadAction implements Action1<String> {
    /**
     * A StringBuilder that is read only at submit time, so it carries the post text as it stands
     * when the last upload completes.
     */
    final StringBuilder content;
    final String subject;
    final String source;
    final String tags;
    final PublishController publishController;
    final String category;
    final List paths;

    ListUploadAction(PublishController publishController, List paths, String category, String subject, StringBuilder content, String tags, String source) {
        this.publishController = publishController;
        this.paths = paths;
        this.category = category;
        this.subject = subject;
        this.content = content;
        this.tags = tags;
        this.source = source;
    }

    @Override
    public void call(String path) {
        Map params = new HashMap();
        // The user id is read from SessionManager with the controller's context on every call.
        final String key = FileUtils.generateShortId(SessionManager.getUserId(publishController.getContext()));
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new ListUploadCallback(this, key), null);
    }
}
