/*
 * Holds a Context and a DataListener for subclasses and groups Rx subscriptions in one
 * CompositeSubscription. initSubscriptions must run before addSubscription, or added subscriptions
 * are only logged and not kept.
 */
package com.alletra.kiinii.base.controller;

import android.content.Context;

import com.alletra.kiinii.common.callback.DataListener;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ContextController {

    private static final String TAG = ContextController.class.getSimpleName();

    final protected Context context;

    final protected DataListener useCase;

    protected CompositeSubscription subscriptions;

    public ContextController(Context context, DataListener useCase) {
        this.context = context;
        this.useCase = useCase;
    }

    public void initSubscriptions() {
        subscriptions = RxUtils.ensureSubscription(subscriptions);
    }

    public void unsubscribe() {
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    public Context getContext() {
        return context;
    }

    public void addSubscription(Subscription s) {
        if (subscriptions != null) {
            subscriptions.add(s);
        } else {
            LogUtils.error(TAG, "CompositeSubscription is null");
        }
    }

    /**
     * Logs the tag with "#onError" appended under this class's TAG; a non-null error is also
     * printed and posted to CrashReport as a caught exception, while a null one is only logged.
     */
    protected void handleError(String tag, Throwable e) {
        LogUtils.error(TAG, tag + "#onError");
        if (e != null) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Result callback taking an int result code and typed data, extending
     * BasicController.ResultCallback.
     */
    public interface Callback<T> extends BasicController.ResultCallback<T> {
        void onResult(int result, T data);
    }

}
