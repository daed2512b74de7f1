/*
 * Shows a BaseActivity's loading indicator when the subscription starts. It hides the indicator
 * after each item, on error, on completion and on unsubscribe, running the ApiSubscriber handling
 * first. The activity is held weakly, so each show or hide is skipped once the activity has been
 * collected.
 */
package com.alletra.kiinii.common.api.v2.rx;

import com.alletra.kiinii.base.activity.BaseActivity;

import java.lang.ref.WeakReference;

import rx.Subscription;

/**
 * Activity形式的subscriber,内置loading的显示与隐藏
 */

public abstract class ActivitySubscriber<T> extends ApiSubscriber<T> {
    /**
     * Weak, so a pending request does not keep a finished activity reachable.
     */
    private WeakReference<BaseActivity> activity;

    public ActivitySubscriber(BaseActivity activity) {
        super();
        this.activity = new WeakReference<BaseActivity>(activity);
        // Hooks this subscriber's unsubscribe, so cancelling before any reply still hides the
        // indicator.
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

    private void hideLoading() {
        if (activity.get() != null) {
            activity.get().showLoading(false);
        }
    }

    private void showLoading() {
        if (activity.get() != null) {
            activity.get().showLoading(true);
        }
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
        // super.onNext passes the item to onSuccess first, so the indicator hides only after the
        // subclass has handled it.
        super.onNext(t);
        hideLoading();
    }

    @Override
    public void onStart() {
        showLoading();
    }
}
