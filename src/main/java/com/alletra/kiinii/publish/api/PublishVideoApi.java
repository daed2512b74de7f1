/*
 * Declares two Retrofit GET endpoints, returning Rx Observables wrapped in ApiResponse, for a
 * tutorial video's detail and for a video file. One service instance, built from RetrofitHelper's
 * Retrofit, is cached in a static field on first use. reset() clears it so the next getService()
 * call builds a new one.
 */
package com.alletra.kiinii.publish.api;

import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.model.TutorialVideoDetail;
import com.alletra.kiinii.common.model.Video;
import com.alletra.kiinii.common.util.RetrofitHelper;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public class PublishVideoApi {

    private static PublishVideoService service;

    public interface PublishVideoService {

        @GET("/api/workshop/videoclass/{tutorial_pk}/")
        Observable<ApiResponse<TutorialVideoDetail>> getTutorialVideo(@Path("tutorial_pk") String videoId);

        @GET("/api/staticfile/video/{vid}/")
        Observable<ApiResponse<Video>> getVideo(@Path("vid") long vid);
    }

    public static PublishVideoService getService() {
        // The outer check skips locking once the service exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (service == null) {
            synchronized (PublishVideoService.class) {
                if (service == null) {
                    service = RetrofitHelper.getRetrofit().create(PublishVideoService.class);
                }
            }
        }
        return service;
    }

    public static void reset() {
        service = null;
    }
}
