/*
 * Handles the completion of one UserImagesUploadAction upload through the controller's shared
 * uploadedUrls list. A success pads the list with nulls up to its index and sets its key there.
 * Once the list matches paths in size with no null left, the content is rewritten from local paths
 * to keys and published as a text post. A failure shows prompt 100128 and leaves the slot empty.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class UserImagesUploadCallback implements UpCompleteListener {
    final String key;
    final UserImagesUploadAction action;
    final int index;

    UserImagesUploadCallback(UserImagesUploadAction action, String key, int index) {
        this.action = action;
        this.key = key;
        this.index = index;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            // Example: with two paths and index 1 finishing first, the list is [null, key1]. Its
            // size is already 2 but it contains null, so nothing is published until index 0
            // arrives.
            while (action.publishController.uploadedUrls.size() <= index) {
                action.publishController.uploadedUrls.add(null);
            }
            action.publishController.uploadedUrls.set(index, key);
            // Each key goes to the place of its path; only the call that fills the last empty
            // place publishes.
            if (action.publishController.uploadedUrls.size() == action.paths.size()
                    && !action.publishController.uploadedUrls.contains(null)) {
                final String content = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(action.content, action.paths, action.publishController.uploadedUrls));
                action.publishController.publishTextPost(action.category, action.title, content, action.author, action.tags, action.source, action.location, action.extra);
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
