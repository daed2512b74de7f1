/*
 * Helps hold a CompositeSubscription: ensureSubscription returns the one given, or a new one when
 * it is null or already unsubscribed, and unsubscribeQuietly ends it and accepts null.
 */
package com.alletra.kiinii.common.util;

import rx.subscriptions.CompositeSubscription;

/**
 * Rx扩展类。
 */
public class RxUtils {
    /**
     * 确保返回的是一个未被反订阅的订阅对象。
     *
     * @param subscription 待确保的订阅对象
     * @return 不空 且 未反订阅。
     */
    public static CompositeSubscription ensureSubscription(CompositeSubscription subscription) {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it at once, so
        // callers must keep the returned object, not the argument.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
        }
        return subscription;
    }

    /**
     * 安静的反订阅一个该订阅类。
     *
     * @param sub 订阅类
     */
    public static void unsubscribeQuietly(CompositeSubscription sub) {
        if (sub != null) {
            sub.unsubscribe();
        }
    }
}
