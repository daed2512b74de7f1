/*
 * Handles the completion of one tutorial image upload. On success it pads the controller's shared
 * uploadedUrls with nulls up to its index and stores its key there. When the list is as long as
 * paths and holds no null, it rewrites the description from local paths to keys and calls
 * publishTutorialDirect. On failure it shows prompt 100128.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class ImagesUploadCallback implements UpCompleteListener {
    final String key;
    final ImagesUploadAction action;
    final int index;

    ImagesUploadCallback(ImagesUploadAction action, String key, int index) {
        this.action = action;
        this.key = key;
        this.index = index;
    }

    @Override
    public void onComplete(boolean success, String result) {
        if (success) {
            // Padding lets uploads finish out of order. If index 2 completes first, the list
            // becomes [null, null, key2], and set fills slots 0 and 1 later.
            while (action.publishController.uploadedUrls.size() <= index) {
                action.publishController.uploadedUrls.add(null);
            }
            action.publishController.uploadedUrls.set(index, key);
            // Both checks are needed. The size is reached as soon as the highest index finishes,
            // even while earlier slots are still null.
            if (action.publishController.uploadedUrls.size() == action.paths.size()
                    && !action.publishController.uploadedUrls.contains(null)) {
                final String content = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(action.description, action.paths, action.publishController.uploadedUrls));
                action.publishController.publishTutorialDirect(action.tutorialId, action.title, action.courseType, content, action.cover, action.classification, action.subClassification, action.tagNames, action.attachmentsSuid, action.materials, action.tools, action.steps, action.tip, action.produceDifficulty, action.produceSpent, action.produceFee, action.produceType, action.produceLicense, action.produceOriginUrl, action.ideaFromUrl, action.video);
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
