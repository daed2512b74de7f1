package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ScreenUtils;

import f.k;
import f.p.e_2;
import f.p.r;

import okhttp3.b0;

import rx.Observable;
import rx.functions.Func1;

public class SearchService extends BaseApi {
    private SearchApi searchApi;

    public SearchService() {
        searchApi = RetrofitHelper.getRetrofit().d(SearchApi.class);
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

        return searchApi.search("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(mContext), ScreenUtils.getVersionName(mContext), "zh_CN", "ofw", token, keyWord, type, page, count)
                .map(new Func1<k<b0>, Bundle>() {
                         @Override
                         public Bundle call(k<b0> response) {
                             Bundle mBundle = new Bundle();
                             if (RetrofitHelper.isResponseSuccessful(response)) {
                                 try {
                                     String jsonStr = RetrofitHelper.getResponseBodyString(response);
                                     int status = JsonUtils.getJsonInt(jsonStr, "status");
                                     if (status == 1) {
                                         mBundle.putString("data", JsonUtils.getJsonString(jsonStr, "data"));
                                     }
                                     mBundle.putString("msg", JsonUtils.getJsonString(jsonStr, "msg"));
                                     mBundle.putInt("status", status);
                                 } catch (Exception e) {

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
        @e_2("/api/search/")
        Observable<k<b0>> search(
                @r("pf") String p,
                @r("pn") String pn,
                @r("appvc") int appvc,
                @r("appvn") String appvn,
                @r("lc") String lc,
                @r("chn") String chn,
                @r("token") String token,
                @r("q") String q,
                @r("type") String type,
                @r("page") int page,
                @r("count") int count
        );
    }
}
