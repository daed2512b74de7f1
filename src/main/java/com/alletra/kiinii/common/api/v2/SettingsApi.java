package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.config.AppConfig;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public class SettingsApi {

    // Setting的接口
    private static SettingsService service;

    /**
     * After this, the next getService call builds a new service from RetrofitHelper.
     */
    public static void clear() {
        service = null;
    }

    public interface SettingsService {
        /**
         * The file part name closes the quoted name and appends a filename of avatar.png, so the
         * server sees that file name whatever the local path is.
         */
        @Multipart
        @POST("/api/staticfile/photos/-/settings/")
        Observable<ApiResponse<Map<String, Integer>>> uploadSettings(@Part("pf") RequestBody photoType,
           @Part("pn") RequestBody packageName, @Part("appvc") RequestBody versionCode, @Part("appvn") RequestBody versionName,
           @Part("lc") RequestBody language, @Part("chn") RequestBody channel, @Part("token") RequestBody token,
           @Part("file\"; filename=\"avatar.png") RequestBody file);
    }

    public static SettingsService getService() {
        if (service == null) {
            synchronized (SettingsService.class) {
                // Re-checking inside the lock stops two threads that both saw null from each
                // creating a service.
                if (service == null) {
                    service = RetrofitHelper.getRetrofit()
                            .create(SettingsService.class);
                }
            }
        }
        return service;
    }

    public static Observable<ApiResponse<Map<String, Integer>>> uploadAvatar(
            String token, String filePath) {
        RequestBody photoType = RequestBody.create(MediaType.parse("text/plain"), "aPhone");
        RequestBody packageName = RequestBody.create(MediaType.parse("text/plain"), "com.alletra.kiinii");
        RequestBody versionCode = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionCode);
        RequestBody versionName = RequestBody.create(MediaType.parse("text/plain"), AppConfig.versionName);
        RequestBody language = RequestBody.create(MediaType.parse("text/plain"), "zh_CN");
        RequestBody channel = RequestBody.create(MediaType.parse("text/plain"), "ofw");
        RequestBody tokenString = RequestBody.create(MediaType.parse("text/plain"), token);

        RequestBody file = RequestBody.create(MediaType.parse("image/*"), new File(filePath));

        return getService().uploadSettings(photoType, packageName, versionCode, versionName,
                language, channel, tokenString, file);
    }
}
