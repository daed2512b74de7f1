/*
 * Keeps a context and a view data handler for a controller and gathers Rx subscriptions into one
 * composite. renewSubscriptions has to create that composite before addSubscription can store
 * anything. release unsubscribes the composite and clears both references, after which isReleased
 * reports true. handleError logs the failing step and sends any throwable to the crash reporter.
 */
package com.alletra.kiinii.base.controller;

import android.content.Context;

import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 基础控制器
 *
 */
public class BasicController {

    private static final String TAG = "a";

    protected Context context;
    /**订阅队列*/
    protected CompositeSubscription subscriptions;

    /**数据处理类*/
    protected ViewDataHandler useCase;

    public BasicController(Context context, ViewDataHandler useCase) {
        this.context = context;
        this.useCase = useCase;
    }

    /**
     * Until renewSubscriptions has run, the composite is null, so the subscription is only logged
     * and release cannot unsubscribe it later.
     */
    public void addSubscription(Subscription s) {
        if (subscriptions != null) {
            subscriptions.add(s);
        } else {
            LogUtils.error(TAG, "CompositeSubscription is null");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * True after release, which nulls both fields; a controller constructed with two nulls also
     * reads as released.
     */
    protected boolean isReleased() {
        return (context == null && useCase == null);
    }

    /**
     * 重新生成订阅队列
     */
    public void renewSubscriptions() {
        this.subscriptions = RxUtils.ensureSubscription(this.subscriptions);
    }

    /**
     * 释放资源
     */
    public void release() {
        RxUtils.unsubscribeQuietly(subscriptions);
        context = null;
        useCase = null;
    }

    /**
     * 处理网络错误
     *
     * @param tag
     * @param e
     */
    protected void handleError(String tag, Throwable e) {
        LogUtils.error(TAG, tag + "#onError");
        if (e != null) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 回调接口
     *
     * @param <T>
     */
    public interface ResultCallback<T> {

        void onResult(int status, T data);
    }
}
