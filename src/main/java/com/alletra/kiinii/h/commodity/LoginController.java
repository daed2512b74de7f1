/*
 * Runs the account flows behind a login and registration screen. Most methods first check the
 * network and their input, and report each rejection to the view as a prompt code. They then call
 * AccountApi, ImageApi or the user and vip presenters, and hand the results back through
 * view.onPrompt, onSucceed or onHandleData. A successful login stores the user in SessionManager,
 * reloads the profile by token, then fetches the vip status and posts LoginEvent. Third-party
 * login authorizes through ShareSDK, and the listener passes the outcome through messageHandler to
 * loginServer, which reads the shared loginType field. Rx requests run on a new thread and report
 * on the main thread; pause cancels the ones kept in subscriptions and resume sets up the
 * container again.
 */
package com.alletra.kiinii.h.commodity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.model.VipStatus;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.api.AccountApi;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.presenter.UserRequestController;
import com.alletra.kiinii.presenter.VipController;
import com.alletra.kiinii.login.event.LoginEvent;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginController extends Controller {
    /**
     * Used for codes, login and profile updates.
     */
    private AccountApi accountApi = new AccountApi();
    /**
     * Used for avatar download and upload.
     */
    private ImageApi imageApi = new ImageApi();
    /**
     * Set by loginByQQ, loginByWeChat or loginByWeibo before authorizing, and read later by
     * loginServer and the auth listener. It names the last platform started, and stays null if
     * loginServer runs before any of them.
     */
    private String loginType;
    /**
     * Receives every prompt and result from this controller, and is shared with both presenters
     * built in the constructor.
     */
    private PostDisplayContract view;
    private UserRequestController userPresenter;
    private VipController vipPresenter;
    /**
     * One listener instance serves all three platforms, so it tells them apart only through
     * loginType.
     */
    private ThirdPartyAuthListener authListener = new ThirdPartyAuthListener();
    /**
     * Moves ShareSDK callback results onto the Looper of the thread that built this controller.
     * What 1 carries the auth bundle on to loginServer, what 2 reports an auth failure or error,
     * and what 3 reports a cancel.
     */
    private WeakHandler messageHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle info;
            switch (msg.what) {
                case 1: {
                    info = (Bundle) msg.obj;
                    String uid = info.getString("uid");
                    String atoken = info.getString("access_token");
                    String expires_in = info.getString("expiresTime");
                    String headImgUrl = info.getString("avatar");
                    String nickName = info.getString("name");
                    // The platform uid is passed in loginServer's first parameter, named type, so
                    // the server login uses the uid, token and expiry from the auth bundle.
                    loginServer(uid, nickName, atoken, String.valueOf(expires_in), headImgUrl);
                }
                break;
                case 2: {
                    view.onPrompt(100021);
                }
                break;
                case 3: {
                    view.onPrompt(100059);
                }
                break;
            }
            // Returning false lets the wrapped Handler go on to its own handleMessage once the
            // switch has run.
            return false;
        }
    });

    /**
     * Both presenters get the same view, so their prompts reach the screen that this controller
     * drives.
     */
    public LoginController(PostDisplayContract view, Context context) {
        super(context);
        this.view = view;
        userPresenter = new UserRequestController(context, view);
        vipPresenter = new VipController(context, view);
    }

    /**
     * A null platform returns without any prompt. Otherwise the listener is attached before
     * authorize(), so that every result of this authorization reaches it.
     */
    private void authorizePlatform(Platform plat, PlatformActionListener listener) {
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(listener);
        plat.authorize();
        plat.SSOSetting(false);
    }

    /**
     * Requests the user profile for the token, then the vip status.
     */
    public void loadUserByToken(String token) {
        // A blank token stops here with the same prompt as a failed profile load, so the caller
        // can't tell the two apart.
        if (StringUtils.isBlank(token)) { view.onPrompt(100035); return; }

        view.onPrompt(2);

        userPresenter.loadUserInfo(token, new BasicController.ResultCallback<User>() {
            @Override
            public void onResult(int result, User m) {
                // A result of 999 means success for both presenters' callbacks. The user is saved
                // before loadVipStatus, so the session already holds the profile when the vip
                // callback posts LoginEvent.
                if (result == 999) {
                    SessionManager.setCurrentUser(getContext(), m);

                    loadVipStatus();

                    // The push alias is set just after the vip request starts and does not wait
                    // for its result.
                    PushDelegate.setAlias(getContext(), m.getId());
                } else {
                    view.onPrompt(100035);
                }
            }
        });
    }

    private void loadVipStatus() {
        vipPresenter.requestVipStatus(new BasicController.ResultCallback<VipStatus>() {
            @Override
            public void onResult(int result, VipStatus m) {
                // LoginEvent is posted only here, after both the profile and the vip status have
                // been stored. A vip failure leaves the saved user in place but posts no event.
                if (result == 999) {
                    SessionManager.setVipStatus(getContext(), m);
                    EventBusUtils.post(new LoginEvent());
                    view.onPrompt(40);
                } else {
                    view.onPrompt(100035);
                }
            }
        });
    }

    private void registerByEmail(String newUsername, String password, String vcode) {
        // Only a 999 result is reported to the view; any other result sends no prompt from here.
        userPresenter.resetPasswordByPhone(newUsername, password, vcode, new BasicController.ResultCallback() {
            @Override
            public void onResult(int result, Object m) {
                if (result == 999) {
                    view.onPrompt(1);
                }
            }
        });
    }

    /**
     * The checks run in order (network, blank code, blank address, email format), and only the
     * first failure is prompted. For example, "abc" with code "123456" fails the format check with
     * prompt 100045.
     */
    public void checkRegisterInfo(String newUsername, String vcode) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        if (StringUtils.isBlank(vcode)) {
            view.onPrompt(100043); return;
        }

        if (StringUtils.isBlank(newUsername)) {
            view.onPrompt(100050); return;
        }

        if (!StringUtils.isEmail(newUsername)) {
            view.onPrompt(100045); return;
        }

        view.onPrompt(2);

        Subscription subscription = accountApi.checkEmailVcode(getContext(), newUsername, vcode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("checkRegisterInfo by Email", err);

                        if (!handleNetworkException(err, view)) {
                            view.onPrompt(100044);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        // getInt without a default gives 0 when status is missing, so a missing
                        // key counts as a failure, the same as any value other than 1.
                        int status = bundle.getInt("status");

                        if (1 == status) {
                            view.onPrompt(1);
                        } else {
                            // The base class gets the first chance to prompt for a known status;
                            // the generic code 100044 is used only when it returns false.
                            if (!handleResponseStatus(status, view, false)) {
                                view.onPrompt(100044);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Unlike checkRegisterInfo, this checks for a blank number before a blank code, and it
     * requires isLongNumericId rather than an email format.
     */
    public void checkPhoneAuthCode(String newUsername, String vcode) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        if (StringUtils.isBlank(newUsername)) {
            view.onPrompt(100049); return;
        }

        if (StringUtils.isBlank(vcode)) {
            view.onPrompt(100043); return;
        }

        if (!StringUtils.isLongNumericId(newUsername)) {
            view.onPrompt(100048); return;
        }

        view.onPrompt(2);

        Subscription subscription = accountApi.checkPhoneVcode(getContext(), newUsername, vcode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("checkPhoneAuthCode", err);

                        if (!handleNetworkException(err, view)) {
                            view.onPrompt(100044);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status");

                        if (1 == status) {
                            view.onPrompt(1);
                        } else {
                            if (!handleResponseStatus(status, view, false)) {
                                view.onPrompt(100044);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void verifyLoginCode(String email, String vcode) {
        // A blank address or code is rejected before the length check. A 5-character code such as
        // "12345" then fails with 100041, while a 6-character code passes.
        if (StringUtils.isBlank(email) || StringUtils.isBlank(vcode)) {
            view.onPrompt(100042); return;
        } else if (!StringUtils.isLengthAtLeast(vcode, 6)) {
            view.onPrompt(100041); return;
        }

        view.onPrompt(2);

        userPresenter.login(email, vcode, new BasicController.ResultCallback<User>() {
            @Override
            public void onResult(int result, User m) {
                // On success the view gets only onHandleData(56, null); unlike loginByCode, no
                // user is saved here and no vip load starts.
                if (result == 999) {
                    view.onHandleData(56, null);
                }
            }
        });
    }

    /**
     * 下载头像
     * @param url 头像的图片url
     */
    public void downloadAvatar(String url) {
        if (StringUtils.isBlank(url)) {
            LogUtils.error("LoginController", "downloadAvatar()# url is empty");
            return;
        }

        view.onPrompt(2);

        // A new target path is made for each call, so repeated downloads do not share one file.
        String path = FileUtils.newImagePath(getContext());

        // This subscription is not added to subscriptions, so pause and resume do not affect it.
        imageApi.downloadImage(url, path)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status");
                        if (1 == status) {
                            view.onPrompt(45);
                            // The status is rewritten from 1 to 45 before the bundle reaches
                            // onSucceed, while uploadAvatar rewrites it to 15, so the view can
                            // tell the two results apart by status.
                            bundle.putInt("status", 45);
                            view.onSucceed(bundle);
                        } else {
                            if (!handleResponseStatus(status, view, false)) {
                                view.onPrompt(100047);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("downloadAvatar", err);

                        if (!handleNetworkException(err, view)) {
                            view.onPrompt(100047);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Type 1 treats the target as a phone number and type 2 as an email address, and each format
     * is checked only for its own type. Any other type passes every check and sends no request.
     */
    public void getRegisterVerifyCode(int type, String phoneNumber, int actionType) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        if (StringUtils.isBlank(phoneNumber)) {
            view.onPrompt(100049);
            return;
        }

        // For example, type 2 with "12345" skips this check and then fails isEmail with 100045;
        // type 1 with the same value goes on to the phone request.
        if (!StringUtils.isLongNumericId(phoneNumber) && type == 1) {
            view.onPrompt(100048);
            return;
        }

        if (!StringUtils.isEmail(phoneNumber) && type == 2) {
            view.onPrompt(100045);
            return;
        }
        
        if (type == 1) {
            Subscription subscription = accountApi.getPhoneVcode(getContext(), phoneNumber, actionType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<Bundle>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable err) {
                            handleError("getRegisterVerifyCode by Phone", err);

                            if (!handleNetworkException(err, view)) {
                                view.onPrompt(100046);
                            }
                        }

                        @Override
                        public void onNext(Bundle bundle) {
                            // The default of -1 makes a missing status count as a failure. Any
                            // server msg is shown as a toast before the generic prompt.
                            int status = bundle.getInt("status", -1);

                            if (status != 1) {
                                String message = bundle.getString("msg");

                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(message);
                                }

                                view.onPrompt(100046);
                            } else {
                                view.onPrompt(13);
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else if (type == 2) {
            // Handles results exactly like the phone branch above; only the API call and the error
            // log tag differ.
            Subscription subscription = accountApi.sendEmailVcode(getContext(), phoneNumber, actionType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<Bundle>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable err) {
                            handleError("getRegisterVerifyCode by Email", err);

                            if (!handleNetworkException(err, view)) {
                                view.onPrompt(100046);
                            }
                        }

                        @Override
                        public void onNext(Bundle bundle) {
                            int status = bundle.getInt("status", -1);

                            if (status != 1) {
                                String message = bundle.getString("msg");

                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(message);
                                }

                                view.onPrompt(100046);
                            } else {
                                view.onPrompt(13);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    public void loginByCode(String id, String vcode) {
        if (StringUtils.isBlank(id) || StringUtils.isBlank(vcode)) {
            view.onPrompt(100042); return;
        } else if (!StringUtils.isLengthAtLeast(vcode, 6)) {
            view.onPrompt(100041); return;
        }

        view.onPrompt(2);

        // On success the user is saved first, and the token is then read back from SessionManager
        // for the profile and vip chain. That second load is what finally posts LoginEvent.
        userPresenter.login(id, vcode, new BasicController.ResultCallback<User>() {
            @Override
            public void onResult(int result, User m) {
                if (result == 999) {
                    SessionManager.setCurrentUser(getContext(), m);

                    loadUserByToken(SessionManager.getUserToken(getContext()));

                    PushDelegate.setAlias(getContext(), m.getId());
                }
            }
        });
    }

    public void loginByQQ(Activity activity) {
        LogUtils.debug("LoginController", "loginByQQ()");
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        // Either QQ or TIM being installed is enough to go on; without both, only a toast is shown
        // and no prompt is sent.
        if (!ScreenUtils.isAppInstalled(activity, "com.tencent.mobileqq")
                && !ScreenUtils.isAppInstalled(activity, "com.tencent.tim")) {
            ToastUtils.show(activity.getString(R.string.qq_not_found));
            return;
        }

        view.onPrompt(2);
        // loginType is set before authorization starts, because the listener and loginServer read
        // it later.
        loginType = "qq";
        authorizePlatform(ShareSDK.getPlatform(QQ.NAME), authListener);
    }

    public void loginByWeChat() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        LogUtils.debug("LoginController", "loginByWeChat()");

        boolean available = ScreenUtils.isWeixinInstalled(getContext());

        if (available) {
            view.onPrompt(2);
            loginType = "weixin";
            authorizePlatform(ShareSDK.getPlatform(Wechat.NAME), authListener);
        } else {
            view.onPrompt(100055);
        }
    }

    public void loginByWeibo() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        LogUtils.debug("LoginController", "loginByWebo()");
        view.onPrompt(2);
        loginType = "sina";
        authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME), authListener);
    }

    /**
     * The type parameter holds the platform uid and token holds the access token. loginType is
     * read when the request is built and again in the callbacks, so a later loginBy call changes
     * how this response is reported.
     */
    public void loginServer(final String type,
                            final String name,
                            final String token,
                            final String expireDays,
                            final String iconPath) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        LogUtils.debug("LoginController", "login()#uid: " + type + ",expires_in:" + expireDays);

        view.onPrompt(2);

        Subscription subscription = accountApi.loginWithType(getContext(),
                loginType, type, token, expireDays, loginType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("loginServer", err);

                        // Only the weixin and sina types get a fallback prompt here; for qq no
                        // prompt is sent when the base class does not handle the error.
                        if (!handleNetworkException(err, view)) {
                            if ("weixin".equals(loginType)) {
                                view.onPrompt(100056);
                            } else if ("sina".equals(loginType)) {
                                view.onPrompt(100057);
                            }
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status", -1);

                        if (status == 1) {
                            User user = (User) bundle.getSerializable("data");

                            // A user with a token means the third-party account is linked, and the
                            // flow continues exactly like loginByCode through loadUserByToken.
                            if (user != null && user.getToken() != null) {
                                SessionManager.setCurrentUser(getContext(), user);

                                loadUserByToken(user.getToken());

                                PushDelegate.setAlias(getContext(), user.getId());
                            } else {
                                LogUtils.debug("LoginController", "tp account isn't bind");
                                view.onPrompt(100060);

                                // An unlinked account gets its credentials back in a bundle tagged
                                // with status 100060. The expiry goes under the key expires_in and
                                // the platform under login_type.
                                Bundle data = new Bundle();
                                data.putInt("status", 100060);
                                data.putString("login_type", loginType);
                                data.putString("uid", type);
                                data.putString("access_token", token);
                                data.putString("expires_in", expireDays);
                                data.putString("avatar", iconPath);
                                data.putString("name", name);
                                view.onSucceed(data);
                            }
                        } else {
                            if (!handleResponseStatus(status, view, false)) {
                                if ("weixin".equals(loginType)) {
                                    view.onPrompt(100056);
                                } else if ("sina".equals(loginType)) {
                                    view.onPrompt(100057);
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void resetPassword(String email, String password1, String password2) {
        // Blank fields are checked first (100054), then a mismatch (100053), then length (100041).
        // Only password1 is measured, because it equals password2 at that point. For example,
        // "abc12" entered twice fails with 100041.
        if (!StringUtils.isBlank(email)
                && !StringUtils.isBlank(password1)
                && !StringUtils.isBlank(password2)) {
            if (password1.equals(password2)) {
                if (password1.length() < 6) {
                    view.onPrompt(100041); return;
                }
            } else {
                view.onPrompt(100053); return;
            }
        } else {
            view.onPrompt(100054); return;
        }

        view.onPrompt(2);
        userPresenter.modifyPassword(email, password1, new BasicController.ResultCallback<User>() {
            @Override
            public void onResult(int result, User m) {
                if (result == 999) {
                    view.onPrompt(70);
                }
            }
        });
    }

    /**
     * resume subscription
     */
    public void resume() {
        // pause unsubscribes subscriptions, so resume must run before new requests are added to
        // it, and it renews both presenters the same way.
        subscriptions = RxUtils.ensureSubscription(subscriptions);
        userPresenter.renewSubscriptions();
        vipPresenter.renewSubscriptions();
    }

    /**
     * pause subscription
     */
    public void pause() {
        // Cancels pending requests in subscriptions and pauses both presenters; downloadAvatar is
        // not covered.
        RxUtils.unsubscribeQuietly(subscriptions);
        userPresenter.release();
        vipPresenter.release();
    }

    public void register(String email, String psw1, String psw2, String vcode) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        // The checks run in order and return at the first failure. compareTo returns 0 only for
        // equal strings, so any difference in the two passwords gives 100053.
        if (StringUtils.isBlank(email) || StringUtils.isBlank(vcode)) {
            LogUtils.error("LoginController", "name or vcode is null or empty");
            view.onPrompt(100079);
            return;
        } else if (StringUtils.isBlank(psw1) || StringUtils.isBlank(psw2)) {
            view.onPrompt(100054); return;
        } else if (psw1.length() < 6 || psw2.length() < 6) {
            view.onPrompt(100041); return;
        } else if (psw1.compareTo(psw2) != 0){
            view.onPrompt(100053); return;
        }

        view.onPrompt(2);

        // The isEmail result alone picks the registration helper, and both helpers report only
        // success, as prompt 1.
        if (StringUtils.isEmail(email)) {
            registerByPhone(email, psw1, vcode);
        } else {
            registerByEmail(email, psw1, vcode);
        }
    }

    public void registerByPhone(String newUsername, String password, String vcode) {
        userPresenter.resetPasswordByEmail(newUsername, password, vcode, new BasicController.ResultCallback() {
            @Override
            public void onResult(int result, Object m) {
                if (result == 999) {
                    view.onPrompt(1);
                }
            }
        });
    }

    /**
     * Always passes checkFlag as false, so no progress prompt is shown and the update starts right
     * after validation.
     */
    public void setUserInfo(String token, String name,
                            String email, String gender, int avatar,
                            int year, int month, int days, String province, String city, String intro, boolean disableCheck) {
        setUserInfoWithFlags(token, name, email, gender, avatar, year, month, days, province, city, intro, disableCheck, false);
    }

    public void setUserInfoWithFlags(String token, String name,
                            String email, String gender, int avatar,
                            int year, int month, int days, String province, String city, String intro, boolean disableCheck, boolean checkFlag) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }

        // checkFlag only controls the progress prompt, while disableCheck below skips the name,
        // gender and year validation.
        if (checkFlag) { view.onPrompt(2); }

        LogUtils.debug("LoginController", "register info:" +
                "name " + name + ",email " + email +
                ",gender " + gender + ",year " + year +
                ",month " + month + ",day " + days);

        if (!disableCheck) {
            if (StringUtils.isBlank(name) || StringUtils.isBlank(gender)
                    || year < 0) {
                view.onPrompt(100071);
                return;
            } else if (StringUtils.isLengthAtLeast(name, 17)) {
                view.onPrompt(100119);
                return;
            } else if (!StringUtils.isValidUsername(name)) {
                view.onPrompt(1001190);
                return;
            }
        }


        String femaleValue = getContext().getString(R.string.label_female);
        String maleValue = getContext().getString(R.string.label_male);

        // Localized gender labels are mapped to "male" or "female" for the server; any other value
        // is sent as it is.
        if (maleValue.equals(gender)) {
            gender = "male";
        } else if (femaleValue.equals(gender)) {
            gender = "female";
        }

        Subscription subscription = accountApi.updateProfile(getContext(),
                token, name, email, gender, avatar,
                year, month, days, province, city, intro)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("setUserInfo", err);

                        if (!handleNetworkException(err, view)) {
                            view.onPrompt(100047);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status", -1);

                        if (1 == status) {
                            User newUser = (User) bundle.getSerializable("data");

                            if (newUser != null) {
                                // The stored user's token is copied onto the returned user before
                                // it is saved, so the session keeps the current token. Without a
                                // stored user, the new user is saved with whatever token came
                                // back.
                                User oldUser = SessionManager.getCurrentUser();

                                if (oldUser != null) {
                                    newUser.setToken(oldUser.getToken());
                                } else {
                                    LogUtils.error("LoginController", "setUserInfo()# old user info token is null");
                                }

                                SessionManager.setCurrentUser(getContext(), newUser);
                                PushDelegate.setAlias(getContext(), newUser.getId());
                            }

                            // Prompt 11 is sent for any status of 1, even when the response
                            // carried no user data.
                            view.onPrompt(11);
                        } else {
                            if (!handleResponseStatus(status, view, false)) {
                                view.onPrompt(100047);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 上传头像
     * @param activity 页面环境
     * @param token 用户登录令牌
     * @param avatarPath 要上传的图片地址
     */
    public void uploadAvatar(@NonNull Context activity, @NonNull String token, @NonNull String avatarPath, boolean progress) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086); return;
        }
        // Blank arguments are checked at runtime even though they are marked @NonNull, and they
        // are reported with the same prompt that onError uses for a failed download.
        if (StringUtils.isBlank(token)
                || StringUtils.isBlank(avatarPath)) {
            LogUtils.error("LoginController", "uploadAvatar()#parameter is null or empty");
            view.onPrompt(100047);
            return;
        }

        if (progress) { view.onPrompt(2); }

        Subscription subscription = imageApi.uploadAvatar(activity, token, avatarPath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable err) {
                        handleError("uploadAvatar", err);

                        if (!handleNetworkException(err, view)) {
                            view.onPrompt(100070);
                        }
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        int status = bundle.getInt("status");

                        if (1 == status) {
                            // The status is rewritten to 15 so that onSucceed can tell this bundle
                            // apart from the download result, which carries 45.
                            bundle.putInt("status", 15);
                            view.onSucceed(bundle);
                        } else {
                            if (!handleResponseStatus(status, view, false)) {
                                view.onPrompt(100070);
                            }
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * ShareSDK callbacks are only turned into messages here; all view work happens through
     * messageHandler.
     */
    class ThirdPartyAuthListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            LogUtils.debug("LoginController", "onComplete(): " + loginType);
            // Both the user-info action and the authorizing action count as success; any other
            // action is reported as a failure with what 2.
            if (action == Platform.ACTION_USER_INFOR || Platform.ACTION_AUTHORIZING == action) {
                LogUtils.debug("LoginController", "authorize is succeed");

                long expiresTime = platform.getDb().getExpiresTime(); // ms
                Bundle bundle = new Bundle();
                bundle.putString("avatar", platform.getDb().getUserIcon());
                bundle.putString("name", platform.getDb().getUserName());
                bundle.putString("uid", platform.getDb().getUserId());
                bundle.putString("access_token", platform.getDb().getToken());
                // The expiry is converted from milliseconds to seconds, so 7200000 ms becomes
                // "7200".
                bundle.putString("expiresTime", (expiresTime / 1000) + "");
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = bundle;
                messageHandler.sendMessage(msg);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            messageHandler.sendEmptyMessage(3);
            // The message is queued before the stored platform account is removed, so the next
            // attempt has to authorize again.
            platform.removeAccount(true);
        }

        @Override
        public void onError(Platform platform, int action, Throwable err) {
            err.printStackTrace();
            messageHandler.sendEmptyMessage(2);
            platform.removeAccount(true);
        }
    }
}
