/*
 * The fragment collects a new account's nickname, email, gender, birth date and avatar, and
 * submits them through LoginController, which answers through onSucceed and onPrompt. prepare
 * reads the bundle to choose the flow: type 39 is the ordinary registration flow (2), and any
 * other type is the third-party flow (1), which prefills the nickname and avatar. Submitting first
 * uploads the avatar; when the controller reports status 15, onSucceed sends setUserInfo with the
 * returned avatar state, and status 44 loads the user by token. prepare uses presenter and
 * userInfoView, so bindView must have run first. Dialog and click listeners are static nested
 * classes that hold the fragment and write into its package-private fields.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.CropPicker;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.EnterUserInfoView;

/**
 * 完善账号信息
 */
public class EnterUserInfoFragment extends BaseFragment implements PostDisplayContract {
    private Button nextButton;
    EnterUserInfoView userInfoView;
    RoundedImageView avatarView;
    private TextView headerText;
    private PageManager navigator;

    /**
     * Created in bindView, resumed in prepare and paused in onDestroy.
     */
    LoginController presenter;
    private String nickName;
    /**
     * Passed to uploadAvatar on submit; set from the bundle in the third-party flow and replaced
     * by the path of any cropped image.
     */
    private String avatarUrl;
    /**
     * accessToken, loginType, expiresIn and uid are filled from the bundle in the third-party flow
     * only.
     */
    String accessToken, loginType, expiresIn, loginCode, uid;
    DatePickerDialog birthDatePicker;
    AlertDialog genderDialog;
    /**
     * birthYear starts at 1990 in bindView. Before any pick, birthMonth's initial 0 is handed to
     * the picker as the 0-based January; after a pick, birthMonth holds the 1-based month.
     */
    int birthYear, birthMonth, birthDay;
    int flowType;//流程方式：1 是第三方登录流程， 2 普通注册流程

