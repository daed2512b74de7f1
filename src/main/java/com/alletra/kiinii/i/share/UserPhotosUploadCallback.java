/*
 * Completion listener for one UserPhotosUploadAction upload, sharing the controller's uploadedUrls
 * with the other callbacks of the batch. A success stores its key at its own index, padding any
 * missing earlier slots with null. A failure shows prompt 100128 and stores nothing.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class UserPhotosUploadCallback implements UpCompleteListener {
    final String key;
    final UserPhotosUploadAction action;
    final int index;

    UserPhotosUploadCallback(UserPhotosUploadAction action, String key, int index) {
        this.action = action;
        this.key = key;
        this.index = index;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            // Example: with an empty list and index 2, three nulls are added so that set(2, key)
            // is in range.
            while (action.publishController.uploadedUrls.size() <= index) {
                action.publishController.uploadedUrls.add(null);
            }
            action.publishController.uploadedUrls.set(index, key);
            // The last success, when every path has its key, rewrites content from paths to keys
            // and hands everything to submitPost.
            if (action.publishController.uploadedUrls.size() == action.paths.size()
                    && !action.publishController.uploadedUrls.contains(null)) {
                // paths and uploadedUrls go to replaceWithMappings as parallel lists of equal
                // length, a condition the check above ensures.
                final String content = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(action.content, action.paths, action.publishController.uploadedUrls));
                action.publishController.submitPost(action.blogId, action.title, content, action.cover, action.categoryName, action.classification, action.subClassification, action.blogType, action.sourceUrl, action.forUserId, action.forUserUrl, action.forUserUsername, action.forUserOccupation, action.videoIds);
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
