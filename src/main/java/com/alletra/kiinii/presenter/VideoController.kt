/*
 * Fetches video upload tokens and video snapshot URL lists from VideoApiManager for a view. Each
 * request checks connectivity, reads the user's auth token, runs the call on a new thread and
 * handles the resulting Bundle on the main thread. In onNext, status 1 leads to the callback with
 * code 999 and the data, or -1 and null. Other statuses are routed to useCase prompts or to a -1
 * result. Subscriptions are registered through addSubscription, and onNext and onError both return
 * early once isReleased() is true.
 */
package com.alletra.kiinii.presenter

import android.content.Context
import android.os.Bundle
import com.alletra.kiinii.base.controller.BasicController
import com.alletra.kiinii.base.controller.BasicController.ResultCallback
import com.alletra.kiinii.common.model.VideoUploadTokenInfo
import com.alletra.kiinii.common.util.NetworkUtil
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.api.VideoApiManager
import com.alletra.kiinii.view.callback.ViewDataHandler
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 视频功能处理器
 */
class VideoController(context: Context, useCase: ViewDataHandler) : BasicController(context, useCase) {

    /**
     * A single API client is shared by both requests of this controller.
     */
    private val videoService = VideoApiManager()

    /*获取视频上传token*/
    fun requestUploadToken(callback: ResultCallback<VideoUploadTokenInfo>?) {
        // When offline, the user is prompted with 100086 and the method returns without calling
        // the callback, so callers cannot count on a callback for every request.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            useCase.onPrompt(100086)
            return
        }
        val authToken = SessionManager.getUserToken(context);
        // The request runs on a new thread. Results come back on the main thread, where useCase and
        // the callback are used.
        addSubscription(videoService.getUploadVideoToken(context, authToken).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Bundle>() {
            override fun onNext(data: Bundle) {
                // Responses that arrive after detaching are dropped, so neither useCase nor the
                // callback is touched.
                if (isReleased()) return
                // Bundle.getInt returns 0 when "status" is absent, so a missing status takes the
                // non-success branch.
                val status = data.getInt("status")
                if (status == 1) {
                    // The safe cast gives null instead of throwing when "data" is missing or of
                    // another type, and null is then reported as -1.
                    val item = data.getSerializable("data") as? VideoUploadTokenInfo
                    callback?.let {
                        // A null callback discards the result. For example, status 1 with a token
                        // gives onResult(999, token), while status 1 without one gives
                        // onResult(-1, null).
                        item?.let { callback.onResult(999, item) } ?: callback.onResult(-1, null)
                    }
                } else {
                    // Any status other than 1 goes to the shared status handler, and the callback
                    // is not invoked on this path.
                    RespStatusHandler.handleRespStatusDefault(status, useCase, true)
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased()) return
                handleError("getUploadVideoToken", e)
                // The generic prompt 100072 is shown only when handleNetworkException returns
                // false, meaning it did not handle the error itself.
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100072)
                }
            }

            override fun onCompleted() {
            }
        }))
    }

    /*获取视频截图*/
    fun requestVideoSnapshot(videoId: Long, callback: ResultCallback<ArrayList<String>>?) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            useCase.onPrompt(100086)
            return
        }
        val authToken = SessionManager.getUserToken(context);
        addSubscription(videoService.getVideoSnapshot(context, authToken, videoId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Bundle>() {
            override fun onNext(data: Bundle) {
                if (isReleased()) return
                val status = data.getInt("status")
                if (status == 1) {
                    // This is null when "data" is absent or is not a string list, which leads to a
                    // -1 result below.
                    val datas = data.getStringArrayList("data")
                    callback?.let {
                        datas?.let { callback.onResult(999, datas) } ?: callback.onResult(-1, null)
                    }
                } else {
                    // Unlike requestUploadToken, any status other than 1 is reported to the
                    // callback as -1 with no useCase prompt.
                    callback?.let { callback.onResult(-1, null) }
                }
            }

            override fun onError(e: Throwable) {
                if (isReleased()) return
                handleError("getVideoSnapshot", e)
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100072)
                }
            }

            override fun onCompleted() {
            }
        }))
    }

}
