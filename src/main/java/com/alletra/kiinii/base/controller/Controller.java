/*
 * Base for controllers that keep a context, an optional view data handler and a composite of Rx
 * subscriptions. renewSubscriptions has to run before addSubscription, because adding to a null
 * composite is silently skipped; unsubscribeAll tears the composite down. Network exceptions and
 * response status codes go to RespStatusHandler together with a callback, and each method returns
 * false without handling anything when that callback is null.
 */
package com.alletra.kiinii.base.controller;

import android.content.Context;
import android.util.Log;

import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 控制器基类
 *
 */
public abstract class Controller {

    /**TAG*/
    private final static String TAG = "Controller";

    private Context context;
    /**订阅队列*/
    public CompositeSubscription subscriptions;

    /**数据处理方法类*/
    protected ViewDataHandler useCase;

    public Controller(Context context) {
        this.context = context;
    }

    public Controller(Context context, ViewDataHandler useCase) {
        this.context = context;
        this.useCase = useCase;
    }

    /**
     * 添加事件订阅
     *
     * @param s
     */
    protected void addSubscription(Subscription s) {
        // Null subscriptions are dropped, and so is every subscription added before
        // renewSubscriptions has created the composite; neither case is logged.
        if (this.subscriptions != null && s != null) {
            this.subscriptions.add(s);
        }
    }

    /**
     * 解除订阅
     */
    protected void unsubscribeAll() {
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 处理网络异常
     *
     * @param e
     * @param callback 网络请求回调
     * @return
     */
    protected boolean handleNetworkException(Throwable e, RequestCallback callback) {
        if (callback == null) {
            Log.e(TAG, "handleNetWorkException()# IUserCase is null");
            return false;
        }

        return RespStatusHandler.handleNetworkException(e, callback);
    }

    /**
     * 处理api响应结果
     *
     * @param status
     * @param callback 数据处理方法类
     * @return
     */
    protected boolean handleResponseStatus(int status, ViewDataHandler callback, boolean isShowToast) {
        if (callback == null) {
            Log.e(TAG, "handleRespStatus()# IUserCase is null");
            return false;
        }

        Log.i(TAG, "handleRespStatus()#status:" + status + ", UserCase object is " + callback);

        return RespStatusHandler.handleRespStatusDefault(status, callback, isShowToast);
    }

    /**
     * The composite returned by RxUtils.ensureSubscription replaces the field, so addSubscription
     * and unsubscribeAll work on whatever it hands back.
     */
    protected void renewSubscriptions() {
        this.subscriptions = RxUtils.ensureSubscription(this.subscriptions);
    }

    /**
     * 处理网络错误
     *
     * @param tag
     * @param e
     */
    public void handleError(String tag, Throwable e) {
        // The tag line is logged even for a null error; printing and crash reporting happen only
        // when a throwable is given.
        Log.e(TAG, tag + "#onError");
        if (e != null) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

}
