/*
 * Wraps the account HTTP endpoints (verification codes, login, password, profile, follow,
 * recommended users) as RxJava Observables. Each public method fills the common client fields pf,
 * pn, appvc, appvn, lc and chn (version code and name read through ScreenUtils from the Context),
 * calls one AccountService endpoint, and maps the raw Response in a map step. Every
 * Bundle-returning mapper puts the HTTP code under "status" when the response is not successful.
 * On success it copies the JSON envelope's "status" and usually "msg", and adds payload only when
 * that status is 1. Parse exceptions go to reportError, and whatever the Bundle holds by then is
 * still emitted, while getRecommendUsers emits null instead. No request runs until the returned
 * Observable is subscribed.
 */
package com.alletra.kiinii.api;

import retrofit2.http.FormUrlEncoded;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.RetrofitHelper;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用户相关操作接口
 */
public class AccountApi extends BaseApi {

    /**
     * Retrofit proxy built once in the constructor from RetrofitHelper's shared Retrofit instance;
     * every public method sends its request through it.
     */
    private AccountService service;
    
    /**
     * Retrofit endpoint declarations. The two GET checks and getRecommendUsers take the client
     * fields as separate query parameters. Every POST is form-encoded from a map the caller fills,
     * so the map keys are sent verbatim as form field names.
     */
    public interface AccountService {
        @GET("/api/accounts/phone_vcode/check/")
        Observable<Response<ResponseBody>> checkPhoneVcode(@Query("pf") String pf, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn,
                            @Query("lc") String lc, @Query("chn") String chn,
                            @Query("phone") String phone, @Query("phone_vcode") String phone_vcode);
        
        /**
         * FieldMap needs FormUrlEncoded; Retrofit turns each value into text, so Integer entries
         * such as type go out as decimal strings, and a null value (for example a null phone)
         * makes Retrofit reject the request.
         */
        @FormUrlEncoded
        @POST("/api/accounts/phone_vcode/send/")
        Observable<Response<ResponseBody>> sendPhoneVcode(@FieldMap Map<String, Object> data);


        /**
         * count and show_count are passed through unchanged; no bounds are checked on this side.
         */
        @GET("/api/accounts/users/recommends/")
        Observable<Response<ResponseBody>> getRecommendUsers(
                @Query("pf") String pf, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn,
                @Query("token") String token, @Query("count") int count, @Query("show_count") int show_count
                );
        
        @GET("/api/accounts/email_vcode/check/")
        Observable<Response<ResponseBody>> checkEmailVcode(@Query("pf") String pf, @Query("pn") String pn, @Query("appvc") int appvc, @Query("appvn") String appvn, @Query("lc") String lc, @Query("chn") String chn, @Query("email") String email, @Query("email_vcode") String email_vcode);
        
        @FormUrlEncoded
        @POST("/api/accounts/email_vcode/send/")
        Observable<Response<ResponseBody>> sendEmailVcode(@FieldMap Map<String, Object> data);

