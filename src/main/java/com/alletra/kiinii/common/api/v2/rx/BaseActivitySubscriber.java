/*
 * Ties a request's loading indicator to a BaseActivity held through a weak reference. onStart
 * shows it, and onNext, onCompleted and onError first call ApiSubscriber and then hide it. A
 * Subscription added in the constructor also hides it when the subscriber is unsubscribed. Each
 * show or hide does nothing once the activity has been collected.
 */
package com.alletra.kiinii.common.api.v2.rx;

import com.alletra.kiinii.base.activity.BaseActivity;

import java.lang.ref.WeakReference;

import rx.Subscription;

public abstract class BaseActivitySubscriber<T> extends ApiSubscriber<T> {

    private WeakReference<BaseActivity> activity;

    public BaseActivitySubscriber(BaseActivity activity) {
        this.activity = new WeakReference<>(activity);
        // This inner subscription never reports itself unsubscribed, and its unsubscribe hides
        // loading, so cancelling the request also clears the indicator.
        add(new Subscription() {
            @Override
            public void unsubscribe() {
                hideLoading();
            }

            @Override
            public boolean isUnsubscribed() {
                return false;
            }
        });
    }

    private void showLoading() {
        if (activity.get() != null) {
            activity.get().showLoading(true);
        }
    }

    private void hideLoading() {
        if (activity.get() != null) {
            activity.get().showLoading(false);
        }
    }

    @Override
    public void onStart() {
        showLoading();
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
    }

    @Override
    public void onNext(T t) {
        // Loading is hidden after the first item, not only at completion.
        super.onNext(t);
        hideLoading();
    }
}
