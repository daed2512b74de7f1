/*
 * Completion listener for one BundleUploadAction upload. A successful upload calls
 * dataService.createBlog with the action's fields and the uploaded key. The request runs on a new
 * thread, its result is delivered on the Android main thread to BundleSubscriber, and the
 * subscription is handed to the controller. A failed upload shows prompt 100128 and sends no
 * request.
 */
package com.alletra.kiinii.i.share;

import com.alletra.kiinii.common.util.LogUtils;
import com.upyun.library.listener.UpCompleteListener;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class BundleUploadCallback implements UpCompleteListener {
    final String key;
    final BundleUploadAction action;

    BundleUploadCallback(BundleUploadAction action, String key) {
        this.action = action;
        this.key = key;
    }

    @Override
    public void onComplete(boolean success, String result) {
        LogUtils.debug(action.publishController.TAG, "result:" + result + ",isSuccess:" + success);
        if (success) {
            // observeOn(mainThread) matters because BundleSubscriber calls the view directly in
            // onNext and onError.
            final Subscription subscription = action.publishController.dataService.createBlog(action.publishController.getContext(), action.token, action.title, action.content,
                    key, action.categoryName, action.classification, action.subClassification, action.typeCode, action.tagNames.toString(), action.forUserId, action.forUserUsername, action.forUserOccupation, action.forUserUrl, action.sourceUrl, "", action.videoIds)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BundleSubscriber(this));
            // Adds the request to the controller's subscriptions collection alongside the
            // controller's other requests.
            action.publishController.subscriptions.add(subscription);
        } else {
            action.publishController.view.onPrompt(100128);
        }
    }
}
