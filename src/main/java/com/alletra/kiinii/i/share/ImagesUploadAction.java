/*
 * Carries every field of a tutorial through its image uploads to publishTutorialDirect. The action
 * holds the tutorial fields, and the callbacks it creates read them back. The counter next is the
 * only state that changes between calls. Its index, together with the controller's shared
 * uploadedUrls list, lets callbacks that finish in any order still line keys up with their paths.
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

/**
 * Called once per entry in paths, in their order, and each call makes its own key.
 * ImagesUploadCallback puts each key at its path's index and publishes once every path has one.
 */
class ImagesUploadAction implements Action1<String> {
    final String attachmentsSuid;
    final int produceDifficulty;
    final String tools;
    final PublishController publishController;
    final String title;
    final String ideaFromUrl;
    final String steps;
    final String tip;
    final int produceSpent;
    final long video;
    final int produceType;
    final int produceFee;
    final String tutorialId;
    final String description;
    final String classification;
    /**
     * Raw List of local paths. Its size is the number of keys the callback waits for, and the same
     * list is the "from" side when the description is rewritten.
     */
    final List paths;
    final String subClassification;
    final String produceOriginUrl;
    final String cover;
    final String tagNames;
    final String materials;
    final int produceLicense;
    final int courseType;
    /**
     * Starts at 0 and is never reset. A second batch of calls on the same instance would therefore
     * take indices past the end of paths.
     */
    private int next;

    ImagesUploadAction(PublishController publishController, List paths, String description, String tutorialId, String title, int courseType, String cover, String classification, String subClassification, String tagNames, String attachmentsSuid, String materials, String tools, String steps, String tip, int produceDifficulty, int produceSpent, int produceFee, int produceType, int produceLicense, String produceOriginUrl, String ideaFromUrl, long video) {
        this.publishController = publishController;
        this.paths = paths;
        this.description = description;
        this.tutorialId = tutorialId;
        this.title = title;
        this.courseType = courseType;
        this.cover = cover;
        this.classification = classification;
        this.subClassification = subClassification;
        this.tagNames = tagNames;
        this.attachmentsSuid = attachmentsSuid;
        this.materials = materials;
        this.tools = tools;
        this.steps = steps;
        this.tip = tip;
        this.produceDifficulty = produceDifficulty;
        this.produceSpent = produceSpent;
        this.produceFee = produceFee;
        this.produceType = produceType;
        this.produceLicense = produceLicense;
        this.produceOriginUrl = produceOriginUrl;
        this.ideaFromUrl = ideaFromUrl;
        this.video = video;
    }

    @Override
    public void call(String path) {
        // The index is taken before the key check, so a call that stops on an empty key still uses
        // up its index. That slot stays null, and this batch does not publish.
        final int index = next++;
        Map params = new HashMap();
        // The key is derived from the session user's id, read again on every call rather than
        // stored in a field.
        final String key = FileUtils.generateShortId(SessionManager.getCurrentUser().getId());
        if (TextUtils.isEmpty(key)) {
            publishController.view.onPrompt(100128);
            return;
        }
        params.put("bucket", "sogoke-photo");
        // Stored at /media/photos/ followed by the key. Only the bare key is recorded in
        // uploadedUrls.
        params.put("save-key", "/media/photos/" + key);
        UploadEngine.getInstance().formUpload(new File(path), params, "YOUR_UPYUN_FORM_API_KEY", new ImagesUploadCallback(this, key, index), null);
    }
}
