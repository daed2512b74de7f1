/*
 * On each successful list-image upload, appends the key to the controller's uploadedUrls. When the
 * count equals the number of paths, it joins the keys and calls submitBuzz with the session token,
 * the action's fields and the joined string. A failed upload shows prompt 100128 and adds nothing,
 * so the batch stays short of paths.size() and is not submitted.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.SessionManager;
import com.upyun.library.listener.UpCompleteListener;

class ListUploadCallback implements UpCompleteListener {
    final String key;
    final ListUploadAction action;

    ListUploadCallback(ListUploadAction action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            action.publishController.uploadedUrls.add(key);
            // Only the upload that brings the count exactly to paths.size() submits. With 3 paths,
            // that is the third success.
            if (action.publishController.uploadedUrls.size() == action.paths.size()) {
                // join all uploaded keys with commas
                final StringBuilder urlBuilder = new StringBuilder();
                for (int i = 0; i < action.publishController.uploadedUrls.size(); i++) {
                    // Example: keys [k1, k2, k3] become "k1,k2,k3", with no trailing comma.
                    if (i != action.publishController.uploadedUrls.size() - 1) {
                        urlBuilder.append(action.publishController.uploadedUrls.get(i) + ",");
                    } else {
                        urlBuilder.append(action.publishController.uploadedUrls.get(i));
                    }
                }
                action.publishController.submitBuzz(SessionManager.getUserToken(action.publishController.getContext()), action.category, action.subject, action.content.toString(), action.tags, action.source, urlBuilder.toString());
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
