/*
 * Fetches market listings from /api/market/ through the Retrofit interface MarketService and turns
 * each response into a Bundle. getMarket sends the fixed client values, the token and the filter
 * and paging arguments. It then reads status and msg from the JSON and, when status is 1 and data
 * isn't blank, puts the Publish list from data.markets under data. For a response that
 * RetrofitHelper.isResponseSuccessful rejects, it records the response code as status.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.io.Serializable;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class MarketApi extends BaseApi {

  private MarketService service = RetrofitHelper.getRetrofit().create(MarketService.class);

  /**
   * area_order is sent as the type query parameter, while tag_type and tag_name keep their own
   * names. page and count are passed through unchanged.
   */
  public Observable<Bundle> getMarket(final Context context, final String token, final String q,
      final String category,
      final String area_order, final String tag_type, final String tag_name, final int page,
      final int count) {
    return service
        .searchMarket("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
            ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, q, category, area_order,
            tag_type, tag_name, page, count)
        .map(new Func1<Response<ResponseBody>, Bundle>() {
          @Override
          public Bundle call(Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            if (RetrofitHelper.isResponseSuccessful(response)) {
              try {
                String bodyStr = RetrofitHelper.getResponseBodyString(response);
                int status = JsonUtils.getJsonInt(bodyStr, "status");
                // Only a JSON status of 1 leads to parsing; msg and status are written for every
                // status value.
                if (status == 1) {
                  String element = JsonUtils.getJsonString(bodyStr, "data");
                  if (StringUtils.isNotBlank(element)) {
                    List<Publish> list = JsonUtils
                        .parseList(JsonUtils.getJsonString(element, "markets"),
                            Publish.class);
                    if (list != null) {
                      bundle.putSerializable("data", (Serializable) list);
                    }
                  }
                }

                bundle.putString("msg", JsonUtils.getJsonString(bodyStr, "msg"));
                bundle.putInt("status", status);
              } catch (Exception e) {
                // If reading or parsing throws, keys already written stay in the bundle, so it may
                // lack status.
                reportError("getMarket API", e);
              }

            } else {
              // status here is the transport code, not a JSON status, and no msg is set.
              int code = RetrofitHelper.getResponseCode(response);
              bundle.putInt("status", code);
            }

            return bundle;
          }
        });
  }

  public interface MarketService {

    /**
     * Returns the raw Response so HTTP error codes reach getMarket's mapper as values.
     */
    @GET("/api/market/")
    Observable<Response<ResponseBody>> searchMarket(@Query("pf") String pf, @Query("pn") String pn,
        @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc,
        @Query("chn") String chn, @Query("token") String token, @Query("q") String query,
        @Query("category") String category, @Query("type") String area_order,
        @Query("tag_type") String tag_type, @Query("tag_name") String tag_name,
        @Query("page") int page, @Query("count") int count);

  }
}
