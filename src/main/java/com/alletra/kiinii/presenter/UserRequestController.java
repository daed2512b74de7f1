/*
 * Wraps the user-related network calls for a view. Each public method follows the same path: it
 * checks connectivity, starts an RxJava request on the personal or account API, and turns the
 * Bundle reply into a result code for the caller's callback plus prompt codes sent to the shared
 * useCase. Replies carry an int "status", where 1 takes the success branch and any other value
 * goes to RespStatusHandler. Every subscriber checks isReleased() first, so replies that arrive
 * after release are dropped. Each subscription is then handed to the base controller, through
 * addSubscription or its subscriptions field.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.model.UserMainData;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.api.AccountApi;
import com.alletra.kiinii.api.PersonalApi;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

import org.json.JSONException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户信息类
 */
public class UserRequestController extends BasicController {

    /**
     * Personal-data API, created once in the constructor. It serves the home page, friends,
     * publish, address, feed and wish-list calls.
     */
    private PersonalApi userApi;

    /**
     * Account API, created once in the constructor. It serves the profile, login, password change
     * and both password reset calls.
     */
    private AccountApi accountApi;

    /**
     * Passes the context and view handler to BasicController, which supplies getContext(),
     * useCase, isReleased() and the subscription storage that every method here depends on. Both
     * APIs are built here, so no method needs a null check on them.
     */
    public UserRequestController(Context context, ViewDataHandler useCase) {
        super(context, useCase);
        userApi = new PersonalApi();
        accountApi = new AccountApi();
    }

