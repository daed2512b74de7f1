package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class UserImagesUploadCallback implements UpCompleteListener {
    final String key;
    final UserImagesUploadAction action;

    UserImagesUploadCallback(UserImagesUploadAction action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            action.publishController.uploadedUrls.add(key);
            // Only the call that brings the key count up to paths.size() publishes; earlier
            // successes just add their key.
            if (action.publishController.uploadedUrls.size() == action.paths.size()) {
                final String content = HtmlUtils.toHtml(StringUtils.replaceWithMappings(action.content, action.paths, action.publishController.uploadedUrls));
                action.publishController.publishTextPost(action.category, action.title, content, action.author, action.tags, action.source, action.location, action.extra);
            }
        } else {
            // A failure leaves its key out, so the batch is never published and only the prompt is
            // shown.
            action.publishController.view.onPrompt(100128);
        }
    }
}
