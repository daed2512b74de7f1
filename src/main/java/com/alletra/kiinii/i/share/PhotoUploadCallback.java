/*
 * Receives the result of one PhotoUploadAction upload and logs it with the controller's TAG. A
 * success writes its key into the controller's shared uploadedUrls at the index the action
 * assigned. A failure shows prompt 100128 and writes nothing. When the list is full,
 * publishBuzzImage receives the token, the user id, the rewritten content and the action's other
 * fields.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class PhotoUploadCallback implements UpCompleteListener {
    final String key;
    final PhotoUploadAction action;
    final int index;

    PhotoUploadCallback(PhotoUploadAction action, String key, int index) {
        this.action = action;
        this.key = key;
        this.index = index;
    }

    @Override
    public void onComplete(boolean success, String result) {
        LogUtils.debug(action.publishController.TAG, "result:" + result + ",isSuccess:" + success);
        if (success) {
            // Padding with null lets set reach the index even when later indices finish first. For
            // example, index 3 arriving on an empty list adds four nulls and then replaces the
            // last one.
            while (action.publishController.uploadedUrls.size() <= index) {
                action.publishController.uploadedUrls.add(null);
            }
            action.publishController.uploadedUrls.set(index, key);
            // Each key goes to the place of its path. Publishes once, on the success that fills the
            // last place. Content is rewritten from paths to keys first.
            if (action.publishController.uploadedUrls.size() == action.paths.size()
                    && !action.publishController.uploadedUrls.contains(null)) {
                // paths and uploadedUrls are passed as parallel lists, and the check above
                // guarantees they have the same length.
                final String content = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(action.content, action.paths, action.publishController.uploadedUrls));
                action.publishController.publishBuzzImage(action.token, action.userId, action.title, content, action.cover, action.categoryName, action.classification, action.subClassification, action.sourceUrl, action.forUserId, action.forUserUrl, action.forUserUsername, action.forUserOccupation, action.blogType, action.videoIds);
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