    /**
     * Item order in the gender dialog matches this array, so which 0 gives 男 and which 1 gives 女;
     * the string itself is what setUserInfo receives.
     */
    static final String[] genders = new String[]{"男", "女"};
    /**
     * Null until a gender is chosen, and sent as-is in the registration-flow setUserInfo call.
     */
    String gender;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_personal_enter_user_info, view, false);
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        // 初始化
        presenter = new LoginController(this, getContext().getApplicationContext());

        nextButton = (Button) findViewById(R.id.btn_submit);
        userInfoView = (EnterUserInfoView) findViewById(R.id.view_user_info);
        avatarView = (RoundedImageView) findViewById(R.id.riv_fill_avatar);
        headerText = (TextView) findViewById(R.id.tv_header);

        // navigator
        navigator = PageManager.fromActivity((BaseActivity) getContext());

        // The top margin comes from a dimension resource; the left and right margins are each an
        // eighth of the screen width, e.g. 135 px on a 1080 px wide screen.
        int margin = getResources().getDimensionPixelSize(2131230808);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());

        // config layer position
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userInfoView.getLayoutParams();
        // The cast above throws if the parent is not a LinearLayout; this check only covers
        // missing layout params.
        if (params != null) {
            params.setMargins(metrics.widthPixels / 8, margin, metrics.widthPixels / 8, 0);
        }

        // A checkedItem of -1 leaves no gender pre-checked.
        genderDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(genders, -1, new RegGenderChoiceListener(this))
                .create();

        birthYear = 1990;
        // birthMonth is still 0 here, so the picker opens on 1 January 1990, because
        // DatePickerDialog months are 0-based.
        birthDatePicker = new DatePickerDialog(getContext(), new RegBirthDateListener(this),
                birthYear, birthMonth, 1);

        initDefaults();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with resume() in prepare.
        presenter.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropPicker.onCropResult(this, requestCode, resultCode, data, new CropPicker.CropCallback() {
            @Override
            public void onCropped(Uri uri) {
                // The cropped local file replaces any third-party avatar, and submit uploads it.
                avatarUrl = uri.getPath();
                avatarView.setImageURI(uri);
            }
        });
    }

    private void initDefaults() {
        initDefaultView();
    }

    /**
     * Birth date and gender stay blank until the user picks them.
     */
    private void initDefaultView() {
        userInfoView.setBornDate("");
        userInfoView.setGender("");
    }

    /**
     * 填入第三方登录后传送过来的信息，包括昵称和头像信息
     */
    private void fillThirdPartyInfo(String nickName, String avatar) {
        // Each value is applied only when it is non-empty, so a missing name or avatar leaves that
        // field as laid out.
        if (!StringUtils.isEmpty(nickName)) {
            userInfoView.getEditNick().setText(nickName);
        }
        if (StringUtils.isNotEmpty(avatar)) {
            GlideUtils.loadCrossFade(getContext(), avatar, avatarView);
        }
    }

    private void bindListeners() {
        // The submit button starts the avatar upload; the gender and birthday rows open the
        // dialogs built in bindView, and the avatar opens the crop picker.
        nextButton.setOnClickListener(new RegSubmitClickListener(this));

        userInfoView.setGenderClickListener(new RegGenderClickListener(this));

        userInfoView.setBornDateClickListener(new RegBirthdayClickListener(this));

        avatarView.setOnClickListener(new RegAvatarClickListener(this));
    }

    @Override
    public void prepare(Bundle bundle) {
        // Pairs with pause() in onDestroy.
        presenter.resume();
        if (bundle != null) {
            // A missing type reads as -1 and, like every value other than 39, takes the
            // third-party branch.
            if (bundle.getInt("type", -1) == 39) {
                flowType = 2;

                EditText editEmail = userInfoView.getEditEmail();
                int registerType = bundle.getInt("register_type");
                // register_type 2 puts the bundle's data string into the email field and locks it;
                // any other value, including the 0 that a missing key gives, leaves the field
                // editable.
                if (registerType == 2) {
                    editEmail.setText(StringUtils.nullToEmpty(bundle.getString("data")));
                    editEmail.setEnabled(false);
                } else {
                    editEmail.setEnabled(true);
                }

            } else {
                // Bundle.getString returns null for a missing key, so these fields can be null.
                loginType = bundle.getString("login_type");
                uid = bundle.getString("uid");
                accessToken = bundle.getString("access_token");
                expiresIn = bundle.getString("expires_in");
                nickName = bundle.getString("name");
                avatarUrl = bundle.getString("avatar");

                flowType = 1;
                // Prefilling happens only here, so the registration flow starts with an empty
                // nickname and the layout's avatar.
                fillThirdPartyInfo(nickName, avatarUrl);
            }
        }
    }

    /**
     * dest 2, 1 and 11 hide the keyboard of the nickname field and open RegHomeFragment,
     * LoginFragment or PickedUserFragment; any other dest does nothing, and bundle is not used.
     */
    public void navigate(int dest, Bundle bundle) {
        switch (dest) {
            case 2:
                KeyboardUtil.hideKeyboard(getContext(), userInfoView.getEditNick());
                navigator.navigateTo(RegHomeFragment.class, null, 0);
                break;
            case 1:
                KeyboardUtil.hideKeyboard(getContext(), userInfoView.getEditNick());
                navigator.navigateTo(LoginFragment.class, null, 0);
                break;
            case 11:
                KeyboardUtil.hideKeyboard(getContext(), userInfoView.getEditNick());
                navigator.navigateTo(PickedUserFragment.class, null, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Status 44 carries a User whose token loads the full user; with no User, onPrompt(100061)
        // falls to its default branch, which hides loading and shows a toast.
        int status = bundle.getInt("status");
        switch (status) {
            case 44:
                User user = (User) bundle.getSerializable("data");
                if (user != null) {
                    presenter.loadUserByToken(user.getToken());
                } else {
                    onPrompt(100061);
                }
                break;
            case 15:
                // In the third-party flow (1) only the avatar state is sent, with blank text and
                // zero date fields. Every other flow sends the typed nick and email, the chosen
                // gender and birth date.
                int avatarState = bundle.getInt("avatar");
                if (flowType == 1) {
                    presenter.setUserInfo(SessionManager.getUserToken(getContext()), "", "", "", avatarState,
                            0, 0, 0, "", "", "", true);
                } else {
                    presenter.setUserInfo(SessionManager.getUserToken(getContext()), userInfoView.getInputNick(), userInfoView.getInputEmail(),
                            gender, avatarState, birthYear, birthMonth,
                            birthDay, "", "", "", false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPrompt(int errorCode) {
        // The message is looked up for every code, though code 2 only turns loading on.
        String text = RespStatusHandler.getMessage(getContext(), errorCode, "EnterUserInfoFragment");
        // Code 11 is what moves this page on to PickedUserFragment; every code except 2 hides
        // loading.
        switch (errorCode) {
            case 2:
                showLoading(true);
                break;
            case 11:
                showLoading(false);
                navigate(11, null);
                showToast(text);
                break;
            default:
                showLoading(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onHandleData(int type, Object data) {
    }

    @Override
    public void onShowToast(String content) {
    }

    static class RegGenderChoiceListener implements DialogInterface.OnClickListener {
        private final EnterUserInfoFragment f;

        RegGenderChoiceListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the checked item in genders.
            f.gender = genders[which];
            f.userInfoView.setGender(genders[which]);
            dialog.dismiss();
        }
    }

    static class RegBirthDateListener implements DatePickerDialog.OnDateSetListener {
        private final EnterUserInfoFragment f;

        RegBirthDateListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            f.birthYear = year;
            // The picker's month is 0-based and is stored 1-based; e.g. year 1990, month 0, day 5
            // stores 1990/1/5 and shows "1990-1-5".
            f.birthMonth = month + 1;
            f.birthDay = dayOfMonth;
            f.userInfoView.setBornDate(year + "-" + (month + 1) + "-" + dayOfMonth);
        }
    }

    /**
     * Uploads the chosen avatar; status 15 then sends the profile.
     */
    static class RegSubmitClickListener implements View.OnClickListener {
        private final EnterUserInfoFragment f;

        RegSubmitClickListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            KeyboardUtil.hideKeyboard(f.getContext(), f.userInfoView.getEditNick());
            // Nothing is validated here; the typed nickname and email and the chosen gender and
            // date are read only when status 15 reaches onSucceed.
            f.presenter.uploadAvatar(f.getContext(), SessionManager.getUserToken(f.getContext()), f.avatarUrl, true);
        }
    }

    static class RegGenderClickListener implements View.OnClickListener {
        private final EnterUserInfoFragment f;

        RegGenderClickListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.genderDialog.show();
        }
    }

    static class RegBirthdayClickListener implements View.OnClickListener {
        private final EnterUserInfoFragment f;

        RegBirthdayClickListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.birthDatePicker.show();
        }
    }

    static class RegAvatarClickListener implements View.OnClickListener {
        private final EnterUserInfoFragment f;

        RegAvatarClickListener(EnterUserInfoFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            // The crop result is read in onActivityResult through CropPicker.onCropResult.
            CropPicker.pickAndCrop(f);
        }
    }
}
