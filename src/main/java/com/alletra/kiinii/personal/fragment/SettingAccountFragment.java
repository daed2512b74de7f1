/*
 * The fragment edits the signed-in user's profile (avatar, nickname, gender, birth date, intro and
 * the province and city they live in) and shows their first saved address. bindView loads
 * provinces from the zone.json asset into a two-level wheel, fills the views from SessionManager's
 * current user, wires the row listeners and adds a toolbar whose actions save or go back. Edits
 * stay in the views and in the pending fields until submitUserInfo runs. If an avatar was cropped,
 * submitUserInfo uploads it first, and status 15 in onSucceed then saves with the returned avatar;
 * otherwise it saves at once. prepare requests the address list and shows the cached copy
 * meanwhile, and status 1 shows the new list and caches it again.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.CropPicker;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.LinkageWheelView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountFragment extends BaseFragment implements PostDisplayContract {
    RoundImageView avatarView;
    TextView nameText;
    TextView genderText;
    TextView ageText;
    TextView introText;
    /**
     * locationText shows the living province and city, and addressText the first saved address.
     */
    TextView locationText;

    private TextView addressText;
    private PageManager navigator;

    private RelativeLayout nameRow;
    private RelativeLayout genderRow;
    private RelativeLayout birthRow;
    /**
     * One in-layout editor is shared by the nickname and intro edits; showEditDialog swaps its
     * title, content and click listener.
     */
    EditDialogView editDialog;

    private RelativeLayout avatarRow;
    private LinearLayout introRow;
    private RelativeLayout addressRow;


    private PersonalController listPresenter;
    private LoginController userInfoPresenter;

    /**
     * On save, only a genderText of exactly 男 is sent as "male"; any other text is sent as
     * "female".
     */
    static final String[] genders = new String[]{"男", "女"};
    AlertDialog genderDialog;
    DatePickerDialog birthDatePicker;
    ArrayList<Address> addresses;
    LinkageWheelView addressWheel;
    MaterialDialog addressDialog;
    /**
     * birthMonth is 1-based and the date picker gets it minus one; all three stay 0 when the user
     * has no birthday.
     */
    int birthYear, birthMonth, birthDay;

    /**
     * provinces and provinceNames are filled in the same order from zone.json, so index i on the
     * first wheel names provinces[i].
     */
    List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();

    /**
     * Local path of the last cropped image, uploaded on the next save; null while the avatar is
     * unchanged.
     */
    String pendingAvatar;
    String pendingValue;
    /**
     * pendingProvince and pendingCity start as the stored values from initUserInfo and are
     * replaced by each confirmed wheel selection.
     */
    String pendingProvince;
    String pendingCity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_personal_account_setting, view, false);
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        // 初始化
        userInfoPresenter = new LoginController(this, getContext().getApplicationContext());
        listPresenter = new PersonalController(getContext().getApplicationContext(), this);

        avatarView = (RoundImageView) findViewById(R.id.riv_account_setting_face);
        nameText = (TextView) findViewById(R.id.tv_account_setting_nickname);
        genderText = (TextView) findViewById(R.id.tv_account_setting_sex);
        ageText = (TextView) findViewById(R.id.tv_account_setting_age);
        introText = (TextView) findViewById(R.id.tv_account_setting_signature);
        locationText = (TextView) findViewById(R.id.tv_account_setting_city);
        addressText = (TextView) findViewById(R.id.tv_actual_address);

        nameRow = (RelativeLayout) findViewById(R.id.rl_account_setting_nickname);
        genderRow = (RelativeLayout) findViewById(R.id.rl_account_setting_sex);
        birthRow = (RelativeLayout) findViewById(R.id.rl_account_setting_age);
        editDialog = (EditDialogView) findViewById(R.id.ev_edit_dialog_view);

        avatarRow = (RelativeLayout) findViewById(R.id.rl_account_setting_face);
        introRow = (LinearLayout) findViewById(R.id.ll_account_setting_signature);
        addressRow = (RelativeLayout) findViewById(R.id.rl_account_setting_city);

        // navigation
        navigator = PageManager.fromActivity((BaseActivity) getContext());
        // This order matters: bindListeners builds the date picker from the birth fields that
        // initUserInfo sets, so initUserInfo must run first.
        initAddressWheel();
        initUserInfo();
        bindListeners();
        initToolBar();
    }

    private void initToolBar() {
        //toolbar
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        sgkToolBar.setOnClickEvent(new SettingToolBarListener(this));
        addToolBar(sgkToolBar);
        sgkToolBar.setRightText(getString(2131099721));
        sgkToolBar.setRightTextVisible(View.VISIBLE);
        sgkToolBar.setTitle(getString(2131099933));
    }

    private void initAddressWheel() {
        addressWheel = new LinkageWheelView(getContext());
        try {
            // The asset is read line by line and the lines are joined with no separator.
            InputStream is = this.getContext().getAssets().open("zone.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuffer all = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                all.append(line);
            }
            reader.close();
            // The expected shape is an object whose keys are province names and whose values are
            // arrays of zone strings; the province order follows the JSONObject key iterator.
            JSONObject obj = new JSONObject(all.toString());
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                Province p = new Province();
                String name = it.next();
                p.setName(name);
                p.setZones(JsonUtils.parseList(obj.get(name).toString(), String.class));
                provinces.add(p);
                provinceNames.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both wheels start at index 0, showing the first province and its zones.
        addressWheel.setFirstData((ArrayList) provinceNames);
        addressWheel.getViewWheelFirst().setDefault(0);
        addressWheel.setSecondData((ArrayList) provinces.get(0).getZones());
        addressWheel.getViewWheelSecond().setDefault(0);
        // Moving the first wheel refreshes the second through SettingProvinceSelectListener.
        addressWheel.getViewWheelFirst().setOnSelectListener(new SettingProvinceSelectListener(this));

        addressDialog = DialogUtils.createViewDialog(getContext(), addressWheel,
                getString(2131099710), getString(2131099709),
                new SettingAddressConfirmListener(this),
                new SettingAddressCancelListener(this));
        // The wheel is shown only after both wheels and the dialog are set up.
        addressWheel.setVisible(true);
    }

    private void bindListeners() {
        // A checkedItem of -1 leaves no gender pre-checked, whatever genderText shows.
        genderDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(genders, -1, new SettingGenderChoiceListener(this))
                .create();
        // The picker takes a 0-based month: a stored birthMonth of 5 opens it at month index 4,
        // and a birthMonth of 0 opens it at 0.
        birthDatePicker = new DatePickerDialog(getContext(), new SettingBirthDateListener(this),
                birthYear, birthMonth > 0 ? birthMonth - 1 : 0, birthDay);


        avatarRow.setOnClickListener(new SettingAvatarRowListener(this));
        nameRow.setOnClickListener(new SettingNameRowListener(this));

        genderRow.setOnClickListener(new SettingGenderRowListener(this));

        birthRow.setOnClickListener(new SettingBirthRowListener(this));

        introRow.setOnClickListener(new SettingIntroRowListener(this));

        addressRow.setOnClickListener(new SettingAddressRowListener(this));

        avatarView.setOnClickListener(new SettingAvatarClickListener(this));
    }

    @Override
    public void prepare(Bundle bundle) {
        userInfoPresenter.resume();
        listPresenter.onResume();
        // The network list is requested first, while the cached copy is shown at once; status 1 in
        // onSucceed replaces it.
        listPresenter.loadAllAddresses(SessionManager.getUserToken());
        // With no cache or an unreadable one this is null, and showAddress is still called with
        // it.
        addresses = (ArrayList<Address>) loadCachedAddresses();
        showAddress(addresses);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the resume() and onResume() calls in prepare.
        userInfoPresenter.pause();
        listPresenter.onPause();
    }

    /**
     * 获取本地登录过的账号信息
     */
    private void initUserInfo() {
        User user = SessionManager.getCurrentUser();
        // With no current user, every field keeps its layout text and the birth fields stay 0.
        if (user == null) {
            LogUtils.debug("SettingAccountFragment", "User object is null at initUserInfo()");
            return;
        }
        GlideUtils.loadCrossFade(getContext(), ImageApi.getAvatarUrl(user.getId(), user.getAvatar()), avatarView);

        nameText.setText(StringUtils.nullToEmpty(user.getName()));
        // Any gender other than exactly "male", null included, is shown as 女.
        String gender = "male".equals(user.getGender()) ? "男" : "女";
        genderText.setText(gender);

        if (StringUtils.isNotEmpty(user.getIntro())) {
            introText.setText(Html.fromHtml(user.getIntro()));
        }

        String province = StringUtils.nullToEmpty(user.getProvince());
        String city = StringUtils.nullToEmpty(user.getLiving_in());
        // Starting from the stored values means a save without an address change resends them
        // unchanged.
        pendingProvince = province;
        pendingCity = city;
        locationText.setText(province + " " + city);
        // addressText starts with the same text that showAddress uses when there is no address.
        addressText.setText(getContext().getString(2131100084));

        // The formatted value is split into year, month and day; e.g. parts 1990, 05 and 17 give
        // birthYear 1990, birthMonth 5 and birthDay 17, and the age is the current year minus
        // 1990, with no adjustment for month or day.
        if (user.getBirthday() > 0) {
            String formatBirth = DateUtils.format(String.valueOf(user.getBirthday()), "yyyy-MM-dd");
            String[] splitDate = formatBirth.split("-");
            int age = DateUtils.getCurrentYear() - Integer.parseInt(splitDate[0]);
            birthYear = Integer.parseInt(splitDate[0]);
            birthMonth = Integer.parseInt(splitDate[1]);
            birthDay = Integer.parseInt(splitDate[2]);
            ageText.setText(String.valueOf(age));
        }
    }

    private void showEditDialog(int type) {
        editDialog.setVisibility(View.VISIBLE);
        // Type 0 edits the nickname and type 1 the intro, each seeded with the current trimmed
        // text; any other type shows the editor without changing it.
        switch (type) {
            case 0:
                editDialog.setTitle(getString(2131100045));
                editDialog.setEditContent(nameText.getText().toString().trim());
                editDialog.setOnClick(new SettingNicknameEditListener(this));
                break;
            case 1:
                editDialog.setTitle(getString(2131100044));
                editDialog.setEditContent(introText.getText().toString().trim());
                editDialog.setOnClick(new SettingIntroEditListener(this));
                break;
            default:
                break;
        }

    }

    private void showAddress(ArrayList<Address> addresses) {
        // Only the first address in the list is shown.
        if (CollectionUtils.isNotEmptyList(addresses)) {
            Address address = addresses.get(0);
            addressText.setText(address.getProvince() + " " + address.getCity());
        } else {
            addressText.setText(getString(2131100084));
        }
    }

    @Override
    public void onPrompt(int errorCode) {
        String text = RespStatusHandler.getMessage(getContext(), errorCode, "SettingAccountFragment");
        // Code 15 keeps loading on while it shows its toast; code 11 shows a fixed message and
        // closes the activity; every other code except 2 hides loading and shows the looked-up
        // text.
        switch (errorCode) {
            case 2:
                showLoading(true);
                break;
            case 15:
                showLoading(true);
                showToast(text);
                break;
            case 11:
                showLoading(false);
                showToast(getString(2131099806));
                navigator.closeActivity((Activity) getContext());
                break;
            default:
                showLoading(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int status = bundle.getInt("status");
        switch (status) {
            case 1:
                // The list is shown and then cached, and cacheAddresses skips a null list.
                addresses = (ArrayList<Address>) bundle.getSerializable("data");
                showAddress(addresses);
                //save to preference
                cacheAddresses(addresses);
                break;
            case 15:
                // The avatar upload from submitUserInfo answered; the profile is saved with the
                // returned avatar value.
                User user = SessionManager.getCurrentUser();
                String gender = "男".equals(genderText.getText().toString().trim()) ? "male" : "female";
                // A current user is required here; the email is resent unchanged, and the gender
                // is derived from its text as in submitUserInfo.
                userInfoPresenter.setUserInfo(user.getToken(), nameText.getText().toString().trim(),
                        user.getEmail(), gender, bundle.getInt("avatar"),
                        birthYear, birthMonth, birthDay,
                        pendingProvince, pendingCity,
                        introText.getText().toString().trim(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 提交修改后的资料
     */
    final void submitUserInfo() {
        // With no network, only a toast is shown and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), getString(2131099811));
            return;
        }
        User user = SessionManager.getCurrentUser();
        String gender = "男".equals(genderText.getText().toString().trim())
                ? "male" : "female";
        // With no pending avatar, the user's current avatar is resent. Otherwise pendingAvatar
        // goes through the avatar-upload call, and onSucceed (status 15) then saves the profile.
        // Province and city are the last confirmed address selection, or the stored ones.
        if (StringUtils.isEmpty(pendingAvatar)) {
            userInfoPresenter.setUserInfo(user.getToken(), nameText.getText().toString().trim(),
                    user.getEmail(), gender, user.getAvatar(),
                    birthYear, birthMonth, birthDay,
                    pendingProvince, pendingCity,
                    introText.getText().toString().trim(), true);
        } else {
            userInfoPresenter.uploadAvatar(getContext(), user.getToken(), pendingAvatar, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropPicker.onCropResult(this, requestCode, resultCode, data, new CropPicker.CropCallback() {
            @Override
            public void onCropped(Uri uri) {
                // The next save uploads the cropped file before saving the profile.
                pendingAvatar = uri.getPath();
                avatarView.setImageURI(uri);
            }
        });
    }

    private List<Address> loadCachedAddresses() {
        // Reads the JSON array that cacheAddresses stored under "Address"; an empty value or a
        // JSONException gives null.
        String json = PrefsUtils.getStringOrDefault(getContext(), "Address", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonUtils.parseArray(new JSONArray(json), Address.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存地址到本地
     */
    private void cacheAddresses(List<Address> addresses) {
        // A null list leaves the previous cache in place.
        if (addresses != null) {
            try {
                String json = JsonUtils.toJsonArray(addresses).toString();
                PrefsUtils.putString(getContext(), "Address", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHandleData(int type, Object data) {
    }

    @Override
    public void onShowToast(String content) {
    }

    /**
     * 81 saves the profile, 101 goes back.
     */
    static class SettingToolBarListener extends SgkItemClickListener {
        private final SettingAccountFragment f;

        SettingToolBarListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void clickView(View v, int what, int arg1, Object data) {
            if (what == 81) {
                f.submitUserInfo();
            } else if (what == 101) {
                f.goBack();
            }
        }
    }

    /**
     * A new province on the first wheel puts its zones on the second.
     */
    static class SettingProvinceSelectListener implements WheelView.OnSelectListener {
        private final SettingAccountFragment f;

        SettingProvinceSelectListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onSelected(final int index, String s) {
            ((Activity) f.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An index beyond the loaded provinces, as after a partial zone.json load,
                    // leaves the second wheel as it is.
                    if (index < f.provinces.size()) {
                        f.addressWheel.updateSecondData((ArrayList<String>) f.provinces.get(index).getZones());
                        f.addressWheel.getViewWheelSecond().setDefault(0);
                    }
                }
            });
        }

        @Override
        public void onSelecting(int index, String s) {
        }
    }

    static class SettingAddressConfirmListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingAddressConfirmListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            // The confirmed pair becomes the province and city sent on the next save; nothing is
            // sent now.
            f.pendingProvince = f.addressWheel.getFirstText();
            f.pendingCity = f.addressWheel.getSecondText();
            f.locationText.setText(f.addressWheel.getFirstText() + " " + f.addressWheel.getSecondText());
            f.addressDialog.dismiss();
        }
    }

    static class SettingAddressCancelListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingAddressCancelListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.addressDialog.dismiss();
        }
    }

    static class SettingGenderChoiceListener implements DialogInterface.OnClickListener {
        private final SettingAccountFragment f;

        SettingGenderChoiceListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the text changes; the gender value is derived from this text on save.
            f.genderText.setText(genders[which]);
            dialog.dismiss();
        }
    }

    /**
     * Keeps the chosen date and shows the age as the current year minus the birth year.
     */
    static class SettingBirthDateListener implements DatePickerDialog.OnDateSetListener {
        private final SettingAccountFragment f;

        SettingBirthDateListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            f.birthYear = year;
            // Stored 1-based, matching initUserInfo; e.g. picker month 4 is stored as 5.
            f.birthMonth = month + 1;
            f.birthDay = dayOfMonth;
            f.ageText.setText(String.valueOf(DateUtils.getCurrentYear() - year));
        }
    }

    /**
     * Avatar row and avatar image: pick and crop a new avatar.
     */
    static class SettingAvatarRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingAvatarRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            CropPicker.pickAndCrop(f);
        }
    }

    static class SettingAvatarClickListener extends SettingAvatarRowListener {
        SettingAvatarClickListener(SettingAccountFragment f) {
            super(f);
        }
    }

    static class SettingNameRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingNameRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            // Type 0 selects nickname editing in showEditDialog.
            f.showEditDialog(0);
        }
    }

    static class SettingIntroRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingIntroRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            // Type 1 selects intro editing in showEditDialog.
            f.showEditDialog(1);
        }
    }

    static class SettingGenderRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingGenderRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.genderDialog.show();
        }
    }

    static class SettingBirthRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingBirthRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.birthDatePicker.show();
        }
    }

    static class SettingAddressRowListener implements View.OnClickListener {
        private final SettingAccountFragment f;

        SettingAddressRowListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void onClick(View v) {
            f.addressDialog.show();
        }
    }

    /**
     * 26 closes the edit dialog; any other code puts its text into the nickname, then closes it.
     */
    static class SettingNicknameEditListener extends SgkItemClickListener {
        private final SettingAccountFragment f;

        SettingNicknameEditListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void clickView(View v, int what, int arg1, Object data) {
            String input = f.editDialog.getInputText();
            // Empty input never clears the nickname, and the editor is hidden in every case.
            if (what != 26 && !TextUtils.isEmpty(input)) {
                f.nameText.setText(input);
            }
            f.editDialog.setVisibility(View.INVISIBLE);
        }
    }

    static class SettingIntroEditListener extends SgkItemClickListener {
        private final SettingAccountFragment f;

        SettingIntroEditListener(SettingAccountFragment f) {
            this.f = f;
        }

        @Override
        public void clickView(View v, int what, int arg1, Object data) {
            String input = f.editDialog.getInputText();
            if (what != 26 && !TextUtils.isEmpty(input)) {
                // The input is rendered as HTML; on save, introText's trimmed plain text is what
                // gets sent.
                f.introText.setText(Html.fromHtml(input));
            }
            f.editDialog.setVisibility(View.INVISIBLE);
        }
    }
}
