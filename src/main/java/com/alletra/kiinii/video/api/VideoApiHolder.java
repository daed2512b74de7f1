/*
 * Lazily creates one Retrofit-generated VideoService from RetrofitHelper's default Retrofit and
 * shares it; reset makes the next getInstance call build a new one. VideoService declares three
 * GET calls that return Rx observables of ApiResponse. The two tutorial calls use the same path
 * and differ only in the type the response is parsed into.
 */
package com.alletra.kiinii.video.api;

import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.TutorialVideoDetail;
import com.alletra.kiinii.common.model.Video;
import com.alletra.kiinii.common.util.RetrofitHelper;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public class VideoApiHolder {
    /**
     * volatile, so a thread that sees a non-null instance also sees the fully created service.
     */
    private static volatile VideoService instance;

    public static void reset() {
        // Callers already holding the old service keep it; only later getInstance calls get a
        // fresh one.
        instance = null;
    }

    public static VideoService getInstance() {
        // Reading the volatile field once into a local avoids a second volatile read on the common
        // path, where the service already exists.
        VideoService result = instance;
        if (result == null) {
            synchronized (VideoService.class) {
                // Checked again under the lock, because another thread may have created the
                // service while this one waited.
                result = instance;
                if (result == null) {
                    result = RetrofitHelper.getDefaultRetrofit()
                            .create(VideoService.class);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * 视频服务
     */
    public interface VideoService {

        /**
         * 获取视频详情
         */
        @GET("/api/staticfile/video/{vid}/")
        Observable<ApiResponse<Video>> getVideo(@Path("vid") long id);

        /**
         * 获取教程视频信息
         */
        @GET("/api/workshop/videoclass/{tutorial_pk}/")
        Observable<ApiResponse<TutorialVideoDetail>> getTutorialVideo(@Path("tutorial_pk") String id);

        /**
         * 获取教程视频详情信息
         */
        @GET("/api/workshop/videoclass/{tutorial_pk}/")
        Observable<ApiResponse<PostDetail>> getTutorialPost(@Path("tutorial_pk") String id);
    }
}
