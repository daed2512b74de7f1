/*
 * Collects an avatar, nickname, gender and birth date to complete a user's profile, then sends
 * them through a LoginController presenter. prepare creates the presenter and reads the incoming
 * bundle: type 39 sets sourceType 2, and any other type copies third-party login fields into the
 * form and sets sourceType 1. bindView finds the views, builds the gender and date dialogs and
 * wires the listeners. On submit the avatar is downloaded if it is a URL, or uploaded otherwise.
 * The presenter answers through onSucceed (45 hands back a local photo to upload, 15 hands back
 * the avatar id that is saved with setUserInfo) and through onPrompt, where message 11 navigates
 * onward.
 */
package com.alletra.kiinii.personal.fragment;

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
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CropPicker;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.EnterUserInfoView;

/**
 * 完善用户头像、昵称
 */

public class TypeUserInfoFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {

    private Button regFinishButton;
    private EnterUserInfoView userInfoView;
    private RoundedImageView avatarView;
    /**
     * Built once in bindView; its click handler stores the chosen label in gender.
     */
    private AlertDialog genderDialog;
    /**
     * Built once in bindView; its set listener writes birthYear, birthMonth and birthDay.
     */
    private DatePickerDialog birthDialog;

    private LoginController presenter;

    /**
     * 1 for the third-party path, 2 for type 39, and 0 when prepare gets an empty bundle.
     */
    private int sourceType;

    /**
     * 以下字段是第三方登录服务所提供
     */
    private String loginType;
    private String uid;
    private String accessToken;
    private String expiresIn;
    private String nickName;
    private String avatarPath;

    /**
     * 性别
     */
    private String gender;
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * Runs the checks in a fixed order and stops at the first one that fails. Avatar comes first,
     * then nickname characters, then length, then the required fields, and only then the avatar
     * transfer. Success is reported later through onSucceed.
     */
    private void submitInfo() {
        // 是否已选择头像
        if (StringUtils.isBlank(avatarPath)) {
            onPrompt(100113);
            return;
        }

        String nick = userInfoView.getInputNick();
        // 昵称是否含有非法字符
        if (!StringUtils.isValidUsername(nick)) {
            showToast(getString(R.string.common_err_nickname_is_illegal));
            return;
        }
        // 昵称长度是否过长
        if (nick.length() > 16) {
            showToast(getString(R.string.common_err_name_too_long));
            return;
        }

        // gender stays null until a choice is made in the gender dialog, so an untouched gender
        // field stops the submit here.
        if (StringUtils.isBlank(userInfoView.getInputNick()) || StringUtils.isBlank(gender) || birthYear < 0) {
            onPrompt(100071);
            return;
        }

        // A remote avatar (for example one from the third-party bundle) is fetched first, and
        // onSucceed status 45 then uploads the local copy. A cropped local file path is uploaded
        // straight away.
        if (StringUtils.containsUrl(avatarPath)) {
            presenter.downloadAvatar(avatarPath);
        } else {
            presenter.uploadAvatar(getContext(), SessionManager.getUserToken(getContext()), avatarPath, true);
        }
    }

    private void startLoad() {
        hideToolBar();
    }

    /**
     * Writes into userInfoView and avatarView, which bindView assigns, so the views must be bound
     * before prepare reaches this. A blank name or avatar leaves that field as it is.
     */
    private void fillThirdPartyInfo(String userName, String avatar) {
        if (!StringUtils.isBlank(userName)) {
            userInfoView.getEditNick().setText(userName);
        }
        if (StringUtils.isNotBlank(avatar)) {
            GlideUtils.loadCrossFade(getContext(), avatar, avatarView);
        }
    }

