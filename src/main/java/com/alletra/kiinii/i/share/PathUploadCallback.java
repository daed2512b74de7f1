/*
 * Completes the upload branch of PathUploadAction. A successful upload appends its key to the
 * controller's uploadedUrls and calls publishWithUploadedUrls with the action's fields. A failed
 * upload shows prompt 100128 and publishes nothing.
 */
package com.alletra.kiinii.i.share;

import com.upyun.library.listener.UpCompleteListener;

class PathUploadCallback implements UpCompleteListener {
    final String key;
    final PathUploadAction action;

    PathUploadCallback(PathUploadAction action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            action.publishController.uploadedUrls.add(key);
            action.publishController.publishWithUploadedUrls(action.category, action.title, action.summary, action.author, action.tags, action.content.toString(), action.urls);
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
