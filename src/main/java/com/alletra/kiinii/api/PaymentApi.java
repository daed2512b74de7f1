/*
 * Requests payment data from /api/shopping/payment/to/, sending the shared client fields plus suid
 * and bank, and maps the reply into a Bundle with the same status, msg and data keys as the other
 * API classes. Here the "data" value is kept as the raw JSON string, not parsed, so the caller
 * decodes it. It is set only when status is 1 and the string is not blank.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class PaymentApi extends BaseApi {

    public interface PaymentService {

        /**
         * A GET with every field as a query parameter, so token, suid and bank all appear in the
         * request URL.
         */
        @GET("/api/shopping/payment/to/")
        Observable<Response<ResponseBody>> createPayment(
                @Query("pf") String clientName,
                @Query("pn") String packageName,
                @Query("appvc") int appVersionCode,
                @Query("appvn") String appVersionName,
                @Query("lc") String languageCode,
                @Query("chn") String channelCode,
                @Query("token") String token,
                @Query("suid") String suid,
                @Query("bank") String bank);

    }

    /**
     * Built once in the constructor from RetrofitHelper's shared Retrofit.
     */
    private PaymentService service;

    public PaymentApi() {
        service = RetrofitHelper.getRetrofit().create(PaymentService.class);
    }

    //支付 charge
    public Observable<Bundle> getChargeToken(Context context, String token, String suid, String bank) {
        return service.createPayment(
                "aPhone",
                "com.example.app",
                ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context),
                "zh_CN",
                "ofw",
                token, suid, bank).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                // A failed HTTP reply stores its code as status. A parse exception goes to
                // reportError and leaves status unset, which Bundle.getInt reads as 0.
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int Status = JsonUtils.getJsonInt(jsonString, "status");
                        if (Status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            if (StringUtils.isNotBlank(dataJson)) {
                                bundle.putString("data", dataJson);
                            }
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", Status);
                    } catch (Exception e) {
                        reportError("getChargeToken API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }
}
