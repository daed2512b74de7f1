/*
 * Exposes the market endpoints through a Retrofit interface that is created lazily, once, from the
 * default Retrofit and cached in a volatile field with double-checked locking. reset clears the
 * cache so the next getApi call builds it again. The endpoints return commodity lists, subject
 * lists and a single subject's detail as RxJava Observables wrapped in ApiResponse.
 */
package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.market.model.Commodity;
import com.alletra.kiinii.market.model.Subject;
import com.alletra.kiinii.market.model.SubjectDetail;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.ArrayList;

import rx.Observable;

public class MarketApi {
    /**
     * volatile, so a non-null read always sees a fully created service.
     */
    private static volatile MarketService instance = null;

    public static void reset() {
        instance = null;
    }


    public static MarketService getApi() {
        MarketService result = instance;
        if (result == null) {
            // The check is repeated inside the lock so that two threads racing here create only
            // one service.
            synchronized (MarketService.class) {
                result = instance;
                if (result == null) {
                    result = RetrofitHelper.getDefaultRetrofit().create(MarketService.class);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Only the commodity list sends Cache-Control: no-cache; paging uses a page number and a count
     * per page.
     */
    public interface MarketService {
        //商品列表
        @Headers("Cache-Control: no-cache")
        @GET("/api/market/")
        Observable<ApiResponse<Commodity>> getCommodities(@Query("token") String token, @Query("q") String keyword, @Query("category") String category, @Query("type") String type
                , @Query("page") int page, @Query("count") int count);

        //活动列表
        @GET("/api/market/subject/")
        Observable<ApiResponse<ArrayList<Subject>>> getSubjects(@Query("token") String token, @Query("page") int page, @Query("count") int count);

        //活动详情
        @GET("/api/market/subject/{pk}/")
        Observable<ApiResponse<SubjectDetail>> getSubjectDetail(@Path("pk") int pk, @Query("token") String token);
    }

}
