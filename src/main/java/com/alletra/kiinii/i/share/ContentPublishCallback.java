/*
 * Runs when PublishController reports that the uploads for a PostPublishCallback are done. It
 * rewrites the action's content from local paths to the uploaded keys and unwraps the resulting
 * HTML. It then forwards that content, the stored key and the action's other fields to
 * publishVideoWithTextCheck.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

class ContentPublishCallback implements PublishController.UploadCallback {
    final String key;
    final PostPublishCallback action;

    ContentPublishCallback(PostPublishCallback action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onUploaded(String result, List<String> paths, List<String> keys) {
        // paths and keys are passed to replaceWithMappings as two parallel lists, so their order
        // has to match.
        String newContent = HtmlUtils.unwrapContent(StringUtils.replaceWithMappings(action.content, paths, keys));
        action.publishController.publishVideoWithTextCheck(action.category, action.type, newContent, key, action.subject, action.title, action.author, action.tags, action.source, action.location, action.price, action.extra, action.language, action.width, action.height, action.duration, action.bitrate, action.coverUrl, action.remark);
    }
}