        /**
         * Shared by resetPassword and resetPasswordByPhone; only the keys in the map
         * (email/email_vcode or phone/phone_vcode) differ between the two.
         */
        @FormUrlEncoded
        @POST("/api/accounts/reset_password_done/")
        Observable<Response<ResponseBody>> resetPassword(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("/api/accounts/safety/")
        Observable<Response<ResponseBody>> modifyPassword(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("/api/accounts/login/")
        Observable<Response<ResponseBody>> login(@FieldMap Map<String, Object> data);

        /**
         * The type argument fills the {type} path segment, so a value of "x" posts to
         * /api/accounts/login/x/; Retrofit URL-encodes it by default.
         */
        @FormUrlEncoded
        @POST("/api/accounts/login/{type}/")
        Observable<Response<ResponseBody>> loginWithType(@Path("type") String type, @FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("/api/accounts/settings/profile/")
        Observable<Response<ResponseBody>> updateProfile(@FieldMap Map<String, Object> data);

        /**
         * Same path and verb as updateProfile; the request differs only in the map contents, since
         * getProfile sends just the client fields and the token.
         */
        @FormUrlEncoded
        @POST("/api/accounts/settings/profile/")
        Observable<Response<ResponseBody>> getProfile(@FieldMap Map<String, Object> data);


        /**
         * Both path segments are filled from the arguments, e.g. actionType "a" and userId 7 give
         * /api/accounts/actions/a/user/7/.
         */
        @FormUrlEncoded
        @POST("/api/accounts/actions/{follow_type}/user/{user_id}/")
        Observable<Response<ResponseBody>> followUser(@Path("follow_type") String actionType, @Path("user_id") int userId,
                @FieldMap Map<String, Object> data);
    }

    public AccountApi() {
        super();

        // Creating the proxy here means each AccountApi instance holds its own service object, all
        // backed by the same Retrofit configuration.
        service = RetrofitHelper.getRetrofit().create(AccountService.class);
    }

    /**
     * 校验邮箱验证码
     * @param email     邮箱
     * @param emailVcode    邮箱验证码
     */
    public Observable<Bundle> checkEmailVcode(Context context, String email, String emailVcode) {
        // Unlike the send methods, the Bundle's "status" here is the inner "validated" flag, not
        // the envelope status.
        return service.checkEmailVcode("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                        ScreenUtils.getVersionName(context), "zh_CN", "ofw", email, emailVcode)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                // When the envelope status is not 1, no "status" key is put at
                                // all, so a caller using Bundle.getInt("status") reads the default
                                // 0.
                                if (status == 1) {
                                    body = JsonUtils.getJsonString(body, "data");
                                    // Example: {"status":1,"data":{"validated":1}} puts status 1;
                                    // a data object without validated puts whatever getJsonInt
                                    // yields for a missing key.
                                    data.putInt("status", JsonUtils.getJsonInt(body, "validated"));
                                }

                                // body may have been replaced by the inner data object on the line
                                // above, so for status 1 "msg" is looked up inside data, otherwise
                                // in the outer envelope.
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                            } catch (Exception e) {
                                // An exception leaves the Bundle with whatever was put before it;
                                // it is still returned below.
                                reportError("API", e);
                            }
                        } else {
                            // For a non-successful HTTP response the HTTP code (e.g. 404) takes
                            // the "status" slot, so callers cannot tell it apart from a JSON
                            // status by key alone.
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    public Observable<Bundle> checkPhoneVcode(Context context, String phone, String phoneVcode) {
        // Same flow as checkEmailVcode, with phone and phone_vcode as the query values; "status"
        // again carries the inner validated flag.
        return service.checkPhoneVcode("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                        ScreenUtils.getVersionName(context), "zh_CN", "ofw", phone, phoneVcode)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                // Non-1 envelope status leaves "status" unset and "msg" read from
                                // the outer envelope.
                                if (status == 1) {
                                    body = JsonUtils.getJsonString(body, "data");
                                    data.putInt("status", JsonUtils.getJsonInt(body, "validated"));
                                }

                                // For status 1, body now holds the data object, so "msg" comes
                                // from there.
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                            } catch (Exception e) {
                                reportError("API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }


    public Observable<List<RecommendUser>> getRecommendUsers(Context context, String token, int count, int showCount) {

        // Emits a parsed list, or null in every failure case: HTTP failure, envelope status other
        // than 1, blank data, or a parse exception. Subscribers must handle a null item.
        return service.getRecommendUsers("aPhone", "com.alletra.kiinii", ScreenUtils.getVersionCode(context),
                ScreenUtils.getVersionName(context), "zh_CN", "ofw", token, count, showCount)
                .map(new Func1<Response<ResponseBody>, List<RecommendUser>>() {
                    @Override
                    public List<RecommendUser> call(Response<ResponseBody> response) {

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                if (status == 1) {
                                    String data = JsonUtils.getJsonString(body, "data");
                                    // The double negation means "data is blank"; that case ends
                                    // with null rather than an empty list.
                                    if (!StringUtils.isNotBlank(data)) {
                                        return null;
                                    }
                                    // The list sits under data.users, e.g.
                                    // {"status":1,"data":{"users":[...]}}.
                                    body = JsonUtils.getJsonString(data, "users");
                                    return JsonUtils.parseList(body, RecommendUser.class);

                                }
                            } catch (Exception e) {
                                reportError("getRecommendsArtists API", e);
                            }
                        }

                        // Reached when the HTTP call failed, the status was not 1, or an exception
                        // was caught.
                        return null;
                    }
                });
    }


    public Observable<Bundle> getPhoneVcode(Context context, String phone, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("phone", phone);
        // type is forwarded unchanged as a form field.
        map.put("type", type);

        return service.sendPhoneVcode(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                // "msg" is added only for a non-empty body, while "status" is put
                                // even then, so an empty body yields just the status that
                                // getJsonInt returned for it.
                                if (!TextUtils.isEmpty(body)) {
                                    data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                }
                                // Here "status" is the envelope status itself, unlike the check
                                // methods.
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("getPhoneVcode API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    
    /**
     * 发送邮箱验证码
     * @param email     邮箱
     */
    public Observable<Bundle> sendEmailVcode(Context context, String email, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("email", email);
        // type is forwarded unchanged; same form layout as getPhoneVcode with email in place of
        // phone.
        map.put("type", type);
        
        return service.sendEmailVcode(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                // Unlike getPhoneVcode there is no empty-body guard, so "msg" is
                                // always looked up.
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    /**
     * 关注/取消关注用户
     */
    public Observable<Bundle> followUser(Context context, String followType, final int userId, String token) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pf", "aPhone");
        param.put("pn", "com.alletra.kiinii");
        param.put("appvc", ScreenUtils.getVersionCode(context));
        param.put("appvn", ScreenUtils.getVersionName(context));
        param.put("lc", "zh_CN");
        param.put("chn", "ofw");
        param.put("token", token);
        // follow_type and user_id are sent twice: in the path below and again as form fields.
        param.put("follow_type", followType);
        param.put("user_id", userId);

        // The userId parameter is final because it is used in the path as well as the map; the
        // response only yields status and msg.
        return service.followUser(followType, userId, param)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("followUser API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }
                        return data;
                    }
                });
    }


    /**
     * 更新用户信息
     * 修改用户基本资料
     */
    public Observable<Bundle> updateProfile(
            Context context, String token, String name, String email, String gender, int avatar,
            int year, int month, int day, String province, String living_in, String intro) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        // The token is always sent; the profile fields below are added only when set.
        map.put("token", token);      //authenticate token

        // Optional fields are omitted rather than sent empty: strings only when not blank, numbers
        // only when greater than zero, so this call cannot set a field to blank or 0.
        if (StringUtils.isNotBlank(name)) {
            map.put("name", name);
        }
        if (StringUtils.isNotBlank(email)) {
            map.put("email", email);
        }
        // An avatar of 0 or less means "no change" and leaves the key out.
        if (avatar > 0) {
            map.put("avatar", avatar);
        }
        if (StringUtils.isNotBlank(gender)) {
            map.put("gender", gender);
        }
        if (StringUtils.isNotBlank(email)) {
            map.put("email", email);
        }
        // Year, month and day are checked independently; e.g. year=1990, month=0, day=5 sends year
        // and day only.
        if (year > 0) {
            map.put("year", year);
        }
        if (month > 0) {
            map.put("month", month);
        }
        if (day > 0) {
            map.put("day", day);
        }
        if (StringUtils.isNotBlank(province)) {
            map.put("province", province);
        }
        if (StringUtils.isNotBlank(living_in)) {
            map.put("living_in", living_in);
        }
        if (StringUtils.isNotBlank(intro)) {
            map.put("intro", intro);
        }

        // Posts only the fields gathered above, then rebuilds a User from the response.
        return service.updateProfile(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle data = new Bundle();

                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String body = RetrofitHelper.getResponseBodyString(response);
                        int status = JsonUtils.getJsonInt(body, "status");

                        // The returned profile is turned into a User only when status is 1 and
                        // data is not blank; otherwise the Bundle carries just status and msg.
                        if (status == 1) {
                            String userData = JsonUtils.getJsonString(body, "data");
                            if (StringUtils.isNotBlank(userData)) {
                                User user = new User();
                                // Fields are copied one by one; user_id is read as a string, while
                                // birthday, age and avatar are read as ints.
                                user.setId(JsonUtils.getJsonString(userData, "user_id"));
                                user.setUsername(JsonUtils.getJsonString(userData, "name"));
                                user.setGender(JsonUtils.getJsonString(userData, "gender"));
                                user.setCreated_at(JsonUtils.getJsonString(userData, "created_at"));
                                user.setBirthday(JsonUtils.getJsonInt(userData, "birthday"));
                                user.setAge(JsonUtils.getJsonInt(userData, "age"));
                                user.setAvatar(JsonUtils.getJsonInt(userData, "avatar"));
                                user.setEmail(JsonUtils.getJsonString(userData, "email"));
                                user.setProvince(JsonUtils.getJsonString(userData, "province"));
                                user.setLiving_in(JsonUtils.getJsonString(userData, "living_in"));
                                user.setIntro(JsonUtils.getJsonString(userData, "intro"));
                                // The User is stored under "data" via putSerializable.
                                data.putSerializable("data", user);
                            }
                        }

                        // "msg" and "status" always come from the outer envelope here, since body
                        // is not reassigned.
                        data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                        data.putInt("status", status);
                    } catch (Exception e) {
                        reportError("setUserInfo API", e);
                    }
                } else {
                    data.putInt("status", RetrofitHelper.getResponseCode(response));
                }

                return data;
            }
        });
    }
    
    /**
     * 重置密码(通过邮箱)
     * @param email     邮箱
     * @param password  密码
     * @param emailVcode  验证码
     */
    public Observable<Bundle> resetPassword(Context context, String email, String password, String emailVcode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("email", email);
        map.put("email_vcode", emailVcode);
        map.put("password", password);
        // Email and phone resets share the reset_password_done endpoint; the mapper only reports
        // status and msg.
        return service.resetPassword(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    /**
     * 重置密码(通过电话)
     * @param phone     电话
     * @param password  密码
     * @param phoneVcode  验证码
     */
    public Observable<Bundle> resetPasswordByPhone(Context context, String phone, String password, String phoneVcode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("phone", phone);
        map.put("phone_vcode", phoneVcode);
        map.put("password", password);
        // Same endpoint as resetPassword; the phone and phone_vcode keys tell the requests apart.
        return service.resetPassword(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    /**
     * 修改密码
     * @param oldPassword   原密码
     * @param newPassword   新密码
     */
    public Observable<Bundle> modifyPassword(Context context, String token, String oldPassword, String newPassword) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        // The current token authenticates the change together with the old password.
        map.put("token", token);
        map.put("old_password", oldPassword);
        map.put("new_password", newPassword);

        return service.modifyPassword(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();

                        // The try also covers the HTTP check, so an exception at any point can
                        // leave the Bundle without a "status" key.
                        try {
                            if (RetrofitHelper.isResponseSuccessful(response)) {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                // A token is put only when status is 1, data is non-empty and it
                                // contains a non-null token.
                                if (status == 1) {
                                    String result = JsonUtils.getJsonString(body, "data");
                                    if (!TextUtils.isEmpty(result)) {
                                        String token = JsonUtils.getJsonString(result, "token");
                                        if (null != token) {
                                            data.putString("token", token);
                                        }
                                    }
                                }

                                // As in getPhoneVcode, "msg" is skipped for an empty body while
                                // "status" is still put.
                                if (!TextUtils.isEmpty(body)) {
                                    data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                }
                                data.putInt("status", status);
                            } else {
                                data.putInt("status", RetrofitHelper.getResponseCode(response));
                            }
                        } catch (Exception e) {
                            reportError("modifyUserPsw API", e);
                        }

                        return data;
                    }
                });
    }

    /**
     * 登录
     */
    public Observable<Bundle> login(Context context, String userNameOrEmail, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        // A single field carries either a user name or an email address.
        map.put("username_or_email", userNameOrEmail);
        map.put("password", password);
        
        return service.login(map)
                .map(new Func1<Response<ResponseBody>, Bundle>() {
                    @Override
                    public Bundle call(Response<ResponseBody> response) {
                        Bundle data = new Bundle();
                        if (RetrofitHelper.isResponseSuccessful(response)) {
                            try {
                                String body = RetrofitHelper.getResponseBodyString(response);

                                int status = JsonUtils.getJsonInt(body, "status");
                                if (status == 1) {
                                    // Gson maps the whole data object onto User; the null check
                                    // below leaves "data" absent when there is no data to parse.
                                    User user = GsonUtils.fromJson(JsonUtils.getJsonString(body, "data"), User.class);
                                    if (null != user) {
                                        data.putSerializable("data", user);
                                    }
                                }

                                if (!TextUtils.isEmpty(body)) {
                                    data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                                }
                                data.putInt("status", status);
                            } catch (Exception e) {
                                reportError("login API", e);
                            }
                        } else {
                            data.putInt("status", RetrofitHelper.getResponseCode(response));
                        }

                        return data;
                    }
                });
    }

    /**
     * 用第三方登录
     * @param uid   用户id
     */
    public Observable<Bundle> loginWithType(Context context, String loginType, String uid, String accessToken,
                                            String expiresIn, String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        // uid, access_token and expires_in are passed as received; expiresIn is a string, not a
        // number.
        map.put("uid", uid);
        map.put("access_token", accessToken);
        map.put("expires_in", expiresIn);
        // The form field type is separate from loginType, which only selects the path segment.
        map.put("type", type);

        return service.loginWithType(loginType, map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle data = new Bundle();
                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String body = RetrofitHelper.getResponseBodyString(response);

                        int status = JsonUtils.getJsonInt(body, "status");
                        if (status == 1) {
                            // Same User parsing as login: Gson on data, stored under "data" only
                            // when non-null.
                            User user = GsonUtils.fromJson(JsonUtils.getJsonString(body, "data"), User.class);
                            if (null != user) {
                                data.putSerializable("data", user);
                            }
                        }

                        data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                        data.putInt("status", status);
                    } catch (Exception e) {
                        reportError("API", e);
                    }
                } else {
                    data.putInt("status", RetrofitHelper.getResponseCode(response));
                }

                return data;
            }
        });
    }

    /**
     * 设置消息订阅开关
     * @param token     authentication token.
     */
    public Observable<Bundle> updateNotificationSubscribe(Context context, String token, int value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);
        // Reuses the profile endpoint with the subscription switch as the only extra field, so no
        // other profile field is sent.
        map.put("client_notification_subscribe", value);

        return service.updateProfile(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle data = new Bundle();

                if (RetrofitHelper.isResponseSuccessful(response)) {
                    try {
                        String body = RetrofitHelper.getResponseBodyString(response);

                        int status = JsonUtils.getJsonInt(body, "status");
                        // Unlike updateProfile, the returned profile is flattened into separate
                        // Bundle keys instead of a User object.
                        if (status == 1) {
                            String userData = JsonUtils.getJsonString(body, "data");
                            data.putString("user_id", JsonUtils.getJsonString(userData, "user_id"));
                            data.putString("name", JsonUtils.getJsonString(userData, "name"));
                            data.putString("gender", JsonUtils.getJsonString(userData, "gender"));
                            data.putString("created_at", JsonUtils.getJsonString(userData, "created_at"));
                            // birthday is read as a string here, whereas updateProfile reads it as
                            // an int.
                            data.putString("birthday", JsonUtils.getJsonString(userData, "birthday"));
                            data.putInt("avatar", JsonUtils.getJsonInt(userData, "avatar"));
                            data.putString("email", JsonUtils.getJsonString(userData, "email"));
                            data.putString("province", JsonUtils.getJsonString(userData, "province"));
                            data.putString("living_in", JsonUtils.getJsonString(userData, "living_in"));
                            data.putString("intro", JsonUtils.getJsonString(userData, "intro"));
                            // The echoed subscription value lets the caller confirm the state the
                            // server now reports.
                            data.putInt("client_notification_subscribe", JsonUtils.getJsonInt(userData, "client_notification_subscribe"));
                        }

                        data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                        data.putInt("status", status);
                    } catch (Exception e) {
                        reportError("API", e);
                    }
                } else {
                    data.putInt("status", RetrofitHelper.getResponseCode(response));
                }

                return data;
            }
        });
    }


    /**
     * 获取用户信息
     */
    public Observable<Bundle> getProfile(Context context, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pf", "aPhone");
        map.put("pn", "com.alletra.kiinii");
        map.put("appvc", ScreenUtils.getVersionCode(context));
        map.put("appvn", ScreenUtils.getVersionName(context));
        map.put("lc", "zh_CN");
        map.put("chn", "ofw");
        map.put("token", token);

        // Returns the data object as a raw JSON string under "data", leaving parsing to the
        // caller.
        return service.getProfile(map).map(new Func1<Response<ResponseBody>, Bundle>() {
            @Override
            public Bundle call(Response<ResponseBody> response) {
                Bundle data = new Bundle();

                try {
                    if (RetrofitHelper.isResponseSuccessful(response)) {
                        String body = RetrofitHelper.getResponseBodyString(response);

                        int status = JsonUtils.getJsonInt(body, "status");
                        // Without status 1 the "data" key is absent; "status" still tells the
                        // caller why.
                        if (status == 1) {
                            data.putString("data", JsonUtils.getJsonString(body, "data"));
                        }
                        // "msg" is skipped for an empty body, as in login.
                        if (!TextUtils.isEmpty(body)) {
                            data.putString("msg", JsonUtils.getJsonString(body, "msg"));
                        }
                        data.putInt("status", status);
                    } else {
                        data.putInt("status", RetrofitHelper.getResponseCode(response));
                    }
                } catch (Exception e) {
                    reportError("API", e);
                }

                return data;
            }
        });
    }

}
