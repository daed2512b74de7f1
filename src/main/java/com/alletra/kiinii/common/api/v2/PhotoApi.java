/*
 * Uploads a user avatar as a multipart POST through a Retrofit service that is created lazily and
 * shared statically. uploadAvatar wraps fixed client fields, the version values from AppConfig,
 * the token and the file at the given path as request parts, then hands them to uploadAvatarFile.
 * getService builds the service once from RetrofitHelper.getRetrofit() using double-checked
 * locking, and resetService clears it so the next getService call builds it again. The result is
 * an Observable whose response maps names to integer values.
 */
package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.config.AppConfig;
import com.alletra.kiinii.common.util.RetrofitHelper;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 图片相关
 */

public class PhotoApi {
    public static PhotoService getService() {
        if (service == null) {
            synchronized (PhotoService.class) {
                if (service == null) {
                    // Only the first caller to get past the second null check inside the lock
                    // creates the service; later callers see the non-null field and skip the lock.
                    service = RetrofitHelper.getRetrofit().create(PhotoService.class);
                }
            }
        }
        return service;
    }

    private static PhotoService service;

    /**
     * The quotes in the last part name close the name early, so its Content-Disposition reads
     * name="file"; filename="avatar.png", which makes the server see a file upload.
     */
    public interface PhotoService {
        /**
         * 上传用户头像
         */
        @Multipart
        @POST("/api/staticfile/photos/-/settings/")
        Observable<ApiResponse<Map<String, Integer>>> uploadAvatarFile(@Part("pf") RequestBody pf,
                                                                       @Part("pn") RequestBody pn,
                                                                       @Part("appvc") RequestBody appvc,
                                                                       @Part("appvn") RequestBody appvn,
                                                                       @Part("lc") RequestBody lc,
                                                                       @Part("chn") RequestBody chn,
                                                                       @Part("token") RequestBody token,
                                                                       @Part("file\"; filename=\"avatar.png") RequestBody file);

    }

    public static Observable<ApiResponse<Map<String, Integer>>> uploadAvatar(String token, String path) {
        // Every text field is sent as text/plain with a fixed value; only the version fields and
        // the token vary per call.
        RequestBody pf = RequestBody.create(MediaType.parse("text/plain"), "aPhone");
        RequestBody pn = RequestBody.create(MediaType.parse("text/plain"), "com.alletra.kiinii");
        RequestBody appvc = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionCode);
        RequestBody appvn = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionName);
        RequestBody lc = RequestBody.create(MediaType.parse("text/plain"), "zh_CN");
        RequestBody chn = RequestBody.create(MediaType.parse("text/plain"), "ofw");

        RequestBody rToken = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody file = RequestBody.create(MediaType.parse("image/*"), new File(path));
        return getService().uploadAvatarFile(pf, pn, appvc, appvn, lc, chn, rToken, file);
    }

    public static void resetService() {
        // The next getService call builds a new service from RetrofitHelper.
        service = null;
    }
}
