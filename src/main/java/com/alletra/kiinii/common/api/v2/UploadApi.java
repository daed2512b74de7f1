/*
 * Uploads an avatar image as a multipart POST through a lazily created, cached Retrofit service;
 * reset clears the cache. uploadAvatar wraps each app parameter, the token and the image file as
 * separate parts, then hands them to the one declared endpoint.
 */
package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.config.AppConfig;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class UploadApi {

    private static volatile UploadService instance = null;

    public static void reset() {
        instance = null;
    }


    public static UploadService getApi() {
        UploadService result = instance;
        if (result == null) {
            synchronized (UploadService.class) {
                result = instance;
                if (result == null) {
                    // Built from RetrofitHelper.getRetrofit, unlike the other v2 services, which
                    // use getDefaultRetrofit.
                    result = RetrofitHelper.getRetrofit().create(UploadService.class);
                    instance = result;
                }
            }
        }
        return result;
    }


    /**
     * Every text part is a plain-text body, so the app parameters travel as multipart form fields.
     */
    public static Observable<ApiResponse<Map<String, Integer>>> uploadAvatar(String token, String avatar) {
        RequestBody pf = RequestBody.create(MediaType.parse("text/plain"), "aPhone");
        RequestBody pn = RequestBody.create(MediaType.parse("text/plain"), "com.alletra.kiinii");
        RequestBody appvc = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionCode);
        RequestBody appvn = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionName);
        RequestBody lc = RequestBody.create(MediaType.parse("text/plain"), "zh_CN");
        RequestBody chn = RequestBody.create(MediaType.parse("text/plain"), "ofw");

        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"), token);

        // The path is wrapped as a File, so the image is read from disk when the request body is
        // written.
        RequestBody file = RequestBody.create(MediaType.parse("image/*"), new File(avatar));


        return getApi().uploadPhotoSettings(pf, pn, appvc, appvn, lc, chn, tokenBody, file);

    }

    public interface UploadService {
        /**
         * The file part name embeds a filename in the Content-Disposition header, so the image
         * arrives as part "file" named avatar.png.
         */
        @POST("/api/staticfile/photos/-/settings/")
        @Multipart
        Observable<ApiResponse<Map<String, Integer>>> uploadPhotoSettings(@Part("pf") RequestBody pf, @Part("pn") RequestBody pn, @Part("appvc") RequestBody appvc
                , @Part("appvn") RequestBody appvn, @Part("lc") RequestBody lc, @Part("chn") RequestBody chn, @Part("token") RequestBody token, @Part("file\"; filename=\"avatar.png") RequestBody file);
    }

}
