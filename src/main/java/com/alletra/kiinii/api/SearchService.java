/*
 * Wraps the keyword search endpoint. The nested Retrofit interface describes the GET request, and
 * search fills in the fixed client fields plus the caller's token, keyword, type and paging, then
 * maps each HTTP response into a Bundle. The Bundle carries "status" and "msg", plus "data" as the
 * unparsed JSON string only when status is 1. An unsuccessful response yields only "status", so
 * subscribers must check it before reading "data".
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ScreenUtils;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class SearchService extends BaseApi {
    private SearchApi searchApi;

    public SearchService() {
        // The proxy is built once per SearchService, so every search call shares the Retrofit
        // setup returned by RetrofitHelper.getRetrofit().
        searchApi = RetrofitHelper.getRetrofit().create(SearchApi.class);
    }

    /**
     * 搜索关键字
     *
     * @param keyWord 关键字
     * @param token   操作凭证
     * @param type    搜索类型
     * @param page    页码
     * @param count   每页显示的数量
     */
    public Observable<Bundle> search(Context mContext, String token, String keyWord, String type, int page, int count) {

        // The version code and name are read from the Context on every call. The HTTP request is
        // sent only when the returned Observable is subscribed, and a transport failure skips the
        // map and goes to onError.
        return searchApi.search("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(mContext), ScreenUtils.getVersionName(mContext), "zh_CN", "ofw", token, keyWord, type, page, count)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                         @Override
                         public Bundle call(Response<ResponseBody> response) {
                             Bundle mBundle = new Bundle();
                             if (RetrofitHelper.isResponseSuccessful(response)) {
                                 try {
                                     String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                     int status = JsonUtils.getJsonInt(jsonStr, "status");
                                     // Here "data" stays a raw JSON string; the caller parses it.
                                     // For example, a body with status 0 gives only "msg" and
                                     // "status" 0.
                                     if (status == 1) {
                                         mBundle.putString("data", JsonUtils.getJsonString(jsonStr, "data"));
                                     }
                                     mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                     mBundle.putInt("status", status);
                                 } catch (Exception e) {

                                     // The exception is reported, not rethrown, so onNext still
                                     // delivers a Bundle that may lack "msg" and "status".
                                     SearchService.this.reportError("searchKeyWord API", e);
                                 }
                             } else {
                                 mBundle.putInt("status", RetrofitHelper.getResponseCode(response));
                             }
                             return mBundle;
                         }
                     }
                );
    }
    public interface SearchApi {
        @GET("/api/search/")
        Observable<Response<ResponseBody>> search(
                @Query("pf") String p,
                @Query("pn") String pn,
                @Query("appvc") int appvc,
                @Query("appvn") String appvn,
                @Query("lc") String lc,
                @Query("chn") String chn,
                @Query("token") String token,
                @Query("q") String q,
                @Query("type") String type,
                @Query("page") int page,
                @Query("count") int count
        );
    }
}
