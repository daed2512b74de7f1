/*
 * Handles the server's answer to a batch delete sent by a DeleteSubscriber.
 */
package com.alletra.kiinii.mvp.presenter;

import com.alletra.kiinii.base.controller.BasicController;

class DeleteCallback implements BasicController.ResultCallback {
    final DeleteSubscriber subscriber;

    DeleteCallback(DeleteSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(int result, Object o) {
        // Only result 2 removes the marked items locally and prompts 57; any other result prompts
        // 100138.
        if (result == 2) {
            subscriber.controller.removeDeletedItems(subscriber.adapter);
            subscriber.controller.view.onPrompt(57);
        } else {
            subscriber.controller.view.onPrompt(100138);
        }
    }
}