    private void bindListeners() {
        regFinishButton.setOnClickListener(this);

        userInfoView.setBornDateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getContext(), getRootView());
                birthDialog.show();
            }
        });
        userInfoView.setGenderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getContext(), getRootView());
                genderDialog.show();
            }
        });
        avatarView.setOnClickListener(this);
    }

    private void openAvatarPicker() {
        CropPicker.pickAndCrop(this);
    }

    /**
     * Hides the keyboard and then opens the page that matches the status. Any status other than
     * 11, 2 or 1 does nothing.
     */
    public void navigateByStatus(int status, Bundle params) {
        switch (status) {
            case 11:
                KeyboardUtil.hideKeyboard(getContext(), getRootView());

                pageManager.navigateTo(PickedRecommendUserFragment.class, null, 0);
                break;
            case 2:
                KeyboardUtil.hideKeyboard(getContext(), getRootView());

                pageManager.navigateTo(RegHomeFragment.class, null, 0);
                break;
            case 1:
                KeyboardUtil.hideKeyboard(getContext(), getRootView());

                pageManager.navigateTo(LoginFragment.class, null, 0);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_user_info, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips the crop result once the host activity is no longer valid, so the views are not
        // touched after it is gone.
        if (!ScreenUtils.isActivityValid(getActivity()))
            return;

        CropPicker.onCropResult(this, requestCode, resultCode, data, new CropPicker.CropCallback() {
            @Override
            public void onCropped(Uri imageUri) {
                // Stores a file path, not a URL, so submitInfo and onSucceed take the upload
                // branch for a cropped avatar.
                avatarPath = imageUri.getPath();
                avatarView.setImageURI(imageUri);
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so the view id decides between submit and picking an
        // avatar.
        int id = v.getId();
        if (id == regFinishButton.getId()) {
            submitInfo();
        } else if (id == avatarView.getId()) {
            openAvatarPicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in prepare; the null check covers a fragment destroyed before that
        // ran.
        if (null != presenter)
            presenter.pause();
    }

    @Override
    public void onHandleData(int command, Object data) {
    }

    @Override
    public void onPrompt(int msgType) {
        // The message is looked up for every code, but only the default branch shows it.
        String msg = RespStatusHandler.getMessage(getContext(), msgType, "TypeUserInfoFragment");

        switch (msgType) {
            case 2:
                showLoading(true);
                break;
            case 11:
                showLoading(false);
                navigateByStatus(11, null);
                break;
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {
    }

    @Override
    public void onSucceed(Bundle bundle) {
        String detailInfo = "";
        int status = bundle.getInt("status");
        switch (status) {
            // Repeats the avatar step of submitInfo without the form checks. With no avatar it
            // prompts 100061 instead.
            case 44:
                if (StringUtils.isNotBlank(avatarPath)) {
                    if (StringUtils.containsUrl(avatarPath)) {
                        presenter.downloadAvatar(avatarPath);
                    } else {
                        presenter.uploadAvatar(getContext(), SessionManager.getUserToken(getContext()), avatarPath, true);
                    }
                } else {
                    onPrompt(100061);
                }

                break;
            case 15:
                // The avatar id returned by the upload is what setUserInfo stores as the user's
                // photo.
                int photoId = bundle.getInt("avatar");
                // The third-party path sends only the photo id, with empty strings and zero dates,
                // and passes true as the last flag. The other path sends the typed nickname,
                // gender and birth date with false.
                if (sourceType == 1) {
                    presenter.setUserInfo(SessionManager.getUserToken(getContext()), "", "", "", photoId, 0, 0, 0, detailInfo, detailInfo, detailInfo, true);
                } else {
                    presenter.setUserInfo(SessionManager.getUserToken(getContext()), userInfoView.getInputNick(), detailInfo, gender, photoId, birthYear, birthMonth, birthDay, detailInfo, detailInfo, detailInfo, false);
                }
                break;
            case 45:
                // The downloaded avatar arrives as a local path under "photo" and goes through the
                // same upload call as a cropped image.
                String avatarLocalPath = bundle.getString("photo");
                presenter.uploadAvatar(getContext(), SessionManager.getUserToken(getContext()), avatarLocalPath, true);
                break;
        }
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        regFinishButton = (Button) findViewById(R.id.btn_reg_finish);
        userInfoView = (EnterUserInfoView) findViewById(R.id.view_user_info);
        avatarView = (RoundedImageView) findViewById(R.id.img_upload_avatar);

        // pageManager must be set before navigateByStatus can run.
        pageManager = PageManager.fromActivity(getBaseActivity());
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        DisplayMetrics screenMetric = ScreenUtils.getDisplayMetrics(getContext());

        LinearLayout.LayoutParams userInfoParams = (LinearLayout.LayoutParams) userInfoView.getLayoutParams();
        if (userInfoParams != null) {
            // The info block is inset by one eighth of the screen width on each side; on a 1080 px
            // wide screen that is 135 px left and right.
            userInfoParams.setMargins(screenMetric.widthPixels / 8, margin, screenMetric.widthPixels / 8, 0);
        }
        LinearLayout.LayoutParams avatarParams = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
        if (avatarParams != null) {
            // Pushes the avatar down by four screen-edge margins; with a 16 px margin that is 64
            // px.
            avatarParams.setMargins(0, margin * 4, 0, 0);
            avatarView.setLayoutParams(avatarParams);
        }

        final String[] genders = new String[]{getString(R.string.label_male), getString(R.string.label_female)};
        genderDialog = new AlertDialog.Builder(getContext()).setSingleChoiceItems(genders, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // gender holds the translated label text, not a code, and that text is what
                // setUserInfo sends.
                gender = genders[which];
                userInfoView.setGender(gender);
                dialog.cancel();
            }
        }).create();

        // The date dialog is built once with these start values. birthMonth and birthDay are still
        // 0 here; the picker reads month 0 as January and opens on day 1.
        birthYear = 1990;
        birthDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                birthYear = year;
                // DatePicker months start at 0, so one is added before storing. Picking 5 March
                // 1990 arrives as month 2 and is stored and shown as "1990-3-5".
                birthMonth = month + 1;
                birthDay = dayOfMonth;
                userInfoView.setBornDate(birthYear + "-" + birthMonth + "-" + birthDay);
                LogUtils.debug("TypeUserInfoFragment", "pick date: " + year + "-" + month + "-" + dayOfMonth);
            }
        }, birthYear, birthMonth, Math.max(birthDay, 1));

        // Listeners are bound last, after the dialogs they open have been created.
        startLoad();
        bindListeners();
    }

    @Override
    public void prepare(Bundle bundle) {
        presenter = new LoginController(this, getContext().getApplicationContext());
        // The presenter is resumed here and paused in onDestroy.
        presenter.resume();

        if (BundleUtils.isNotEmpty(bundle)) {
            int type = bundle.getInt("type", -1);
            // Type 39 reads no third-party fields, so avatarPath stays unset until the user picks
            // one.
            if (type == 39) {
                sourceType = 2;
            } else {
                loginType = bundle.getString("login_type");
                uid = bundle.getString("uid");
                accessToken = bundle.getString("access_token");
                expiresIn = bundle.getString("expires_in");
                nickName = bundle.getString("name");
                avatarPath = bundle.getString("avatar");

                sourceType = 1;
                fillThirdPartyInfo(nickName, avatarPath);
            }
        }
    }
}
