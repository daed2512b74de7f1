package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.upyun.library.listener.UpCompleteListener;

class PhotoUploadCallback implements UpCompleteListener {
    final String key;
    final PhotoUploadAction action;

    PhotoUploadCallback(PhotoUploadAction action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onComplete(boolean success, String result) {
        // Logged before branching, so both failed and successful results leave a trace with the
        // raw result text.
        LogUtils.debug(action.publishController.TAG, "result:" + result + ",isSuccess:" + success);
        if (success) {
            action.publishController.uploadedUrls.add(key);
            // Publishes once, on the success that makes the key count equal paths.size(). Content
            // is rewritten from paths to keys first.
            if (action.publishController.uploadedUrls.size() == action.paths.size()) {
                final String content = HtmlUtils.toHtml(StringUtils.replaceWithMappings(action.content, action.paths, action.publishController.uploadedUrls));
                action.publishController.publishBuzzImage(action.token, action.userId, action.title, content, action.cover, action.categoryName, action.classification, action.subClassification, action.sourceUrl, action.forUserId, action.forUserUrl, action.forUserUsername, action.forUserOccupation, action.blogType, action.videoIds);
            }
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
