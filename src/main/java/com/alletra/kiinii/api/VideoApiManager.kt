/*
 * Wraps two Retrofit GET endpoints for video data and turns each raw response into an Android
 * Bundle for callers. Each public method fills the fixed query values (platform, package name, app
 * version code and name, locale, channel) itself and takes only the token and any path id from the
 * caller. The RxJava map step reads the body and puts a parsed "data" value, the server "msg"
 * string and a "status" int into the Bundle. "status" is 1 after a parse that gets that far, or
 * the code from RetrofitHelper.getResponseCode when the response is not successful.
 */
package com.alletra.kiinii.api

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.alletra.kiinii.common.model.VideoUploadTokenInfo
import com.alletra.kiinii.common.util.ScreenUtils
import com.alletra.kiinii.common.util.GsonUtils
import com.alletra.kiinii.common.util.JsonUtils
import com.alletra.kiinii.common.util.RetrofitHelper
import com.alletra.kiinii.common.util.StringUtils
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable
import rx.functions.Func1
import java.util.ArrayList

class VideoApiManager : BaseApi() {
    private interface VideoInterface {
        @GET("/api/staticfile/video/thirdpart_vod_user/")
        fun getUploadVideoToken(@Query("pf") platform: String, @Query("pn") packageName: String, @Query("appvc") versionCode: Int, @Query("appvn") versionName: String, @Query("lc") locale: String, @Query("chn") channel: String, @Query("token") token: String) : Observable<Response<ResponseBody>>

        @GET("/api/staticfile/video/{vid}/snapshot/")
        fun getVideoSnapshot(@Path("vid") videoId: Long, @Query("pf") platform: String, @Query("pn") packageName: String, @Query("appvc") versionCode: Int, @Query("appvn") versionName: String, @Query("lc") locale: String, @Query("chn") channel: String, @Query("token") token: String) : Observable<Response<ResponseBody>>
    }

    /**
     * Built once per instance from the shared Retrofit object in RetrofitHelper.
     */
    private var apiManager: VideoInterface = RetrofitHelper.getRetrofit().create(VideoInterface::class.java)
    /**
     * The caller supplies the token here; VipApiManager instead reads it from SessionManager.
     */
    fun getUploadVideoToken(context: Context, token: String) : Observable<Bundle> {
        return apiManager.getUploadVideoToken("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
            .map(object : Func1<Response<ResponseBody>, Bundle> {
                override fun call(t: Response<ResponseBody>?): Bundle {
                    val result = Bundle()
                    // A successful response with a blank body leaves the Bundle empty, so "status"
                    // is absent and Bundle.getInt returns 0 for it.
                    if (RetrofitHelper.isResponseSuccessful(t)) {
                        try {
                            val body = RetrofitHelper.getResponseBodyString(t)
                            if (StringUtils.isNotBlank(body)) {
                                result.putSerializable("data", GsonUtils.fromJson(body, VideoUploadTokenInfo::class.java))
                                result.putString("msg", JsonUtils.getJsonString(body, "msg"))
                                result.putInt("status", 1)
                            }
                        } catch (e: Exception) {
                            reportError("getUploadVideoToken API", e)
                        }
                    } else {
                        // Not successful: only the response code is stored, with no "data" or
                        // "msg".
                        result.putInt("status", RetrofitHelper.getResponseCode(t))
                    }
                    return result
                }
            })
    }

    /**
     * videoId fills the {vid} path segment; the other arguments match getUploadVideoToken.
     */
    fun getVideoSnapshot(context: Context, token: String, videoId: Long) : Observable<Bundle> {
        return apiManager.getVideoSnapshot(videoId, "aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN", "ofw", token)
            .map(object : Func1<Response<ResponseBody>, Bundle> {
                override fun call(t: Response<ResponseBody>?): Bundle {
                    val result = Bundle()
                    if (RetrofitHelper.isResponseSuccessful(t)) {
                        try {
                            val body = RetrofitHelper.getResponseBodyString(t)
                            // Only the "data" field is parsed here, not the whole body as in
                            // getUploadVideoToken.
                            val data = JsonUtils.getJsonString(body, "data")
                            if (StringUtils.isNotBlank(data)) {
                                // A TypeToken subclass keeps the ArrayList<String> type at
                                // runtime, so Gson builds a string list rather than a raw list.
                                result.putStringArrayList("data", Gson().fromJson<ArrayList<String>>(data, StringListTypeToken().type))
                            }
                            result.putString("msg", JsonUtils.getJsonString(body, "msg"))
                            // Unlike getUploadVideoToken, status 1 is set even when "data" is
                            // blank, so a caller has to check whether "data" is present.
                            result.putInt("status", 1)
                        } catch (e: Exception) {
                            reportError("getVideoSnapshot API", e)
                        }
                    } else {
                        result.putInt("status", RetrofitHelper.getResponseCode(t))
                    }
                    return result
                }
            })
    }
}
