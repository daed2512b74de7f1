/*
 * Screen shown after a third-party sign-in that collects an avatar, a nickname, gender, birth date
 * and a verification code, then binds the third-party account to a phone number. onViewCreated
 * binds the views, adds the VcodeFragment child, builds the gender and date dialogs, then calls
 * prepare to read the token fields and prefill name and avatar from the arguments. On submit,
 * validateAndSubmit checks the inputs, verifyAndBind chains the code check into bindAccount, and
 * uploadAvatarAndBind uploads the avatar, sets it on the profile, stores the user and navigates
 * on. Requests started on submit are held in subscriptions and cancelled in onDestroyView.
 */
package com.alletra.kiinii.account.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.api.v2.AccountApi;
import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.api.v2.UploadApi;
import com.alletra.kiinii.common.api.v2.rx.ActivitySubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.api.v2.rx.SogokeException;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.CropPicker;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.fragment.LoginFragment;
import com.alletra.kiinii.personal.fragment.PickedRecommendUserFragment;
import com.alletra.kiinii.personal.fragment.RegHomeFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;

/**
 * 第三方登录用户信息绑定
 */

public class BindUserInfoThirdFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    /**
     * Child fragment that supplies the account and the verification code; it is found or created
     * in onViewCreated.
     */
    private VcodeFragment vcodeFragment;
    @BindView(R.id.view_user_info)
    View viewUserInfo;
    @BindView(R.id.img_upload_avatar)
    SimpleDraweeView imgUploadAvatar;
    @BindView(R.id.rl_gender)
    View genderView;
    @BindView(R.id.tv_gender)
    TextView genderText;
    @BindView(R.id.rl_born_date)
    RelativeLayout rlBornDate;
    @BindView(R.id.tv_born_date)
    TextView tvBornDate;
    /**
     * Holds "male" or "female" once a choice is made; bindAccount leaves it out while it is null
     * or empty.
     */
    private String gender;
    /**
     * Zero means unset, and bindAccount omits any date part that is not above zero. onViewCreated
     * presets bornYear to 1990, so year is sent even when no date is picked.
     */
    private int bornYear;
    /**
     * Stored 1-based (January is 1), unlike the picker's own month.
     */
    private int bornMonth;
    private int bornDay;
    private AlertDialog genderDialog;
    private DatePickerDialog birthDatePicker;
    @BindView(R.id.edit_input_nick)
    EditText editInputNick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_user_info_bind, container, false);
    }

    private String accessToken;
    private String uid;
    private String loginType;
    private String expiresIn;
    private SubscriptionList subscriptions;
    private String nickname;
    private String avatarPath;

    public BindUserInfoThirdFragment() {
    }

    /**
     * Called from onViewCreated after ButterKnife.bind, because showUserInfo writes to
     * editInputNick and imgUploadAvatar. It also creates subscriptions and reads the token fields,
     * name and avatar from the argument keys.
     */
    @Override
    public void prepare(Bundle bundle) {
        this.subscriptions = new SubscriptionList();
        this.loginType = bundle.getString("login_type");
        this.uid = bundle.getString("uid");
        this.accessToken = bundle.getString("access_token");
        this.expiresIn = bundle.getString("expires_in");
        this.nickname = bundle.getString("name");
        this.avatarPath = bundle.getString("avatar");
        showUserInfo(nickname, avatarPath);
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {

    }

    /**
     * Returns null; the layout comes from onCreateView instead.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onHandleData(int what, Object object) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPrompt(int what) {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    /**
     * Code 11 goes to PickedRecommendUserFragment after a successful bind, 1 to LoginFragment and
     * 2 to RegHomeFragment; any other code does nothing. The keyboard is hidden first in each
     * case.
     */
    public void navigateByCode(int code, Bundle params) {
        switch (code) {
            case 11:
                KeyboardUtil.hideKeyboard(getContext(), getView());
                pageManager.navigateTo(PickedRecommendUserFragment.class, null, 0);
                break;
            case 1:
                KeyboardUtil.hideKeyboard(getContext(), getView());
                pageManager.navigateTo(LoginFragment.class, null, 0);
                break;
            case 2:
                KeyboardUtil.hideKeyboard(getContext(), getView());
                pageManager.navigateTo(RegHomeFragment.class, null, 0);
                break;
        }
    }

    /**
     * The gender and date branches use dialogs that are built in onViewCreated.
     */
    @OnClick({R.id.img_upload_avatar, R.id.btn_reg_finish, R.id.rl_gender, R.id.rl_born_date})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_upload_avatar:
                pickAvatar();
                break;
            case R.id.btn_reg_finish:
                validateAndSubmit();
                break;
            case R.id.rl_gender:
                KeyboardUtil.hideKeyboard(getContext(), getView());
                genderDialog.show();
                break;
            case R.id.rl_born_date:
                KeyboardUtil.hideKeyboard(getContext(), getView());
                birthDatePicker.show();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: avatar, non-blank
     * nickname, isValidUsername, length of at most 16, account, then code. For example, a valid
     * 17-character name passes the first three checks and gets name_too_long.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(avatarPath)) {
            showToast(getString(R.string.common_err_avatar_is_empty));
            return;
        }
        if (StringUtils.isBlank(editInputNick.getText().toString())) {
            showToast(getString(R.string.common_err_miss_info));
            return;
        }
        String name = editInputNick.getText().toString();
        if (!StringUtils.isValidUsername(name)) {
            showToast(getString(R.string.common_err_nickname_is_illegal));
            return;
        }
        if (name.length() > 16) {
            showToast(getString(R.string.common_err_name_too_long));
            return;
        }
        String account = vcodeFragment.getUserInput();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.common_please_type_phone_email));
            return;
        }

        String verifyCode = vcodeFragment.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.common_please_type_code));
            return;
        }
        // verifyAndBind returns null when it sends nothing, so only a real subscription is kept
        // for cancelling.
        Subscription subscription = verifyAndBind(account, verifyCode);
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Sends a request only when isLongNumericId accepts the account; otherwise obs stays null, the
     * method returns null and nothing is sent. The chain is checkPhoneVcode, then bindAccount
     * inside flatMap, then unwrapResponse to a User, then uploadAvatarAndBind.
     */
    private Subscription verifyAndBind(String account, String verifyCode) {
        Observable<User> obs = null;
        if (StringUtils.isLongNumericId(account)) {
            obs = AccountApi.getApi()
                    .checkPhoneVcode(account, verifyCode) // 1、验证验证码
                    .flatMap(new Func1<ApiResponse<Map<String, Integer>>, Observable<? extends ApiResponse<User>>>() {
                        @Override
                        public Observable<? extends ApiResponse<User>> call(ApiResponse<Map<String, Integer>> mapApiResponse) {
                            // 2、验证码验证成功，将手机号和第三方账号绑定
                            Map<String, Integer> data = mapApiResponse.getData();
                            // A validated value of 1 continues to the bind with the account as
                            // "phone"; any other value ends the chain with an auth-code-wrong
                            // error.
                            if (data.get("validated") == 1) {
                                Map<String, String> map = new HashMap<>();
                                map.put("phone", account);
                                return bindAccount(map);
                            }
                            return Observable.error(new SogokeException(getString(R.string.personal_auth_code_wrong)));
                        }
                    })
                    .compose(RxHelper.unwrapResponse());
        }
        if (obs != null) {
            return uploadAvatarAndBind(obs);
        }
        return null;
    }

    /**
     * Merges the given params with the third-party token fields and the typed nickname, adding
     * date parts only when above zero and gender only when non-empty. For example, picking 5 March
     * 1992 sends year 1992, month 3 and day 5; with no pick, only year 1990 is sent.
     */
    private Observable<ApiResponse<User>> bindAccount(Map<String, String> params) {
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        map.put("access_token", accessToken);
        map.put("uid", uid);
        map.put("expires_in", expiresIn);
        map.put("username", editInputNick.getText().toString());
        if (bornYear > 0) {
            map.put("year", bornYear);
        }
        if (bornMonth > 0) {
            map.put("month", bornMonth);
        }
        if (bornDay > 0) {
            map.put("day", bornDay);
        }
        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender);
        }
        // loginType chooses the bind endpoint.
        return AccountApi.getApi().bindAccount(loginType, map);
    }

    /**
     * Crop results are ignored once the activity is no longer valid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!ScreenUtils.isActivityValid(getActivity()))
            return;
        CropPicker.onCropResult(this, requestCode, resultCode, data, new CropPicker.CropCallback() {
            @Override
            public void onCropped(Uri uri) {
                // After a crop, avatarPath is a local file path, so getAvatarLocalPath returns it
                // unchanged instead of looking in the image cache.
                avatarPath = uri.getPath();
                imgUploadAvatar.setImageURI(uri);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Looking the child up by id first reuses an existing VcodeFragment when the view is
        // recreated, instead of adding a second one.
        vcodeFragment = (VcodeFragment) getChildFragmentManager().findFragmentById(R.id.rl_input_verify);
        if (vcodeFragment == null) {
            vcodeFragment = new VcodeFragment();
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.rl_input_verify, vcodeFragment).commitAllowingStateLoss();
        }
        // pageManager is used by navigateByCode for every navigation.
        pageManager = PageManager.fromActivity(getBaseActivity());
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewUserInfo.getLayoutParams();
        if (params != null) {
            // Side margins are one eighth of the screen width, e.g. 135px on each side of a
            // 1080px-wide screen.
            params.setMargins(displayMetrics.widthPixels / 8, margin, displayMetrics.widthPixels / 8, 0);
            viewUserInfo.setLayoutParams(params);
        }
        // 选择性别
        final String[] genderOptions = new String[]{getString(R.string.label_male), getString(R.string.label_female)};
        // A checked index of -1 means no option is preselected.
        genderDialog = new AlertDialog.Builder(getContext()).setSingleChoiceItems(genderOptions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // genderText shows the localized label, and gender is then replaced by the value
                // sent to the server: index 0 gives "male", 1 gives "female".
                gender = genderOptions[which];
                genderText.setText(gender);
                if (which == 0) {
                    gender = "male";
                } else if (which == 1) {
                    gender = "female";
                }
                dialog.cancel();
            }
        }).create();

        // 选择年龄
        bornYear = 1990;
        birthDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                bornYear = year;
                // DatePicker months start at 0, so picking May gives month 4 and bornMonth 5.
                bornMonth = month + 1;
                bornDay = dayOfMonth;
                tvBornDate.setText(bornYear + "-" + bornMonth + "-" + bornDay);
                LogUtils.debug("TypeUserInfoFragment", "pick date: " + year + "-" + month + "-" + dayOfMonth);
            }
        }, bornYear, bornMonth, Math.max(bornDay, 1));


        // prepare must follow ButterKnife.bind, since showUserInfo writes to bound views.
        initData();
        prepare(getArguments());
        // On focus loss, a name that equals validatedNick is skipped. A name that fails the local
        // check is cleared; otherwise the server is asked, and validatedNick records it only on
        // success, while an error clears the field.
        editInputNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    final String name = editInputNick.getText().toString();
                    if (!TextUtils.isEmpty(validatedNick) && validatedNick.equals(name)) {
                        return;
                    }
                    if (!StringUtils.isValidUsername(name)) {
                        showToast(getString(R.string.common_err_nickname_is_illegal));
                        // Posting defers the clear and refocus until after the current focus
                        // change has been handled.
                        editInputNick.post(new Runnable() {
                            @Override
                            public void run() {
                                validatedNick = "";
                                editInputNick.requestFocus();
                                editInputNick.setText("");
                            }
                        });
                        return;
                    }
                    AccountApi.getApi()
                            .validateUsername(name)
                            .compose(RxHelper.applySchedulers())
                            .compose(RxHelper.unwrapResponse())
                            .subscribe(new ActivitySubscriber<Void>(getBaseActivity()) {
                                @Override
                                public void _onError(Throwable throwable) {
                                    validatedNick = "";
                                    editInputNick.requestFocus();
                                    editInputNick.setText("");
                                }

                                @Override
                                public void onSuccess(Void aVoid) {
                                    validatedNick = name;
                                }
                            });
                }
            }
        });
    }

    /**
     * Last nickname the server accepted; empty means none yet.
     */
    private String validatedNick = "";

    /**
     * Finds the encoded cache key for the URL in Fresco's main disk cache and returns the cached
     * file's absolute path, or "" when the entry or its file is missing.
     */
    private String getCachedImagePath(String imageUrl) {
        ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            return "";
        }
        File localFile = resource.getFile();
        if (localFile != null && localFile.exists()) {
            return localFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * An avatar given as a URL (such as a prefilled third-party avatar) resolves to its cached
     * file, a local path is returned as is, and an empty path gives "".
     */
    private String getAvatarLocalPath() {
        if (!TextUtils.isEmpty(avatarPath)) {
            if (StringUtils.containsUrl(avatarPath)) {
                return getCachedImagePath(avatarPath);
            } else {
                return avatarPath;
            }
        }
        return "";
    }

    /**
     * 初始化Layout
     */
    private void initData() {
        hideToolBar();
    }

    /**
     * The focus listener is removed before teardown so losing focus no longer starts a username
     * check, and pending submit requests are then cancelled.
     */
    @Override
    public void onDestroyView() {
        if (editInputNick != null) {
            editInputNick.setOnFocusChangeListener(null);
        }
        super.onDestroyView();
        subscriptions.unsubscribe();
    }

    /**
     * A non-blank nickname is filled in and focused; a non-blank avatar is shown from its URI.
     */
    private void showUserInfo(String nickname, String avatar) {
        if (!StringUtils.isBlank(nickname)) {
            editInputNick.setText(nickname);
            editInputNick.requestFocus();
        }
        if (StringUtils.isNotBlank(avatar)) {
            imgUploadAvatar.setImageURI(avatar);
        }
    }

    /**
     * 选择图片，剪切
     */
    private void pickAvatar() {
        CropPicker.pickAndCrop(this);
    }

    /**
     * A returned user with a token is stored as the current user before the avatar upload, which
     * needs that token. The upload response must hold "v" above zero, and that value is then
     * passed to updateAvatar with the session token. Schedulers apply to the whole chain, and
     * success navigates with code 11.
     */
    private Subscription uploadAvatarAndBind(Observable<User> obs) {
        // 3、上传头像
        return obs
                .flatMap(new Func1<User, Observable<ApiResponse<Map<String, Integer>>>>() {
                    @Override
                    public Observable<ApiResponse<Map<String, Integer>>> call(User user) {
                        // A null user or empty token ends the chain with a setting_info_failed
                        // error.
                        if (user != null && !TextUtils.isEmpty(user.getToken())) {
                            SessionManager.setCurrentUser(getContext(), user);
                            return UploadApi.uploadAvatar(user.getToken(), getAvatarLocalPath());
                        }
                        return Observable.error(new SogokeException(getString(R.string.setting_info_failed)));
                    }
                })
                .compose(RxHelper.unwrapResponse())
                // 4、绑定头像
                .flatMap(new Func1<Map<String, Integer>, Observable<ApiResponse<User>>>() {
                    @Override
                    public Observable<ApiResponse<User>> call(Map<String, Integer> vMap) {
                        // A missing map or a "v" of zero or less ends the chain with
                        // upload_avatar_failed.
                        if (vMap != null && vMap.get("v") > 0) {
                            return AccountApi.updateAvatar(SessionManager.getUserToken(getContext()), vMap.get("v"));
                        }
                        return Observable.error(new SogokeException(getString(R.string.upload_avatar_failed)));
                    }
                })
                .compose(RxHelper.applySchedulers())
                .compose(RxHelper.unwrapResponse())
                .subscribe(new ActivitySubscriber<User>(getBaseActivity()) {
                    @Override
                    public void _onError(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(User user) {
                        if (user != null) {
                            User loginUser = SessionManager.getCurrentUser();
                            // The returned user gets token, id, activated flag and username from
                            // the user stored earlier before it replaces that stored user.
                            user.setToken(loginUser.getToken());
                            user.setId(loginUser.getId());
                            user.setActivated(loginUser.isActivated());
                            user.setUsername(loginUser.getUsername());
                            SessionManager.setCurrentUser(getContext(), user);
                        }
                        navigateByCode(11, null);
                    }
                });
    }
}
