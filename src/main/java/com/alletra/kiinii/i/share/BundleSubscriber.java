/*
 * Reports the Bundle result of a createBlog request, started by BundleUploadCallback, to the
 * publish view. A "status" of 1 is success: the view gets prompt 71, the Bundle's status becomes
 * 71 and the Bundle goes to onSucceed. Any other status, including the -1 default when the key is
 * absent, and any error show prompt 100133.
 */
package com.alletra.kiinii.i.share;

import android.os.Bundle;

import com.alletra.kiinii.common.util.RespStatusHandler;

import rx.Subscriber;

class BundleSubscriber extends Subscriber<Bundle> {
    final BundleUploadCallback callback;

    BundleSubscriber(BundleUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The generic prompt shows only when the network handler does not handle the error.
        if (!RespStatusHandler.handleNetworkException(e, callback.action.publishController.view)) {
            callback.action.publishController.view.onPrompt(100133);
        }
    }

    @Override
    public void onNext(Bundle bundlePublish) {
        final int status = bundlePublish.getInt("status", -1);
        if (1 == status) {
            callback.action.publishController.view.onPrompt(71);
            // The Bundle is changed in place before onSucceed, so the view reads status 71 rather
            // than 1.
            bundlePublish.putInt("status", 71);
            callback.action.publishController.view.onSucceed(bundlePublish);
        } else {
            callback.action.publishController.view.onPrompt(100133);
        }
    }
}
