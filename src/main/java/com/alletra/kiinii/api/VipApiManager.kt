/*
 * Calls the VIP status, price list and order endpoints and turns each response into a Bundle. Each
 * public method reads the user token from SessionManager at call time along with fixed platform,
 * package, locale and channel values, so it needs only a Context, plus a chart id for an order.
 * The two reads send these values as GET query parameters, while the order sends them as form
 * fields in a POST. Each response goes through the same map step: the body is parsed into a model
 * class stored under "data", with "msg" and status 1, or only the response code is stored on
 * failure.
 */
package com.alletra.kiinii.api

import android.content.Context
import android.os.Bundle
import com.alletra.kiinii.common.model.VipOrder
import com.alletra.kiinii.common.model.VipPriceList
import com.alletra.kiinii.common.model.VipStatus
import com.alletra.kiinii.common.util.ScreenUtils
import com.alletra.kiinii.common.util.GsonUtils
import com.alletra.kiinii.common.util.JsonUtils
import com.alletra.kiinii.common.util.RetrofitHelper
import com.alletra.kiinii.common.util.StringUtils
import com.alletra.kiinii.common.util.SessionManager
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable
import rx.functions.Func1
import java.util.HashMap

class VipApiManager : BaseApi() {
    /**
     * Both GET calls share one query shape; buyVip sends the same keys as form fields from a map.
     */
    private interface VipApi {
        @GET("/api/accounts/vip/status/")
        fun getVipStatus(@Query("pf") platform: String, @Query("pn") packageName: String, @Query("appvc") versionCode: Int, @Query("appvn") versionName: String, @Query("lc") locale: String, @Query("chn") channel: String, @Query("token") token: String) : Observable<Response<ResponseBody>>

        @GET("/api/accounts/vip/charts/")
        fun getVipPrice(@Query("pf") platform: String, @Query("pn") packageName: String, @Query("appvc") versionCode: Int, @Query("appvn") versionName: String, @Query("lc") locale: String, @Query("chn") channel: String, @Query("token") token: String) : Observable<Response<ResponseBody>>

        /**
         * Each map entry becomes one url-encoded form field, so the map keys must match what the
         * server expects.
         */
        @FormUrlEncoded
        @POST("/api/accounts/vip/order/")
        fun buyVip(@FieldMap params: @JvmSuppressWildcards Map<String, Any>) : Observable<Response<ResponseBody>>
    }

    private var apiManager: VipApi = RetrofitHelper.getRetrofit().create(VipApi::class.java)
    fun buyVip(context: Context, chartId: Int) : Observable<Bundle> {
        // The values are of type Any because version code and chart id are Ints and the rest are
        // Strings.
        val parameters = HashMap<String, Any>()
        parameters["pf"] = "aPhone"
        parameters["pn"] = "com.alletra.kiinii"
        parameters["appvc"] = ScreenUtils.getVersionCode(context)
        parameters["appvn"] = ScreenUtils.getVersionName(context)
        parameters["lc"] = "zh_CN"
        parameters["chn"] = "ofw"
        // The token is read from SessionManager when the call is made, not passed in by the caller.
        parameters["token"] = SessionManager.getUserToken(context)
        // Chosen price entry, most likely an id taken from the price list that getVipPrice
        // returns.
        parameters["chart_id"] = chartId
        return apiManager.buyVip(parameters)
            .map(object : Func1<Response<ResponseBody>, Bundle> {
                override fun call(t: Response<ResponseBody>?): Bundle {
                    val result = Bundle()
                    if (RetrofitHelper.isResponseSuccessful(t)) {
                        try {
                            val body = RetrofitHelper.getResponseBodyString(t)
                            // A blank body leaves the Bundle empty, and "status" then reads as 0
                            // through Bundle.getInt.
                            if (StringUtils.isNotBlank(body)) {
                                // The whole body is deserialized into VipOrder, not just a "data"
                                // field.
                                result.putSerializable("data", GsonUtils.fromJson(body, VipOrder::class.java))
                                result.putString("msg", JsonUtils.getJsonString(body, "msg"))
                                result.putInt("status", 1)
                            }
                        } catch (e: Exception) {
                            reportError("getUploadVideoToken API", e)
                        }
                    } else {
                        // On failure only the response code is stored, so a caller tells success
                        // apart by status being 1.
                        result.putInt("status", RetrofitHelper.getResponseCode(t))
                    }
                    return result
                }
            })
    }

    /**
     * The token is fetched from SessionManager at call time, as in buyVip.
     */
    fun getVipPrice(context: Context) : Observable<Bundle> {
        return apiManager.getVipPrice("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN", "ofw", SessionManager.getUserToken(context))
            .map(object : Func1<Response<ResponseBody>, Bundle> {
                override fun call(t: Response<ResponseBody>?): Bundle {
                    val result = Bundle()
                    if (RetrofitHelper.isResponseSuccessful(t)) {
                        try {
                            val body = RetrofitHelper.getResponseBodyString(t)
                            if (StringUtils.isNotBlank(body)) {
                                // The whole body is deserialized as VipPriceList and stored as a
                                // Serializable.
                                result.putSerializable("data", GsonUtils.fromJson(body, VipPriceList::class.java))
                                result.putString("msg", JsonUtils.getJsonString(body, "msg"))
                                result.putInt("status", 1)
                            }
                        } catch (e: Exception) {
                            reportError("getUploadVideoToken API", e)
                        }
                    } else {
                        result.putInt("status", RetrofitHelper.getResponseCode(t))
                    }
                    return result
                }
            })
    }

    /**
     * Same flow as getVipPrice, but it deserializes the body into VipStatus.
     */
    fun getVipStatus(context: Context) : Observable<Bundle> {
        return apiManager.getVipStatus("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context), ScreenUtils.getVersionName(context), "zh_CN", "ofw", SessionManager.getUserToken(context))
            .map(object : Func1<Response<ResponseBody>, Bundle> {
                override fun call(t: Response<ResponseBody>?): Bundle {
                    val result = Bundle()
                    if (RetrofitHelper.isResponseSuccessful(t)) {
                        try {
                            val body = RetrofitHelper.getResponseBodyString(t)
                            if (StringUtils.isNotBlank(body)) {
                                result.putSerializable("data", GsonUtils.fromJson(body, VipStatus::class.java))
                                result.putString("msg", JsonUtils.getJsonString(body, "msg"))
                                result.putInt("status", 1)
                            }
                        } catch (e: Exception) {
                            reportError("getUploadVideoToken API", e)
                        }
                    } else {
                        result.putInt("status", RetrofitHelper.getResponseCode(t))
                    }
                    return result
                }
            })
    }
}