    /**
     * 获取用户主页信息
     *
     * @param token 用户token
     * @param owner  访问主页的人
     * @param page   页码
     * @param size   页面大小
     * @param type   分类
     * @param cb     结果回调
     */
    public void loadUserHome(final String token, final String owner, int page, int size, String type, final ResultCallback<UserMainData> cb) {
        // When NetworkUtil reports no connection, the method returns before any request is made.
        // Only prompt 100086 reaches useCase; the callback is never called on this path.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Zero or negative paging values are replaced. For example, page 0 and size -5 become page
        // 1 and size 10, so the request asks for the first ten entries.
        if (page <= 0) {
            page = 1;
        }
        if (size <= 0) {
            size = 10;
        }
        // Sorts by "time" and sends owner as the page whose data is wanted. subscribeOn runs the
        // request on a new thread whatever its place in the chain, and observeOn makes onNext and
        // onError run on the Android main thread.
        final Subscription sub = userApi.getUserHomeInfo(getContext(), token, owner, page, size, "time", type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    // Left empty because every outcome is delivered from onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once the controller is released, the error is dropped without touching
                        // useCase or the callback.
                        if (isReleased())
                            return;
                        // Logs the error through the base controller under a tag naming the
                        // request. RespStatusHandler then gets the first chance to report it, and
                        // generic prompt 100072 is shown only when that handler returns false. The
                        // callback is not called on error.
                        handleError("getAllUserHome", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased())
                            return;
                        // Bundle.getInt returns 0 when "status" is absent, so a reply without a
                        // status takes the failure branch.
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // The payload is cast to UserMainData, and the whole object, not just
                            // its items, goes to the callback with code 999.
                            UserMainData userMainData = (UserMainData) bundle.getSerializable("data");
                            if (userMainData != null) {
                                if (cb != null)
                                    cb.onResult(999, userMainData);
                            } else {
                                // A status of 1 without data gives code 7 plus prompt 100073. This
                                // is kept separate from the -1 used for a failed status.
                                if (cb != null)
                                    cb.onResult(7, null);
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (cb != null)
                                cb.onResult(-1, null);
                            // The callback already has -1 at this point. True is passed as the
                            // third argument, and the handler's return value is not checked,
                            // unlike the account and address calls below.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                });

        // Registers the subscription with the base controller next to the other requests this
        // controller started.
        addSubscription(sub);
    }

    /**
     * 获取朋友数据
     *
     * @param type   列表类型
     * @param page     页码
     * @param size     页面大小
     * @param callback 结果回调
     */
    public void loadFriends(String type, int page, int size, final ResultCallback<List<Friend>> callback) {
        // Same connectivity guard as the other loads: prompt 100086, no request and no callback.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        if (page <= 0) {
            page = 1;
        }
        if (size <= 0) {
            size = 10;
        }
        // The token comes from SessionManager instead of a parameter, so the request uses the
        // session stored on the device. The type argument goes first to getMyFriends, and page and
        // size have already been normalized above.
        Subscription sub = userApi.getMyFriends(type, getContext(), SessionManager.getUserToken(getContext()), page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Error handling matches loadUserHome: the RespStatusHandler check comes
                        // first, then prompt 100072, with no callback.
                        handleError("getFriends", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // Unchecked cast of the serialized payload. There is no null test, so
                            // a status of 1 with no data still reaches the callback as 999 with
                            // null.
                            List<Friend> data = (List<Friend>) bundle.getSerializable("data");
                            if (callback != null) {
                                callback.onResult(999, data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // A failed status reports -1 to the callback first, then lets the
                            // handler show its own prompt.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                });
        addSubscription(sub);
    }

    /**
     * 获取发布列表数据
     *
     * @param page     页码
     * @param size     页面大小
     * @param callback 回调
     */
    public void loadPublishList(int page, int size, final ResultCallback<List<Publish>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        if (page <= 0) {
            page = 1;
        }
        if (size <= 0) {
            size = 10;
        }
        // Also uses the stored session token and the "time" sort. There is no type argument,
        // unlike loadPublishes.
        Subscription sub = userApi.getMyList(getContext(), SessionManager.getUserToken(getContext()), page, size, "time")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Same error pattern, tagged "getList"; prompt 100072 is shown when
                        // RespStatusHandler does not handle the error.
                        handleError("getList", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased())
                            return;
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // The payload is passed on directly as a list of Publish. An empty or
                            // null list still yields 999 and no prompt, unlike loadUserFeed.
                            List<Publish> publishes = (List<Publish>) bundle.getSerializable("data");
                            if (callback != null)
                                callback.onResult(999, publishes);
                        } else {
                            if (callback != null)
                                callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }

                    }
                });
        addSubscription(sub);
    }

    /**
     * 获取一般发布
     *
     * @param token   用户token
     * @param page     页码
     * @param size     页面大小
     * @param type     分类
     * @param callback 结果回调
     */
    public void loadPublishes(String token, int page, int size, String type, final ResultCallback<List<Publish>> callback) {
        // Page and size go to getMyPublish unchanged. Zero or negative values are not replaced
        // here as they are in loadUserHome and loadPublishList.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        Subscription subscription = userApi.getMyPublish(getContext(), token, page, size, "time", type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getPublish", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // The publish list arrives wrapped in a UserMainData. Only getItems()
                            // is handed on, so the callback receives a List<Publish> with code
                            // 999.
                            UserMainData data = (UserMainData) bundle.getSerializable("data");
                            if (data != null) {
                                if (callback != null) {
                                    callback.onResult(999, data.getItems());
                                }
                            } else {
                                // A status of 1 with no wrapper gives code 7 and prompt 100073,
                                // the same as loadUserHome.
                                if (callback != null)
                                    callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null)
                                callback.onResult(-1, null);
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取地址信息
     *
     * @param token   用户token
     * @param callback 结果回调
     */
    public void loadUserAddresses(String token, final ResultCallback<List<Address>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // subscribeOn comes before observeOn here. The threads are the same as in the reversed
        // order used by the methods above.
        Subscription subscription = userApi.getAllAddresses(getContext(), token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Errors that RespStatusHandler does not handle give prompt 100090, the
                        // same code used below for unhandled status failures. No callback is made
                        // on error.
                        handleError("getUserAddress()", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100090);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status");

                        if (status == 1) {
                            // Result codes differ from the other loads. A non-empty list is
                            // reported as 58, while a null or empty list is reported as 100140
                            // with null data and no prompt.
                            List<Address> addresses = (List<Address>) bundle.getSerializable("data");
                            if (!CollectionUtils.isEmptyList(addresses)) {
                                if (callback != null)
                                    callback.onResult(58, addresses);
                            } else {
                                if (callback != null)
                                    callback.onResult(100140, null);
                            }
                        } else {
                            // On a failed status the callback is not called. False is passed, and
                            // prompt 100090 is shown only when the handler returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100090);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取用户动态列表
     *
     * @param token   用户token
     * @param page     页码
     * @param size     页面大小
     * @param callback 结果回调
     */
    public void loadUserFeed(String token, int page, int size, final ResultCallback<List<Publish>> callback) {
        // Unlike the other methods, this one returns right away if already released, before the
        // network check. The others test release only when a reply or error arrives.
        if (isReleased()) return;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Page and size go to getUserFeed unchanged, and no sort key is passed.
        Subscription subscription = userApi.getUserFeed(getContext(), token, page, size)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getUserFeed", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // The default of -1 makes a reply without a status fail, just as getInt's
                        // implicit 0 does elsewhere.
                        int status = bundle.getInt("status", -1);
                        if (status == 1) {
                            List<Publish> publishes = (List<Publish>) bundle.getSerializable("data");
                            if (callback != null) {
                                // A null or empty feed gives code 7 and prompt 100073. Because
                                // this test sits inside the callback null check, the prompt
                                // appears only when a callback was given.
                                if (CollectionUtils.isEmptyList(publishes)) {
                                    callback.onResult(7, null);
                                    useCase.onPrompt(100073);
                                } else {
                                    callback.onResult(999, publishes);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // A failed status gives the callback -1, and the handler's return
                            // value is ignored.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }

                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取他人主页信息
     *
     * @param token   用户token
     * @param clientId 客户端id
     * @param page     页码
     * @param size     页面大小
     * @param type     分类
     * @param callback 结果回调
     */
    public void loadUserHomeInfo(String token, String clientId, int page, int size, String type,
                                 final ResultCallback<List<Publish>> callback) {
        // Same guard and paging rules as loadUserHome: for example, size 0 is sent as 10.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        if (page <= 0) {
            page = 1;
        }
        if (size <= 0) {
            size = 10;
        }
        // Calls the same endpoint with the same "time" sort as loadUserHome, with clientId as the
        // owner. The difference is that only userMainData.getItems() reaches the callback.
        final Subscription subscription = userApi.getUserHomeInfo(getContext(), token, clientId, page, size, "time", type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("getUserHomeInfo", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100072);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            UserMainData userMainData = (UserMainData) bundle.getSerializable("data");
                            if (userMainData != null) {
                                if (callback != null)
                                    callback.onResult(999, userMainData.getItems());
                            } else {
                                if (callback != null)
                                    callback.onResult(7, null);
                                // A status of 1 with no data gives code 7 plus prompt 100073.
                                useCase.onPrompt(100073);
                            }
                        } else {
                            if (callback != null)
                                callback.onResult(-1, null);
                            // The callback already has -1, and the handler's result is not
                            // checked.
                            RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 获取用户信息
     *
     * @param token   用户token
     * @param callback 结果回调
     */
    public void loadUserInfo(String token, final ResultCallback<User> callback) {
        // Standard connectivity guard with prompt 100086 and no callback.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Fetches the profile from the account API. Its "data" field is read below as a JSON
        // string, not as a serialized object.
        Subscription subscription = accountApi.getProfile(getContext(), token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased())
                            return;
                        handleError("getUserInfo", e);
                        // An error the handler does not take is reported to the callback as -1.
                        // This method has no prompt code of its own for errors.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            if (callback != null)
                                callback.onResult(-1, null);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased())
                            return;
                        int status = bundle.getInt("status");
                        if (status == 1) {
                            // Fields are written onto the User returned by
                            // SessionManager.getCurrentUser(). No setCurrentUser call follows,
                            // unlike modifyPassword.
                            User user = SessionManager.getCurrentUser();
                            String data = bundle.getString("data");
                            try {
                                // If SessionManager holds no current user, the JSON is not read
                                // and the callback is not called for this reply.
                                if (user != null) {
                                    user.setProvince(JsonUtils.getJsonString(data, "province"));
                                    user.setIntro(JsonUtils.getJsonString(data, "intro"));
                                    user.setLiving_in(JsonUtils.getJsonString(data, "living_in"));
                                    user.setId(JsonUtils.getJsonString(data, "user_id"));
                                    user.setName(JsonUtils.getJsonString(data, "name"));
                                    user.setGender(JsonUtils.getJsonString(data, "gender"));
                                    user.setCreated_at(JsonUtils.getJsonString(data, "created_at"));
                                    // avatar, client_notification_subscribe, age and birthday are
                                    // read as ints, the rest as strings. If one key throws
                                    // JSONException, the setters already run keep their new
                                    // values, and the callback then receives -1.
                                    user.setAvatar(JsonUtils.getJsonInt(data, "avatar"));
                                    user.setEmail(JsonUtils.getJsonString(data, "email"));
                                    user.setClient_notification_subscribe(JsonUtils.getJsonInt(data, "client_notification_subscribe"));
                                    user.setAge(JsonUtils.getJsonInt(data, "age"));
                                    user.setBirthday(JsonUtils.getJsonInt(data, "birthday"));
                                    if (callback != null) {
                                        callback.onResult(999, user);
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is reported as a failure (-1) with no user.
                                e.printStackTrace();
                                if (callback != null)
                                    callback.onResult(-1, null);
                            }
                        } else {
                            // False is passed, and the callback gets -1 only when
                            // RespStatusHandler returns false. Otherwise the handler deals with
                            // the status and the callback is not called.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                if (callback != null)
                                    callback.onResult(-1, null);
                            }
                        }
                    }
                });
        // Added straight to the base controller's subscriptions field instead of going through
        // addSubscription.
        subscriptions.add(subscription);
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 用户密码
     * @param callback 结果回调
     */
    public void login(String username, String password, final ResultCallback<User> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Username and password go to accountApi.login as given. Nothing is trimmed or checked
        // here.
        Subscription subscription = accountApi.login(getContext(), username, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased())
                            return;
                        handleError("login", e);
                        // Errors the handler does not take give prompt 100025, and the callback is
                        // not called on error.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100025);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased())
                            return;
                        // An explicit default of 0 means a missing status takes the failure
                        // branch.
                        int status = bundle.getInt("status", 0);
                        if (status == 1) {
                            // The User from the reply goes to the callback with 999. It is not
                            // stored through SessionManager here.
                            User data = (User) bundle.getSerializable("data");
                            if (callback != null) {
                                callback.onResult(999, data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // On failure the callback gets -1, a non-empty server "msg" is shown
                            // as a toast, and prompt 100025 follows in every case. So both can
                            // appear, and RespStatusHandler is never consulted for login statuses.
                            String msg = bundle.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                            useCase.onPrompt(100025);
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * 修改密码
     *
     * @param oldPwd          老密码
     * @param newPasswordConf 新密码
     * @param callback        结果回调
     */
    public void modifyPassword(String oldPwd, String newPasswordConf,
                               final ResultCallback<User> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The token is read from the session, and newPasswordConf is sent as the new password
        // argument.
        Subscription subscription = accountApi.modifyPassword(getContext(),
                SessionManager.getUserToken(getContext()), oldPwd, newPasswordConf)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased())
                            return;
                        handleError("modifyUserPsw", e);
                        // Unlike most calls here, an unhandled error also reports -1 to the
                        // callback before prompt 100096.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            useCase.onPrompt(100096);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased())
                            return;
                        int status = bundle.getInt("status");
                        if (1 == status) {
                            // A successful reply carries a new token under "token". It replaces
                            // the stored user's token, and that user is saved back with
                            // SessionManager.setCurrentUser.
                            String token = bundle.getString("token");
                            User user = SessionManager.getCurrentUser();
                            if (user != null) {
                                user.setToken(token);
                                SessionManager.setCurrentUser(getContext(), user);
                            }
                            // Code 999 is sent even when no current user exists; in that case the
                            // callback receives null.
                            if (callback != null) {
                                callback.onResult(999, user);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // The callback gets -1 before the handler runs, and prompt 100096 is
                            // shown only when the handler returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100096);
                            }
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 更新/修改 心愿单记录
     *
     * @param token      用户token
     * @param wishListPk 心愿单id
     * @param title      标题
     * @param cover      封面
     * @param desc       描述
     * @param tags       标签
     * @param callback   回调
     */
    public void modifyWishListItem(String token, String wishListPk, String title, String cover, String desc, String tags,
                                   final ResultCallback callback) {
        // Standard connectivity guard; the raw ResultCallback lets callers pass a callback of any
        // type.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // All wish-list fields, including tags, are sent as strings exactly as given.
        Subscription subscription = userApi.updateWishList(getContext(), token, wishListPk, title, cover, desc, tags)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        // Errors that RespStatusHandler does not take give prompt 100089, with no
                        // callback.
                        handleError("modifyWishListItem", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100089);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }
                        int status = bundle.getInt("status");
                        // Success carries no payload: the callback gets 999 and null.
                        if (status == 1) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // A failed status gives -1, then prompt 100089 only when the handler
                            // returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100089);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 移除心愿单记录
     *
     * @param token      用户token
     * @param itemModel  类型
     * @param itemPk     条目id
     * @param wishListPk 心愿单id
     * @param callback   回调
     */
    public void removeWishListItem(String token, String itemModel, String itemPk, String wishListPk, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // After the token, itemModel, itemPk and wishListPk go to removeWishListItem in that
        // order.
        Subscription subscription = userApi.removeWishListItem(getContext(), token, itemModel, itemPk, wishListPk)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("removeWishListItem", e);
                        // Errors that RespStatusHandler does not take give prompt 100138, and the
                        // callback is not called.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            useCase.onPrompt(100138);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) {
                            return;
                        }
                        int status = bundle.getInt("status");
                        // As with the wish-list update, success returns 999 with null data.
                        if (status == 1) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // A failed status gives -1, and prompt 100138 is shown only when the
                            // handler returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100138);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 通过邮箱重置密码
     *
     * @param email    邮箱
     * @param code     验证码
     * @param password 密码
     * @param callback 结果回调
     */
    public void resetPasswordByEmail(String email, String code, String password, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // No session token is sent; the request carries only email, code and password.
        Subscription subscription = accountApi.resetPassword(getContext(), email, code, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("restPswByEmail", e);

                        // An unhandled error gives the callback -1 and prompt 100096, the same
                        // code used by modifyPassword.
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            useCase.onPrompt(100096);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;
                        // The default of -1 sends a reply without a status to the failure branch.
                        int status = bundle.getInt("status", -1);
                        if (1 == status) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // The callback already has -1, and prompt 100096 is shown only when
                            // the handler returns false.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100096);
                            }
                        }
                    }
                });
        // Added directly to the subscriptions field, as the other account calls are.
        subscriptions.add(subscription);
    }


    /**
     * 通过手机重置密码
     *
     * @param phone    电话
     * @param code     验证码
     * @param password 密码
     * @param callback 结果回调
     */
    public void resetPasswordByPhone(String phone, String code, String password, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Same flow as resetPasswordByEmail with the phone number in place of the email. It also
        // uses prompt 100096 for both errors and failed statuses.
        Subscription sub = accountApi.resetPasswordByPhone(getContext(), phone, code, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isReleased()) return;
                        handleError("restPswByPhone", e);
                        if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            useCase.onPrompt(100096);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        if (isReleased()) return;

                        // No default is given, so a missing status reads as 0 and fails.
                        int status = bundle.getInt("status");
                        if (1 == status) {
                            if (callback != null) {
                                callback.onResult(999, null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-1, null);
                            }
                            // False is passed, so the handler's result decides whether prompt
                            // 100096 is shown.
                            if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                                useCase.onPrompt(100096);
                            }
                        }
                    }

                });
        // Registered through the subscriptions field, like the other account requests.
        subscriptions.add(sub);
    }
}
