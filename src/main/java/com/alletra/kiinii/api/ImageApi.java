/*
 * Builds image URLs from a configurable base address and talks to the image server through a
 * Retrofit service for streaming downloads and avatar uploads. The static helpers read the system
 * property kiinii.api.base. They fall back to one default host for avatars and another for photos,
 * so setting the property points both at the same host. The instance methods map each Retrofit
 * Observable into a Bundle. Its "status" is 1 on success; otherwise it holds a local error code,
 * the server's own status, or, for the upload, the HTTP code.
 */
package com.alletra.kiinii.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class ImageApi extends BaseApi {

    /**
     * Tag under which downloadImage logs an empty-body download to Bugly.
     */
    private static final String TAG = "g";

    public static String getAvatarUrl(String username, int version) {
        // Username and version are appended as given, without URL encoding. For example, ("u1", 3)
        // gives <base>/media/user/u1/3/avatar!large.
        return System.getProperty("kiinii.api.base", "https://avatar-image.example") + "/media/user/" + username + "/" + version + "/avatar!large";
    }

    public static String getPhotoUrl(String photoId) {
        // Anything ImageUtils.isNetworkUrl accepts is returned untouched. Any other value is taken
        // as a photo id and resized to 1920x1080 JPEG, so "p1" becomes
        // <base>/media/photos/p1!/fwfh/1920x1080/format/jpg/quality/100.
        if (!ImageUtils.isNetworkUrl(photoId)) {
            return getResizedPhotoUrl(photoId, "1920x1080", "jpg");
        }
        return photoId;
    }

    public static String getPhotoUrlForKey(String photoId, String key) {
        return getPhotoUrl(photoId);
    }


    public static String getOriginalPhotoUrl(String photoId) {
        // Unlike getResizedPhotoUrl, this adds no processing suffix after the id.
        return System.getProperty("kiinii.api.base", "https://photo-image.example") + "/media/photos/" + photoId;
    }

    public static String getResizedPhotoUrl(String photoId, String size, String format) {
        // Size and format are copied into the path suffix verbatim, and quality is fixed at 100;
        // neither argument is checked.
        return System.getProperty("kiinii.api.base", "https://photo-image.example") + "/media/photos/" + photoId + "!/fwfh/" + size + "/format/" + format + "/quality/100";
    }

    public static String compressImage(Context context, String imagePath) {
        // Writes a compressed copy, under a freshly generated name, into the app cache directory,
        // passing 1200 through to ImageUtils.compressImageToFile. When that returns null or an
        // empty string, the original path is handed back, so the caller still gets the image it
        // supplied.
        String cacheFilePath = ImageUtils.compressImageToFile(imagePath, 1200, ImageUtils.createImageFileName(), FileUtils.getCacheDir(context));
        if (!TextUtils.isEmpty(cacheFilePath)) {
            return cacheFilePath;
        }
        return imagePath;
    }

    /**
     * Created in the constructor from the Retrofit instance shared through RetrofitHelper, so the
     * relative paths in ImageService resolve against that instance's base URL.
     */
    private ImageService service;

    public interface ImageService {
        @GET
        @Streaming
        Observable<ResponseBody> downloadFile(@Url String fileUrl);

        /**
         * The last part's name closes the name attribute and adds a filename, so the part goes out
         * with Content-Disposition name="file"; filename="avatar.png".
         */
        @Multipart
        @POST("/api/staticfile/photos/-/settings/")
        Observable<Response<ResponseBody>> postAvatar(
                @Part("pf") RequestBody clientName,
                @Part("pn") RequestBody packageName,
                @Part("appvc") RequestBody appVersionCode,
                @Part("appvn") RequestBody appVersionName,
                @Part("lc") RequestBody languageCode,
                @Part("chn") RequestBody channelCode,
                @Part("token") RequestBody token,
                @Part("file\"; filename=\"avatar.png") RequestBody file
        );
    }


    public ImageApi() {
        service = RetrofitHelper.getRetrofit().create(ImageService.class);
    }


    public Observable<Bundle> downloadImage(final String url, final String outPath) {
        // downloadFile yields the body type directly, so HTTP failures and I/O errors reach the
        // subscriber through onError rather than as a status Bundle. Only a received body reaches
        // this mapping.
        return service.downloadFile(url).map(new Func1<ResponseBody, Bundle>() {
            @Override
            public Bundle call(ResponseBody responseBody) {
                Bundle data = new Bundle();
                // Outcomes: status 1 plus "photo" set to outPath when the file was written, 100033
                // when writing failed, and 1000032 when there was no body. The no-body case is
                // also logged with the url and the target path.
                if (RetrofitHelper.hasBody(responseBody)) {
                    if (RetrofitHelper.writeBodyToDisk(responseBody, outPath)) {
                        data.putString("photo", outPath);
                        data.putInt("status", 1);
                    } else {
                        data.putInt("status", 100033);
                    }
                } else {
                    BuglyLog.e(TAG, "downloadImage()#url:" + url + ",outPath:" + outPath);
                    data.putInt("status", 1000032);
                }
                return data;
            }
        });
    }

    //上传头像
    public Observable<Bundle> uploadAvatar(Context context, String token, String avatarPath) {
        // Every form field travels as its own text/plain part; the integer version code is turned
        // into text by concatenation with an empty string.
        RequestBody clientName = RequestBody.create(MediaType.parse("text/plain"), "aPhone");
        RequestBody packageName = RequestBody.create(MediaType.parse("text/plain"), "com.example.app");
        RequestBody appCode = RequestBody.create(MediaType.parse("text/plain"), "" + ScreenUtils.getVersionCode(context));
        RequestBody appName = RequestBody.create(MediaType.parse("text/plain"), ScreenUtils.getVersionName(context));
        RequestBody languageCode = RequestBody.create(MediaType.parse("text/plain"), "zh_CN");
        RequestBody channelCode = RequestBody.create(MediaType.parse("text/plain"), "ofw");
        RequestBody tokenBody = RequestBody.create(MediaType.parse("text/plain"), token);
        // The file is only referenced here. OkHttp reads it when the request body is written, so
        // avatarPath must still exist when the Observable is subscribed.
        RequestBody avatarFile = RequestBody.create(MediaType.parse("image/*"), new File(avatarPath));
        return service.postAvatar(clientName,
                packageName,
                appCode,
                appName,
                languageCode,
                channelCode,
                tokenBody,
                avatarFile
        ).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle bundle = new Bundle();
                // postAvatar returns Response, so non-2xx replies arrive here as values instead of
                // errors. When RetrofitHelper rejects one, its code from getResponseCode becomes
                // the status.
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String jsonString = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(jsonString, "status");
                        // Only a server status of 1 carries data; its "v" field is stored as the
                        // "avatar" int. msg and status are stored for every reply that parses.
                        if (status == 1) {
                            String dataJson = JsonUtils.getJsonString(jsonString, "data");
                            int avatar = JsonUtils.getJsonInt(dataJson, "v");
                            bundle.putInt("avatar", avatar);
                        }
                        bundle.putString("msg", JsonUtils.getJsonString(jsonString, "msg"));
                        bundle.putInt("status", status);
                    } catch (Exception e) {
                        //解析出现异常
                        bundle.putInt("status", 1000032);
                        // Unlike the other API calls, a parse failure here still sets a status. It
                        // is 1000032, the same code downloadImage uses for an empty body.
                        reportError("uploadAvatar API", e);
                    }
                } else {
                    bundle.putInt("status", RetrofitHelper.getResponseCode(response));
                }
                return bundle;
            }
        });
    }
}
