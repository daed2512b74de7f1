/*
 * Exposes the account endpoints as a Retrofit interface. The interface is created lazily, once,
 * from the default Retrofit and cached in a volatile field using double-checked locking; reset
 * clears the cache so the next getApi call builds it again. updateAvatar goes through
 * buildProfileRequest, which sends the token plus only those profile fields that carry a value, as
 * a form POST to the profile settings endpoint. Calls return RxJava Observables, mostly wrapping
 * ApiResponse.
 */
package com.alletra.kiinii.common.api.v2;

import com.alletra.kiinii.common.model.CountryCode;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;

public class AccountApi {
    /**
     * volatile, so a thread that reads a non-null value sees a fully created service.
     */
    private static volatile AccountService instance = null;

    /**
     * After this call, the next getApi call creates a new service from whatever RetrofitHelper
     * returns at that time.
     */
    public static void reset() {
        instance = null;
    }


    public static AccountService getApi() {
        // The volatile field is read once into a local variable, so the common, already-created
        // path takes no lock.
        AccountService result = instance;
        if (result == null) {
            // The second check inside the lock stops two racing threads from both creating a
            // service.
            synchronized (AccountService.class) {
                result = instance;
                if (result == null) {
                    result = RetrofitHelper.getDefaultRetrofit().create(AccountService.class);
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Blanks and zeros are passed for every other field, so only avatar and token are sent; an
     * avatar of 0 or less sends the token alone.
     */
    public static Observable<ApiResponse<User>> updateAvatar(String token, int avatar) {
        return buildProfileRequest(token, "", "", "", avatar, 0, 0, 0, "", "", "");
    }

    private static Observable<ApiResponse<User>> buildProfileRequest(String token, String name, String email, String gender, int avatar,
                                                                     int year, int month, int day, String province,
                                                                     String living_in, String intro) {
        // Blank strings and non-positive numbers are left out of the form; for example, a blank
        // name, year 1990 and month 0 produce only year and token.
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isNotBlank(name)) {
            params.put("name", name);
        }
        if (StringUtils.isNotBlank(email)) {
            params.put("email", email);
        }
        if (avatar > 0) {
            params.put("avatar", avatar);
        }
        if (StringUtils.isNotBlank(gender)) {
            params.put("gender", gender);
        }
        if (StringUtils.isNotBlank(email)) {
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
        if (StringUtils.isNotBlank(province)) {
            params.put("province", province);
        }
        if (StringUtils.isNotBlank(living_in)) {
            params.put("living_in", living_in);
        }
        if (StringUtils.isNotBlank(intro)) {
            params.put("intro", intro);
        }
        // The token is added unconditionally, whatever other fields were given.
        params.put("token", token);

        return getApi().updateProfile(params);
    }

    public interface AccountService {

        @FormUrlEncoded
        @POST("/api/accounts/register/")
        Observable<ApiResponse<User>> register(@Field("password1") String password1, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/api/accounts/actions/{follow_type}/user/{user_id}/")
        Observable<ApiResponse> followUser(@Path("follow_type") String follow_type, @Path("user_id") int user_id, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/api/accounts/settings/profile/")
        Observable<ApiResponse<User>> updateProfile(@FieldMap Map<String, Object> params);

        /**
         * The Void payload means callers rely only on status and msg.
         */
        @GET("/api/accounts/validate")
        Observable<ApiResponse<Void>> validateUsername(@Query("username") String username);

        @FormUrlEncoded
        @POST("/api/accounts/email_vcode/send/")
        Observable<ApiResponse> sendEmailVcode(@Field("email") String to, @Field("type") int type);

        @GET("/api/accounts/email_vcode/check/")
        Observable<ApiResponse<Map<String, Integer>>> checkEmailVcode(@Query("email") String to, @Query("email_vcode") String vcode);

        @GET("/api/accounts/phone_vcode/check/")
        Observable<ApiResponse<Map<String, Integer>>> checkPhoneVcode(@Query("phone") String to, @Query("phone_vcode") String vcode);

        /**
         * The country code list comes back as a bare list, not wrapped in ApiResponse.
         */
        @GET("/api/accounts/mobile_codes/")
        Observable<List<CountryCode>> getMobileCodes();

        /**
         * 获取该ip的国家编号
         */
        @GET("/api/accounts/ip_mobile_code/")
        Observable<Response<ResponseBody>> getIpMobileCode();

        /**
         * The account type to bind fills the path segment, and the remaining fields go in the form
         * map.
         */
        @FormUrlEncoded
        @POST("/api/accounts/bind/{type}/")
        Observable<ApiResponse<User>> bindAccount(@Path("type") String type, @FieldMap Map<String, Object> params);
    }
}
