/*
 * Requests VIP orders, VIP price lists and VIP status from VipApiManager and passes checked
 * results to a non-null ResultCallback. Each method checks connectivity, subscribes on a new
 * thread, observes on the main thread and registers the subscription through addSubscription.
 * onNext and onError return early once isReleased() is true. Status 1 leads to a validity check
 * that reports 999 with the model, or -1 with null. Other statuses and all errors go to
 * RespStatusHandler and useCase prompts instead of the callback.
 */
package com.alletra.kiinii.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alletra.kiinii.base.controller.BasicController
import com.alletra.kiinii.base.controller.BasicController.ResultCallback
import com.alletra.kiinii.common.model.VipOrder
import com.alletra.kiinii.common.model.VipPriceList
import com.alletra.kiinii.common.model.VipStatus
import com.alletra.kiinii.common.util.NetworkUtil
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.api.VipApiManager
import com.alletra.kiinii.view.callback.ViewDataHandler
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * vip会员相关业务逻辑处理
 */
class VipController(context: Context, useCase: ViewDataHandler) : BasicController(context, useCase) {

    /**
     * A single API client is shared by all three requests of this controller.
     */
    private val vipService = VipApiManager();

    /**
     * vipId is passed straight to buyVip. Success requires a VipOrder whose params is non-empty;
     * for example, status 1 with params "" gives onResult(-1, null).
     */
    fun requestVipOrder(callback: ResultCallback<VipOrder>, vipId: Int) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // When offline, the user is prompted with 100086 and the callback is never called.
            useCase.onPrompt(100086)
            return
        }
        addSubscription(vipService.buyVip(context, vipId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Bundle>() {
            override fun onNext(data: Bundle) {
                if (isReleased()) return
                val status = data.getInt("status")
                if (status == 1) {
                    // The safe cast yields null when "data" is missing or of another type, and the
                    // check below turns that into -1.
                    val order = data.getSerializable("data") as? VipOrder
                    /*callback 返回前，判断返回的数据是否合法，不合法则回调 -1*/
                    if (order == null || TextUtils.isEmpty(order!!.params)) {
                        callback.onResult(-1, null)
                    } else {
                        callback.onResult(999, order)
                    }
                } else {
                    // For any status other than 1, the callback is not called; the shared handler
                    // deals with the status through useCase instead.
                    RespStatusHandler.handleRespStatusDefault(status, useCase, true)
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased()) return
                handleError("getVipPrice", e)
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    // The prompt 100072 appears only when handleNetworkException did not handle
                    // the error.
                    useCase.onPrompt(100072)
                }
            }

            override fun onCompleted() {
            }
        }))
    }

    /**
     * Reports the price list only when its charts field is present.
     */
    fun requestVipPriceList(callback: ResultCallback<VipPriceList>) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            useCase.onPrompt(100086)
            return
        }
        addSubscription(vipService.getVipPrice(context).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Bundle>() {
            override fun onNext(data: Bundle) {
                if (isReleased()) return
                val status = data.getInt("status")
                if (status == 1) {
                    val daysPriceInfo = data.getSerializable("data") as? VipPriceList
                    /*callback 返回前，判断返回的数据是否合法，不合法则回调 -1*/
                    if (daysPriceInfo?.charts == null) {
                        callback.onResult(-1, null)
                    } else {
                        callback.onResult(999, daysPriceInfo)
                    }
                } else {
                    // For a status other than 1, the callback is skipped and the status goes to
                    // the shared handler.
                    RespStatusHandler.handleRespStatusDefault(status, useCase, true)
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased()) return
                handleError("getVipPrice", e)
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    // The fallback prompt 100072 is shown only when the network-exception handler
                    // returns false.
                    useCase.onPrompt(100072)
                }
            }

            override fun onCompleted() {
            }
        }))
    }

    /**
     * Reports the current VIP status with the same status and error routing as the other two
     * requests.
     */
    fun requestVipStatus(callback: ResultCallback<VipStatus>) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            useCase.onPrompt(100086)
            return
        }
        addSubscription(vipService.getVipStatus(context).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Bundle>() {
            override fun onNext(data: Bundle) {
                if (isReleased()) return
                val status = data.getInt("status")
                if (status == 1) {
                    val vipInfo = data.getSerializable("data") as? VipStatus
                    /*callback 返回前，判断返回的数据是否合法，不合法则回调 -1*/
                    if (vipInfo == null) {
                        callback.onResult(-1, null)
                    } else {
                        callback.onResult(999, vipInfo)
                    }
                } else {
                    RespStatusHandler.handleRespStatusDefault(status, useCase, true)
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased()) return
                handleError("getVipPrice", e)
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    // Errors never reach the callback; the user sees either a network-specific
                    // prompt or 100072.
                    useCase.onPrompt(100072)
                }
            }

            override fun onCompleted() {
            }
        }))
    }
}
