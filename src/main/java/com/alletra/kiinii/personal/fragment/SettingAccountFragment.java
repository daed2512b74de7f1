package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.NetworkUtils;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.presenter.UserInfoPresenter;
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

/**
 * Account settings. Shows the stored user, lets each row edit a field and sends the changes
 * through submitUserInfo.
 */
public class SettingAccountFragment extends BaseFragment implements ActionCallback {
    RoundImageView avatarView;
    TextView nameText;
    TextView genderText;
    TextView ageText;
    TextView introText;
    TextView locationText;

    private TextView addressText;

    private RelativeLayout nameRow;
    private RelativeLayout genderRow;
    private RelativeLayout birthRow;
    EditDialogView editDialog;

    private RelativeLayout avatarRow;
    private LinearLayout introRow;
    private RelativeLayout addressRow;


    private PublishActionPresenter listPresenter;
    private UserInfoPresenter userInfoPresenter;

    static final String[] genders = new String[]{"男", "女"};
    AlertDialog genderDialog;
    DatePickerDialog birthDatePicker;
    ArrayList<Address> addresses;
    LinkageWheelView addressWheel;
    MaterialDialog addressDialog;
    int birthYear, birthMonth, birthDay;

    List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();

    String pendingAvatar;
    String pendingValue;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        return inflater.inflate(2130968647, view, false);
    }

    @Override
    public void initView(View view, Bundle bundle) {
        // 初始化
        userInfoPresenter = new UserInfoPresenter(this, getContext().getApplicationContext());
        listPresenter = new PublishActionPresenter(getContext().getApplicationContext(), this);

        avatarView = (RoundImageView) findView(R.id.riv_account_setting_face);
        nameText = (TextView) findView(R.id.tv_account_setting_nickname);
        genderText = (TextView) findView(R.id.tv_account_setting_sex);
        ageText = (TextView) findView(R.id.tv_account_setting_age);
        introText = (TextView) findView(R.id.tv_account_setting_signature);
        locationText = (TextView) findView(R.id.tv_account_setting_city);
        addressText = (TextView) findView(R.id.tv_actual_address);

        nameRow = (RelativeLayout) findView(R.id.rl_account_setting_nickname);
        genderRow = (RelativeLayout) findView(R.id.rl_account_setting_sex);
        birthRow = (RelativeLayout) findView(R.id.rl_account_setting_age);
        editDialog = (EditDialogView) findView(R.id.ev_edit_dialog_view);

        avatarRow = (RelativeLayout) findView(R.id.rl_account_setting_face);
        introRow = (LinearLayout) findView(R.id.ll_account_setting_signature);
        addressRow = (RelativeLayout) findView(R.id.rl_account_setting_city);

        // navigation
        navigator = FragmentNavigator.from((Activity) getContext());
        initAddressWheel();
        // This must run before bindListeners. That way the birth date picker is created with the
        // stored birthday instead of zeros.
        initUserInfo2();
        bindListeners();
        initToolBar();
    }

    private void initToolBar() {
        //toolbar
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        sgkToolBar.setOnClickEvent(new SettingToolBarListener(this));
        setToolBar(sgkToolBar);
        sgkToolBar.setRightText(getString(2131099721));
        sgkToolBar.setRightTextVisible(View.VISIBLE);
        sgkToolBar.setTitle(getString(2131099933));
    }

    private void initAddressWheel() {
        addressWheel = new LinkageWheelView(getContext());
        try {
            // zone.json maps each province name to an array of zone names. Lines are joined
            // without newlines before parsing.
            InputStream is = this.getContext().getAssets().open("zone.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuffer all = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                all.append(line);
            }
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
        addressWheel.setFirstData((ArrayList) provinceNames);
        addressWheel.getViewWheelFirst().setDefault(0);
        // Needs at least one province. The second wheel starts with the first province's zones.
        addressWheel.setSecondData((ArrayList) provinces.get(0).getZones());
        addressWheel.getViewWheelSecond().setDefault(0);
        addressWheel.getViewWheelFirst().setOnSelectListener(new SettingProvinceSelectListener(this));

        addressDialog = DialogFactory.createContentDialog(getContext(), addressWheel,
                getString(2131099710), getString(2131099709),
                new SettingAddressConfirmListener(this),
                new SettingAddressCancelListener(this));
        // Linkage is switched on only after both wheels and the dialog are set up.
        addressWheel.setLinkage(true);
    }

    private void bindListeners() {
        genderDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(genders, -1, new SettingGenderChoiceListener(this))
                .create();
        birthDatePicker = new DatePickerDialog(getContext(), new SettingBirthDateListener(this),
                birthYear, birthMonth, birthDay);


        avatarRow.setOnClickListener(new SettingAvatarRowListener(this));
        nameRow.setOnClickListener(new SettingNameRowListener(this));

        genderRow.setOnClickListener(new SettingGenderRowListener(this));

        birthRow.setOnClickListener(new SettingBirthRowListener(this));

        introRow.setOnClickListener(new SettingIntroRowListener(this));

        addressRow.setOnClickListener(new SettingAddressRowListener(this));

        avatarView.setOnClickListener(new SettingAvatarClickListener(this));
    }

    @Override
    public void initData(Bundle bundle) {
        userInfoPresenter.attach();
        listPresenter.attach();
        // Fresh addresses are requested while the cached ones are shown at once. A status 1 result
        // later replaces them and rewrites the cache.
        listPresenter.loadAddresses(SessionManager.getUserToken());
        addresses = (ArrayList<Address>) loadCachedAddresses();
        showAddress(addresses);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userInfoPresenter.detach();
        listPresenter.detach();
    }

    /**
     * 获取本地登录过的账号信息
     */
    private void initUserInfo2() {
        User user = SessionManager.getCurrentUser();
        if (user == null) {
            Logger.log("SettingAccountFragment", "User object is null at initUserInfo()");
            return;
        }
        String url = ImageUrls.avatarUrl(user.getId(), user.getAvatar(), user.getToken());
        ImageLoader.loadAvatar(getContext(), url, avatarView);

        nameText.setText(StringUtils.nullToEmpty(user.getName()));
        // Any value other than "male", including null, is shown as 女.
        String gender = "male".equals(user.getGender()) ? "男" : "女";
        genderText.setText(gender);

        if (StringUtils.isNotEmpty(user.getIntro())) {
            // The intro is stored as HTML and shown as styled text. An empty intro leaves the
            // field as laid out.
            Spanned introSpan = Html.fromHtml(user.getIntro());
            introText.setText(introSpan);
        }

        String province = StringUtils.nullToEmpty(user.getProvince());
        String city = StringUtils.nullToEmpty(user.getLiving_in());
        locationText.setText(province + " " + city);
        addressText.setText(getContext().getString(2131100084));

        if (user.getBirthday() > 0) {
            // The birthday is normalised to yyyy-MM-dd and split. Age is the current year minus
            // the birth year only. For example, a birth year 10 below the current one shows 10
            // even if the birthday hasn't come yet.
            String formatBirth = DateUtils.format(String.valueOf(user.getBirthday()), "yyyy-MM-dd");
            String[] splitDate = formatBirth.split("-");
            int sourceValue = DateUtils.currentYear() - Integer.parseInt(splitDate[0]);
            birthYear = Integer.parseInt(splitDate[0]);
            birthMonth = Integer.parseInt(splitDate[1]);
            birthDay = Integer.parseInt(splitDate[2]);
            ageText.setText(String.valueOf(sourceValue));
        }
    }

    private void showEditDialog(int type) {
        // The dialog is made visible for any type. Type 0 edits the nickname and type 1 the intro;
        // other types add no content or listener.
        editDialog.setVisibility(View.VISIBLE);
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

    /**
     * Only the first address is shown. A null or empty list shows the no-address text.
     */
    private void showAddress(ArrayList<Address> addresses) {
        if (ListUtils.isNotEmpty(addresses)) {
            Address address = addresses.get(0);
            addressText.setText(address.getProvince() + " " + address.getCity());
        } else {
            String noAddress = getString(2131100084);
            addressText.setText(noAddress);
        }
    }

    @Override
    public void onError(int errorCode) {
        String text = ErrorMessages.getMessage(getContext(), errorCode, "SettingAccountFragment");
        switch (errorCode) {
            case 2:
                showProgress(true);
                break;
            case 15:
                // Unlike the other cases, code 15 keeps the progress indicator on while showing
                // the message.
                showProgress(true);
                showToast(text);
                break;
            case 11:
                showProgress(false);
                showToast(getString(2131099806));
                // Code 11 shows a fixed message and then closes the hosting activity.
                navigator.finish((Activity) getContext());
                break;
            default:
                showProgress(false);
                showToast(text);
                break;
        }
    }

    @Override
    public void onResult(Bundle bundle) {
        int status = bundle.getInt("status");
        switch (status) {
            case 1:
                addresses = (ArrayList<Address>) bundle.getSerializable("data");
                showAddress(addresses);
                //save to preference
                cacheAddresses(addresses);
                break;
            default:
                break;
        }
    }

    /**
     * 提交修改后的资料
     */
    final void submitUserInfo() {
        // Without a network, nothing is sent and only a toast is shown.
        if (!NetworkUtils.isAvailable(getContext())) {
            ToastUtils.show(getContext(), getString(2131099811));
            return;
        }
        // A stored user must exist here, since its token, email and avatar are read directly.
        User user = SessionManager.getCurrentUser();
        // Gender is derived from the displayed text: anything other than 男 is sent as female.
        String gender = "男".equals(genderText.getText().toString().trim())
                ? "male" : "female";
        // With no pending avatar, the user's current avatar is resent. Otherwise pendingAvatar
        // goes through the avatar-upload call. In both cases province and city are the wheel's
        // current selections.
        if (StringUtils.isEmpty(pendingAvatar)) {
            userInfoPresenter.updateUserInfo(user.getToken(), nameText.getText().toString().trim(),
                    user.getEmail(), gender, user.getAvatar(),
                    birthYear, birthMonth, birthDay,
                    addressWheel.getFirstText(), addressWheel.getSecondText(),
                    introText.getText().toString().trim(), true);
        } else {
            userInfoPresenter.updateUserInfoWithAvatar(user.getToken(), nameText.getText().toString().trim(),
                    user.getEmail(), gender, pendingAvatar,
                    birthYear, birthMonth, birthDay,
                    addressWheel.getFirstText(), addressWheel.getSecondText(),
                    introText.getText().toString().trim());
        }
    }

    private List<Address> loadCachedAddresses() {
        // Uses the same "Address" key that cacheAddresses writes. Missing or unparsable JSON
        // returns null, which showAddress treats as no address.
        String json = PrefsUtils.getString(getContext(), "Address", "");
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
        // A null list leaves the previous cache untouched. An empty list is still stored.
        if (addresses != null) {
            try {
                String json = JsonUtils.toJsonArray(addresses).toString();
                PrefsUtils.putString(getContext(), "Address", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
