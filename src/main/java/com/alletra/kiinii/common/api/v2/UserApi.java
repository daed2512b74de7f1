/*
 * Declares user account endpoints on a Retrofit interface whose single instance is created lazily
 * by getService and dropped by resetService. Most endpoints return an Observable of ApiResponse.
 * Only getIpGeo returns the raw Retrofit Response, so its caller reads the status and body itself.
 * updateAvatar sends its photo id through updateProfile, which builds a form map holding only the
 * fields that are set, plus the token. saveProfile then posts that map.
 */
package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 用户相关
 */

public class UserApi {
    public static UserService getService() {
        if (service == null) {
            synchronized (UserService.class) {
                if (service == null) {
                    // The double null check means the lock is taken only while the field is still
                    // unset.
                    service = RetrofitHelper.getRetrofit().create(UserService.class);
                }
            }
        }
        return service;
    }

    private static UserService service;

    public interface UserService {
        /**
         * Each map entry becomes one form-encoded field.
         */
        @FormUrlEncoded
        @POST("/api/accounts/settings/profile/")
        Observable<ApiResponse<User>> saveProfile(@FieldMap Map<String, Object> params);

        /**
         * The password is sent as its own password1 field, next to whatever the map holds.
         */
        @FormUrlEncoded
        @POST("/api/accounts/register/")
        Observable<ApiResponse<User>> register(@Field("password1") String psw, @FieldMap Map<String, Object> params);

        /**
         * type fills the {type} segment of the URL, so each binding kind posts to its own path.
         */
        @FormUrlEncoded
        @POST("/api/accounts/bind/{type}/")
        Observable<ApiResponse<User>> bindAccount(@Path("type") String type,
                                                  @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/api/accounts/email_vcode/send/")
        Observable<ApiResponse> sendEmailCode(@Field("email") String email, @Field("type") int type);

        /**
         * A GET with both values in the query string; the result maps names to integers.
         */
        @GET("/api/accounts/phone_vcode/check/")
        Observable<ApiResponse<Map<String, Integer>>> checkPhoneVcode(@Query("phone") String phone,
                                                                      @Query("phone_vcode") String phone_vcode);

        @GET("/api/accounts/email_vcode/check/")
        Observable<ApiResponse<Map<String, Integer>>> checkEmailVcode(@Query("email") String email, @Query("email_vcode") String email_vcode);

        @GET("/api/accounts/validate")
        Observable<ApiResponse<Void>> validateUsername(@Query("username") String username);

        /**
         * Bypasses ApiResponse, so the raw body must be parsed by the caller.
         */
        @GET("/api/accounts/ip_geo/")
        Observable<Response<ResponseBody>> getIpGeo();

        /**
         * Both followType and userId go into the URL path; extra form fields come from the map.
         */
        @FormUrlEncoded
        @POST("/api/accounts/actions/{follow_type}/user/{user_id}/")
        Observable<ApiResponse> followAction(@Path("follow_type") String followType,
                                             @Path("user_id") int userId, @FieldMap Map<String, Object> params);
    }

    /**
     * 更新用户头像
     */
    public static Observable<ApiResponse<User>> updateAvatar(String token, int photoId) {
        // Empty strings and zeros mark every other field as unset, so for photoId 42 the posted
        // map is {avatar=42, token=token}; a photoId of 0 or less sends only the token.
        return updateProfile(token, "", "", "", photoId, 0, 0, 0, "", "", "");
    }

    private static Observable<ApiResponse<User>> updateProfile(String token, String name, String email,
                                                               String gender, int avatar, int year, int month, int day,
                                                               String province, String living_in, String intro) {
        // Strings are added only when StringUtils.isNotEmpty is true, and numbers only when
        // greater than zero, so zero or empty values mean "leave unchanged".
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(name)) {
            params.put("name", name);
        }
        if (StringUtils.isNotEmpty(email)) {
            params.put("email", email);
        }
        if (avatar > 0) {
            params.put("avatar", avatar);
        }
        if (StringUtils.isNotEmpty(gender)) {
            params.put("gender", gender);
        }
        if (StringUtils.isNotEmpty(email)) {
            params.put("email", email);
        }
        if (year > 0) {
            params.put("year", year);
        }
        if (month > 0) {
            params.put("month", month);
        }
        if (day > 0) {
            params.put("day", day);
        }
        if (StringUtils.isNotEmpty(province)) {
            params.put("province", province);
        }
        if (StringUtils.isNotEmpty(living_in)) {
            params.put("living_in", living_in);
        }
        if (StringUtils.isNotEmpty(intro)) {
            params.put("intro", intro);
        }
        // The token is always added, whatever the other fields hold.
        params.put("token", token);

        return getService().saveProfile(params);
    }

    /**
     * Makes the next getService call rebuild the service from RetrofitHelper.
     */
    public static void resetService() {
        service = null;
    }
}
