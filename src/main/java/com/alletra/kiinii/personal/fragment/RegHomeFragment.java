/*
 * Registers a new account with a phone number or email address, a verification code and a
 * password. On success it stores the user as the session, sets the push alias and moves on to a
 * user-info page. bindView wires the input and toolbar clicks. prepare creates the
 * LoginController, restores loginType and asks the server for a default country code. That code
 * can switch the screen into overseas mode. selectedCountry and overseasMode are shared by the
 * click handlers: the first decides the phone prefix, the second picks hint and error texts.
 * Register requests are tracked in a SubscriptionList that is cancelled when the view is
 * destroyed. Third-party logins go through the presenter, which answers through the
 * PostDisplayContract callbacks onPrompt and onSucceed.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.fragment.BindUserInfoThirdFragment;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.captcha.GeetestVerifier;
import com.alletra.kiinii.common.api.v2.rx.SogokeException;
import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.api.v2.AccountApi;
import com.alletra.kiinii.common.api.v2.rx.ActivitySubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.model.CountryCode;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.PersonalToolBar;
import com.alletra.kiinii.personal.view.RegInputView;

import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class RegHomeFragment extends BaseFragment implements PostDisplayContract {

    /**
     * Restored from saved state under "login_type". When it is false, status 40 in onPrompt also
     * opens the main screen after closing the activity.
     */
    private boolean loginType = false;
    /**
     * Created on the first phone code request and reused after that.
     */
    GeetestVerifier verifyCodeSender;
    private RegInputView regInputView;
    private LoginController presenter;
    /**
     * Stays null until loadDefaultCountryCode or the picker sets it. Only a code other than 86
     * adds a "code-" prefix to phone numbers.
     */
    private CountryCode selectedCountry;
    /**
     * Holds the register requests so onDestroyView can cancel them together.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    /**
     * Set only by loadDefaultCountryCode when the code is not 86. It changes only the hint and
     * error texts; email and numeric names are accepted either way.
     */
    private boolean overseasMode = false; // 是否开启海外注册模式

    /**
     * Tab 100 is marked as current. Click 300 goes back, 100 routes to switchPage(38) and 200
     * routes to switchPage(37).
     */
    private void initToolBar() {
        PersonalToolBar toolBar = new PersonalToolBar(getContext());
        toolBar.selectTab(100);
        addToolBar(toolBar);
        toolBar.setOnClickEvent(new SgkItemClickListener() {

            @Override
            public void clickView(View v, int viewId, int requestCode, Object hint) {
                if (viewId == 300) {
                    goBack();
                } else if (viewId == 100) {
                    /** 注册 */
                    switchPage(38, null);
                } else if (viewId == 200) {
                    /** 登录 */
                    switchPage(37, null);
                }
            }
        });


    }

    /**
     * Routes input-view clicks by viewId: submit, send code, three third-party logins, switch to
     * login, and the country picker.
     */
    private void initInputClicks() {
        regInputView.setOnClickEvent(new SgkItemClickListener() {

            @Override
            public void clickView(View v, int viewId, int requestCode, Object hint) {
                if (viewId == 17) {
                    /** 注册 */
                    String name = regInputView.getInputName();
                    // Checks run in a fixed order: name, the isAgreementChecked box, auth code,
                    // then password length. Each failure shows one toast and stops.
                    if (StringUtils.isBlank(name)) {
                        if (overseasMode) {
                            showToast(getString(R.string.common_err_phone_and_email_input_is_empty));
                        } else {
                            showToast(getString(R.string.common_err_phone_input_is_empty));
                        }
                        return;
                    }
                    if (!regInputView.isAgreementChecked()) {
                        showToast(getString(R.string.personal_reg_agreed_deal_prompt));
                        return;
                    }
                    if (StringUtils.isBlank(regInputView.getInputAuthCode())) {
                        showToast(getString(R.string.personal_auth_code_is_empty));
                        return;
                    }
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    String psw = regInputView.getInputPsw();
                    if (StringUtils.isLengthBelow(psw, 6)) {
                        showToast(getString(R.string.personal_password_is_less));
                        return;
                    }
                    // An email address is checked before the phone format, so a name that passes
                    // isEmail is always registered by email. For a phone name with selected code
                    // 44, the server gets "44-" followed by the name; with code 86 or no
                    // selection, it gets the name unchanged.
                    if (StringUtils.isEmail(name)) {
                        registerByEmail(name, regInputView.getInputAuthCode(), psw);
                    } else if (StringUtils.isLongNumericId(name)) {
                        String fullPhone = name;
                        if (selectedCountry != null && selectedCountry.getCode() != 86) {
                            fullPhone = selectedCountry.getCode() + "-" + name;
                        }
                        registerByPhone(fullPhone, regInputView.getInputAuthCode(), regInputView.getInputPsw());
                    } else if (overseasMode) {
                        showToast(getString(R.string.common_err_register_name_is_illegal_phone_or_mail));
                    } else {
                        showToast(getString(R.string.common_err_register_name_is_illegal));
                    }
                } else if (viewId == 18) {
                    /** 发送验证码 */
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    // An email goes straight to sendEmailVcode with type 0. A phone number goes
                    // through sendPhoneVerifyCode, which adds a captcha step. The countdown starts
                    // only after a confirmed send.
                    String fullPhone;
                    final String phoneOrEmail = regInputView.getInputName();
                    if (StringUtils.isEmail(phoneOrEmail)) {
                        showLoading(true);
                        AccountApi.getApi().sendEmailVcode(phoneOrEmail, 0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(new Action1<ApiResponse>() {
                                    @Override
                                    public void call(ApiResponse response) {
                                        showLoading(false);
                                        // Status 1 means the code was sent. Any other status shows
                                        // the server's message. A failed request only hides the
                                        // loading indicator, with no toast.
                                        if (response.getStatus() == 1) {
                                            showToast(getString(R.string.personal_reg_send_auth_code));
                                            regInputView.startCountdown();
                                        } else {
                                            showToast(response.getMsg());
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        showLoading(false);
                                    }
                                });
                    } else if (StringUtils.isLongNumericId(phoneOrEmail)) {
                        // Uses the same prefix rule as registration: no selection, or code 86,
                        // sends the bare number.
                        if (selectedCountry != null) {
                            int countryCode = selectedCountry.getCode();
                            if (countryCode != 86) {
                                fullPhone = countryCode + "-" + phoneOrEmail;
                            } else {
                                fullPhone = phoneOrEmail;
                            }
                            sendPhoneVerifyCode(fullPhone);
                        } else {
                            sendPhoneVerifyCode(phoneOrEmail);
                        }
                    } else if (overseasMode) {
                        showToast(getString(R.string.common_err_register_name_is_illegal_phone_or_mail));
                    } else {
                        showToast(getString(R.string.common_err_register_name_is_illegal));
                    }
                } else if (viewId == 61) {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    // The presenter reports the login result back through onPrompt and onSucceed.
                    presenter.loginByQQ(getBaseActivity());
                } else if (viewId == 15) {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    presenter.loginByWeChat();
                } else if (viewId == 16) {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    presenter.loginByWeibo();
                } else if (viewId == 109) {
                    /** 切换到登录 */
                    switchPage(37, null);
                } else if (viewId == 114) {
                    /** 加载国家区号列表 */
                    loadCountryCodes();
                }
            }
        });
    }

    /**
     * The list is fetched on an io thread and handled on the main thread. A null or empty list
     * opens no dialog. Each row reads "+code country", for example code 44 gives "+44 United
     * Kingdom". The loading indicator hides in either onCompleted or onError.
     */
    private void loadCountryCodes() {
        showLoading(true);
        AccountApi.getApi()
                .getMobileCodes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CountryCode>>() {
                    @Override
                    public void onCompleted() {
                        showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<CountryCode> countryCodes) {
                        if (countryCodes == null || countryCodes.size() == 0) {
                            return;
                        }

                        final String[] texts = new String[countryCodes.size()];
                        for (int i = 0; i < countryCodes.size(); i++) {
                            CountryCode countryCode = countryCodes.get(i);
                            String text = "+" + countryCode.getCode() + " " + countryCode.getCountry();
                            texts[i] = text;
                        }
                        showCountryCodePicker(countryCodes, texts);
                    }
                });
    }

    /**
     * A row is pre-checked only when selectedCountry has a non-empty country name and both the
     * code and the name match. Otherwise checkedItem stays -1 and no row is checked. The
     * selectedCountry made by loadDefaultCountryCode is given only a code. texts and countryCodes
     * line up by index, which is why which indexes countryCodes directly.
     */
    private void showCountryCodePicker(final List<CountryCode> countryCodes, String[] texts) {
        int checkedItem = -1;
        if (selectedCountry != null
                && !TextUtils.isEmpty(selectedCountry.getCountry())) {
            for (int i = 0; i < countryCodes.size(); i++) {
                CountryCode countryCode = countryCodes.get(i);
                if (countryCode.getCode() == selectedCountry.getCode()
                        && TextUtils.equals(countryCode.getCountry(), selectedCountry.getCountry())) {
                    checkedItem = i;
                    break;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.title_select_country_code));
        builder.setSingleChoiceItems(texts, checkedItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        CountryCode countryCode = countryCodes.get(which);
                        // A manual pick changes the prefix used for later sends and submits, but
                        // leaves overseasMode as it was.
                        selectedCountry = countryCode;
                        regInputView.setCountryCode(selectedCountry.getCode());
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Checks the code, then registers, as one chain. applySchedulers and then unwrapResponse are
     * applied before the subscriber sees a User.
     */
    private void registerByPhone(String phone, final String validationCode, final String password) {
        Subscription subscription = AccountApi.getApi()
                .checkPhoneVcode(phone, validationCode)
                .flatMap(new Func1<ApiResponse<Map<String, Integer>>, Observable<ApiResponse<User>>>() {
                    @Override
                    public Observable<ApiResponse<User>> call(ApiResponse<Map<String, Integer>> resp) {
                        // The code check runs first and registration starts only if "validated" is
                        // 1. Otherwise the error carries the wrong-code message, which the
                        // subscriber shows on the main thread, and skips onSuccess.
                        if (resp.getData().get("validated") == 1) {
                            // Fixed client fields go in next to the phone and code. The app
                            // version values come from ScreenUtils, and the password is passed to
                            // register separately from this map.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("pf", "aPhone");
                            params.put("pn", "com.alletra.kiinii");
                            params.put("appvc", ScreenUtils.getVersionCode(getContext()));
                            params.put("appvn", ScreenUtils.getVersionName(getContext()));
                            params.put("lc", "zh_CN");
                            params.put("chn", "ofw");
                            params.put("phone", phone);
                            params.put("phone_vcode", validationCode);
                            return AccountApi.getApi().register(password, params);
                        } else {
                            return Observable.create(new Observable.OnSubscribe<ApiResponse<User>>() {
                                @Override
                                public void call(Subscriber<? super ApiResponse<User>> subscriber) {
                                    subscriber.onError(new SogokeException(getString(R.string.personal_auth_code_wrong)));
                                }
                            });
                        }
                    }
                }).compose(RxHelper.applySchedulers())
                .compose(RxHelper.unwrapResponse())
                .subscribe(new ActivitySubscriber<User>(getBaseActivity()) {
                    @Override
                    public void onSuccess(User user) {
                        onRegistered(user);
                    }

                    @Override
                    public void _onError(Throwable e) {

                    }
                });
        // Tracked so onDestroyView can cancel a request that is still pending.
        subscriptions.add(subscription);
    }

    /**
     * Follows the same check-then-register chain as registerByPhone. The map sent here holds only
     * the email and its code, with the password passed separately.
     */
    private void registerByEmail(String email, final String validationCode, final String password) {
        Subscription subscription = AccountApi.getApi()
                .checkEmailVcode(email, validationCode)
                .flatMap(new Func1<ApiResponse<Map<String, Integer>>, Observable<ApiResponse<User>>>() {
                    @Override
                    public Observable<ApiResponse<User>> call(ApiResponse<Map<String, Integer>> resp) {
                        if (resp.getData().get("validated") == 1) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("email", email);
                            params.put("email_vcode", validationCode);
                            return AccountApi.getApi().register(password, params);
                        } else {
                            return Observable.create(new Observable.OnSubscribe<ApiResponse<User>>() {
                                @Override
                                public void call(Subscriber<? super ApiResponse<User>> subscriber) {
                                    subscriber.onError(new SogokeException(getString(R.string.personal_auth_code_wrong)));
                                }
                            });
                        }
                    }
                }).compose(RxHelper.applySchedulers())
                .compose(RxHelper.unwrapResponse())
                .subscribe(new ActivitySubscriber<User>(getBaseActivity()) {
                    @Override
                    public void onSuccess(User user) {
                        onRegistered(user);
                    }

                    @Override
                    public void _onError(Throwable e) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Stops the code countdown, stores the user as the current session and sets the push alias to
     * the user id. switchPage(12) then opens TypeUserInfoFragment with type 39 in its bundle.
     */
    private void onRegistered(User user) {
        regInputView.resetCountdown();

        SessionManager.setCurrentUser(getContext(), user);
        PushDelegate.setAlias(getContext(), user.getId());

        Bundle bundle = new Bundle();
        bundle.putInt("type", 39);
        switchPage(12, bundle);
    }

    /**
     * The raw response body is read as a JSON object. optInt("code") gives 0 when the key is
     * missing or not numeric, and then nothing changes. For a body {"code":1}, selectedCountry
     * gets code 1, the hint switches to phone-or-mail and overseasMode turns on. {"code":86} sets
     * the code but leaves the mode off. A read or parse exception is printed and the state is left
     * as it was.
     */
    private void loadDefaultCountryCode() {
        showLoading(true);
        AccountApi.getApi()
                .getIpMobileCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                        showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            String res = body.string();
                            JSONObject jsonObject = new JSONObject(res);
                            int countryCode = jsonObject.optInt("code");
                            if (countryCode > 0) {
                                selectedCountry = new CountryCode();
                                selectedCountry.setCode(countryCode);
                                regInputView.setCountryCode(countryCode);
                                if (countryCode != 86) {  // 海外注册模式
                                    regInputView.setPhoneOrMailHint();
                                    overseasMode = true;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_phone_reg, container, false);
    }

    @Override
    public void onShowToast(String toast) {

    }

    /**
     * Pauses the presenter, which pairs with resume in prepare, and stops any running countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.pause();
        }
        if (regInputView != null) {
            regInputView.resetCountdown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this SubscriptionList is unsubscribed, anything added to it later is unsubscribed
        // at once. A fresh list therefore replaces it for requests from a recreated view.
        subscriptions.unsubscribe();
        subscriptions = new SubscriptionList();
    }

    /**
     * Hides the keyboard first, then navigates by type. Types 38 and 37 also move the toolbar tab
     * to 100 or 200. Types 4 and 5 start WeChat or QQ login instead of navigating. Any other type
     * only hides the keyboard.
     */
    public void switchPage(int type, Bundle bundle) {
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        BaseToolBar toolBar = getToolBar();
        if (type == 10) {
            /** 编辑用户信息--第三方 */
            pageManager.navigateTo(BindUserInfoThirdFragment.class, bundle, 2);
        } else if (type == 12) {
            /** 编辑用户信息--注册 */
            KeyboardUtil.hideKeyboard(getContext(), regInputView.getEditInputName());
            pageManager.navigateTo(TypeUserInfoFragment.class, bundle, 3);
        } else if (type == 4) {
            KeyboardUtil.hideKeyboard(getContext(), regInputView.getEditInputName());
            presenter.loginByWeChat();
        } else if (type == 5) {
            KeyboardUtil.hideKeyboard(getContext(), regInputView.getEditInputName());
            presenter.loginByQQ(getBaseActivity());
        } else if (type == 38) {
            /**
             * 切换到注册
             */
            pageManager.navigateTo(RegHomeFragment.class, bundle, 3);
            if (toolBar != null) {
                ((PersonalToolBar) toolBar).selectTab(100);
            }
        } else if (type == 37) {
            /**
             * 切换到登录
             */
            pageManager.navigateTo(LoginFragment.class, bundle, 3);
            if (toolBar != null) {
                ((PersonalToolBar) toolBar).selectTab(200);
            }
        } else if (type == 11) {
            /** 关注推荐用户 */
            KeyboardUtil.hideKeyboard(getContext(), regInputView.getEditInputName());
            pageManager.navigateTo(PickedRecommendUserFragment.class, null, 0);
        }
    }

    /**
     * The message text comes from RespStatusHandler for every status. 40 hides loading, toasts,
     * stops the countdown and closes the activity. 2 shows loading. 15 does nothing. Any other
     * status hides loading and toasts the message.
     */
    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, "RegHomeFragment");

        switch (status) {
            case 40:
                showLoading(false);
                showToast(msg);
                regInputView.resetCountdown();
                pageManager.closeActivity(getActivity());
                if (!loginType) {
                    ActivityRouter.openSgkMain(getContext(), null);
                }
                break;

            case 2:
                /** 正在请求网络 */
                showLoading(true);
                break;

            case 15:
                // 不做提示
                break;

            default:
                showLoading(false);
                showToast(msg);
                break;

        }
    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    /**
     * Only status 100060 is handled. It stops the countdown and passes the whole bundle to
     * switchPage(10), which opens BindUserInfoThirdFragment.
     */
    @Override
    public void onSucceed(Bundle data) {
        if (data.getInt("status") == 100060) {
            regInputView.resetCountdown();
            switchPage(10, data);
        }
    }

    /**
     * regInputView must be found before initInputClicks attaches its listener.
     */
    @Override
    public void bindView(View v, Bundle savedInstanceState) {

        regInputView = (RegInputView) findViewById(R.id.view_reg_input);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initInputClicks();
        initToolBar();
    }

    /**
     * The presenter gets the application context. loadDefaultCountryCode runs last, after
     * loginType is restored and the toolbar tab is set.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new LoginController(this, getContext().getApplicationContext());
        presenter.resume();

        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            loginType = savedInstanceState.getBoolean("login_type");
        }
        BaseToolBar toolBar = getToolBar();
        if (toolBar != null && toolBar instanceof PersonalToolBar) {
            ((PersonalToolBar) toolBar).selectTab(100);
        }
        loadDefaultCountryCode();
    }


    /**
     * Sends the phone with type "0" through the Geetest captcha flow. Only success starts the
     * countdown, and a failure leaves the screen unchanged.
     */
    void sendPhoneVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "0");

        if (verifyCodeSender == null) {
            verifyCodeSender = new GeetestVerifier(getActivity());
        }

        verifyCodeSender.verify(params, new GeetestVerifier.VerifyCallback() {
            @Override
            public void success() {
                regInputView.startCountdown();
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
