/*
 * Ties a request's loading indicator to a NewBaseActivity held through a weak reference. onStart
 * shows it, and onNext, onCompleted and onError first call ApiSubscriber and then hide it. A
 * Subscription added in the constructor also hides it on unsubscribe. Every show or hide is
 * skipped once the weak reference returns null.
 */
package com.alletra.kiinii.common.api.v2.rx;

import com.alletra.kiinii.base.activity.NewBaseActivity;

import java.lang.ref.WeakReference;

import rx.Subscription;

public abstract class NewBaseActivitySubscriber<T> extends ApiSubscriber<T> {

    private WeakReference<NewBaseActivity> activity;

    public NewBaseActivitySubscriber(NewBaseActivity activity) {
        this.activity = new WeakReference<>(activity);
        // Its unsubscribe hides loading and isUnsubscribed always returns false, so a cancelled
        // request still clears the indicator.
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
        // Hiding after each item means the indicator is hidden after the first result even if more
        // items follow.
        super.onNext(t);
        hideLoading();
    }
}
