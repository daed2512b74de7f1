/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday and age, intro,
 * home zone and a one-line summary of shipping addresses. bindView finds the views, wires each row
 * to its editor, adds the toolbar and builds the province and city wheel from the zone.json asset.
 * prepare then sets up two presenters, asks the server for addresses while showing the cached
 * ones, and fills the fields from the session user. Edits only change on-screen text and fields.
 * The toolbar's save reads them back, uploading a newly cropped avatar first and saving the rest
 * when onSucceed reports the upload.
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
import com.alletra.kiinii.presenter.PhotoUploadController;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.CropPicker;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.LinkageWheelView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results for this screen arrive through the PostDisplayContract callbacks below: onPrompt for
 * status codes and onSucceed for result bundles.
 */
public class EditPersonalInfoFragment extends BaseFragment implements PostDisplayContract {
    /**
     * Tag for log lines; it is also passed to RespStatusHandler when a status code is turned into
     * a message.
     */
    private static final String TAG = "EditPersonalInfoFragment";
    /**
     * 用户选择的省份和城市
     */
    private String selectedCity, selectedProvince;
    private RoundImageView avatarImage;
    private TextView introText, zoneText, addressText, ageText, genderText, nickText;
    private RelativeLayout genderLayout, ageLayout, zoneLayout;
    private AlertDialog genderDialog;
    private String selectedGender; //用户在性别弹窗中选择的性别
    private LoginController profilePresenter;
    /**
     * birthMonth is kept 1-based (1 to 12). It is converted from the DatePicker's 0-based month on
     * selection and back with minus one when the dialog is built. Any part the birthday string
     * lacks stays 0.
     */
    private int birthYear, birthMonth, birthDay;
    private PersonalController settingPresenter;
    private DatePickerDialog birthdayDialog;
    private LinkageWheelView zoneWheel;
    private MaterialDialog zoneDialog;
    /**
     * 用户设置的收货地址列表
     */
    private ArrayList<Address> addresses;
    /**
     * Stays null until a crop succeeds; a non-blank value switches saveUserInfo to the upload
     * path.
     */
    private String avatarPath; //用户设置的头像本地文件路径
    private RelativeLayout nickLayout, addressLayout;
    private LinearLayout accountIntroLayout;
    private EditDialogView editDialog;
    /**
     * provinces and provinceNames are filled side by side in initZoneWheel, so one index names the
     * same province in both.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal_setting_account, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        avatarImage = (RoundImageView) findViewById(R.id.img_setting_avatar);
        nickText = (TextView) findViewById(R.id.tv_setting_nick);
        genderText = (TextView) findViewById(R.id.tv_setting_gender);
        ageText = (TextView) findViewById(R.id.tv_setting_age);
        introText = (TextView) findViewById(R.id.tv_setting_intro);
        zoneText = (TextView) findViewById(R.id.tv_setting_zone);
        addressText = (TextView) findViewById(R.id.tv_setting_address);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_setting_gender);
        ageLayout = (RelativeLayout) findViewById(R.id.rl_setting_age);
        zoneLayout = (RelativeLayout) findViewById(R.id.rl_setting_zone);
        editDialog = (EditDialogView) findViewById(R.id.etdlv_user_info);
        nickLayout = (RelativeLayout) findViewById(R.id.rl_setting_nick);
        accountIntroLayout = (LinearLayout) findViewById(R.id.ll_setting_account_intro);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_setting_address);
        // Used below to open the address pages and to close the activity after a successful save.
        pageManager = PageManager.fromActivity(getBaseActivity());
        // The listeners only dereference the gender, birthday and zone dialogs when clicked.
        // zoneDialog is built by initZoneWheel just after this; the other two are built later in
        // initUserInfo.
        bindClickListeners();
        setupToolBar();
        initZoneWheel();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Both presenters get the application context rather than the fragment's own context.
        profilePresenter = new LoginController(this, getContext().getApplicationContext());
        settingPresenter = new PersonalController(getContext().getApplicationContext(), this);
        // Resumed here and paused in onDestroy, so each presenter's active period matches this
        // fragment's.
        profilePresenter.resume();
        settingPresenter.onResume();
        // The server's answer comes back in onSucceed with status 1, which replaces the cached
        // list shown just below.
        settingPresenter.loadAllAddresses(SessionManager.getUserToken(getContext()));
        // May be null when nothing is cached or the cache fails to parse; showAddressSummary
        // treats null as empty.
        addresses = (ArrayList<Address>) readCachedAddresses();
        showAddressSummary(addresses);
        initUserInfo(); //初始化用户信息
        new PhotoUploadController(getContext(), this);
    }

    /**
     * Reads the JSON array text that cacheAddresses stored under the "Address" key. It returns
     * null when the text is empty or is not a valid JSON array.
     */
    private List<Address> readCachedAddresses() {
        String cachedText = PrefsUtils.getStringOrDefault(getContext(), "Address", "");
        if (!TextUtils.isEmpty(cachedText)) {
            try {
                JSONArray array = new JSONArray(cachedText);
                return JsonUtils.parseArray(array, Address.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null; //返回空对象
    }

    /**
     * Only the first address is summarised, as province and city joined by one space; with
     * province "A" and city "B" the row reads "A B". A null or empty list shows the no-address
     * text.
     */
    private void showAddressSummary(ArrayList<Address> addresses) {
        if (CollectionUtils.isNotEmptyList(addresses)) {
            Address address = addresses.get(0);
            addressText.setText(address.getProvince() + " " + address.getCity());
        } else {
            addressText.setText(getString(R.string.personal_setting_no_address));
        }
    }

    private void bindClickListeners() {
        nickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(0);
            }
        });
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.show();
            }
        });
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdayDialog.show();
            }
        });
        zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoneDialog.show();
            }
        });
        accountIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(1);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With saved addresses, the whole list goes to AddressListFragment under the key
                // "data" with request value 2. Otherwise CreateAddressFragment opens with no
                // arguments and value 1.
                if (CollectionUtils.isNotEmptyList(addresses)) {
                    Bundle args = new Bundle();
                    args.putSerializable("data", addresses);
                    pageManager.navigateTo(AddressListFragment.class, args, 2);
                } else {
                    pageManager.navigateTo(CreateAddressFragment.class, null, 1);
                }
            }
        });
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the picker is logged and reported as
                // onPrompt(100116). That code takes the default branch, which hides loading and
                // shows the looked-up message.
                try {
                    CropPicker.pickAndCrop(EditPersonalInfoFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    onPrompt(100116);
                }
            }
        });
    }

    /**
     * Type 0 edits the nickname and 1 the intro; both share the one EditDialogView. Any other type
     * makes the dialog visible with whatever title, text and listener it last had.
     */
    private void showEditDialog(int type) {
        editDialog.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                editDialog.setTitle(getString(R.string.personal_setting_account_nick));
                editDialog.setEditContent(nickText.getText().toString().trim());
                // The listener is replaced on every open, so the callback always writes to the
                // field being edited. A what of 26 closes without change, and any other value
                // commits the input.
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int what, int arg1, Object data) {
                        if (what == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputStr = editDialog.getInputText();
                            // Empty input keeps the old nickname, so this dialog cannot clear it.
                            if (!TextUtils.isEmpty(inputStr)) {
                                nickText.setText(inputStr);
                            }
                            editDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            case 1:
                editDialog.setTitle(getString(R.string.personal_setting_account_intro));
                editDialog.setEditContent(introText.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int what, int arg1, Object data) {
                        if (what == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputStr = editDialog.getInputText();
                            // Input containing a URL is refused with a toast. Returning before the
                            // hide keeps the dialog open so the text can be corrected.
                            if (StringUtils.containsUrl(inputStr)) {
                                showToast(getString(R.string.common_err_forbid_have_http_info));
                                return;
                            }
                            if (!TextUtils.isEmpty(inputStr)) {
                                // The intro is shown as HTML, the same way initUserInfo renders
                                // the stored intro.
                                introText.setText(Html.fromHtml(inputStr));
                            }
                            editDialog.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
        }
    }

    private void setupToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        // A what of 81 saves and 101 leaves the page; other values are ignored.
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int what, int arg1, Object data) {
                if (what == 81) { //保存用户信息
                    saveUserInfo();
                } else if (what == 101) {
                    goBack();
                }
            }
        });
        addToolBar(toolBar);
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setRightTextVisible(View.VISIBLE);
        toolBar.setTitle(getString(R.string.personal_edit_user_info));
    }

    /**
     * Fills every field from the session user and builds the gender and birthday dialogs. When
     * there is no user it returns early, so those two dialogs are not created.
     */
    private void initUserInfo() {
        //初始化用户基本信息
        User user = SessionManager.getCurrentUser();
        if (user == null) {
            LogUtils.error(TAG, "User object is null at initUserInfo()");
            return;
        }
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(user.getId(), user.getAvatar()), avatarImage);
        nickText.setText(StringUtils.nullToEmpty(user.getUsername()));
        // Any gender other than "male" or "female" leaves this null, and a TextView shows null
        // text as empty.
        String gender = null;
        //显示用户性别
        if ("male".equals(user.getGender())) {
            gender = getString(R.string.label_male);
        } else if ("female".equals(user.getGender())) {
            gender = getString(R.string.label_female);
        }
        genderText.setText(gender);
        // A blank intro leaves the row's text unchanged.
        if (StringUtils.isNotBlank(user.getIntro())) {
            introText.setText(Html.fromHtml(user.getIntro()));
        }
        zoneText.setText(StringUtils.nullToEmpty(user.getProvince()) + " " +
                StringUtils.nullToEmpty(user.getLiving_in()));
        showAddressSummary(addresses);
        // The age shown is the user model's value, not one computed from the birthday.
        ageText.setText(String.valueOf(user.getAge()));
        //显示用户出生年月日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The birthday is stored in seconds; multiplying by 1000L makes the product a long, so
        // large values do not overflow int. The date is formatted in the device's default time
        // zone.
        String birthdayStr = dateFormat.format(new Date(user.getBirthday() * 1000L));
        if (StringUtils.isNotBlank(birthdayStr)) {
            // The "yyyy-MM-dd" pattern splits into three parts; for example "1992-07-15" gives
            // birthYear 1992, birthMonth 7 and birthDay 15.
            String[] dateStrArr = birthdayStr.split("-");
            if (CollectionUtils.isNotEmptyArray(dateStrArr)) {
                this.birthYear = Integer.parseInt(dateStrArr[0]);
                if (dateStrArr.length > 1) {
                    this.birthMonth = Integer.parseInt(dateStrArr[1]);
                }
                if (dateStrArr.length > 2) {
                    this.birthDay = Integer.parseInt(dateStrArr[2]);
                }
            }
        }
        //生成单选弹窗中的选项
        final String[] genders = {getString(R.string.label_male), getString(R.string.label_female)};
        // A checked index of -1 starts with no item selected. Picking one shows the label right
        // away and closes the dialog.
        genderDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(genders, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedGender = genders[which];
                        genderText.setText(selectedGender);
                        dialog.cancel();
                    }
                })
                .create();

        //若没有有效的出生年份,默认使用1990年
        if (this.birthYear <= 0) {
            birthYear = 1990;
        }
        //生成用户选择生日日期弹窗
        birthdayDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                birthYear = year;
                birthMonth = month + 1;
                birthDay = dayOfMonth;
                // Age is the difference in years only, with month and day ignored. A date in the
                // current year gives 0, which fails the check, so the age text keeps its old
                // value.
                int age = (DateUtils.getCurrentYear() - birthYear);
                if (age > 0) {
                    ageText.setText(String.valueOf(age));
                }
                LogUtils.debug(TAG, "user new birthday: " + birthYear + "-" + birthMonth + "-" + birthDay);
            }
        }, this.birthYear, this.birthMonth - 1, this.birthDay);
    }

    /**
     * The asset is a JSON object whose keys are province names and whose values are arrays of city
     * names. Each key becomes a Province with its city list and is also added to provinceNames.
     */
    private void initZoneWheel() {
        zoneWheel = new LinkageWheelView(getContext());
        BufferedReader reader = null;
        try {
            InputStream inputStream = getContext().getAssets().open("zone.json");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            // Lines are joined with no separator, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            JSONObject zoneJson = new JSONObject(buffer.toString());
            Iterator<String> iterator = zoneJson.keys();
            while (iterator.hasNext()) {
                Province province = new Province();
                String provinceName = iterator.next();
                province.setName(provinceName);
                List<String> cities = JsonUtils.parseList(zoneJson.get(provinceName).toString(), String.class);
                province.setZones(cities);
                provinces.add(province);
                provinceNames.add(provinceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader and
                    // asset stream.
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The first wheel starts on the first province and the second on that province's first
        // city.
        zoneWheel.setFirstData((ArrayList) provinceNames);
        zoneWheel.getViewWheelFirst().setDefault(0);
        zoneWheel.setSecondData((ArrayList) provinces.get(0).getZones());
        zoneWheel.getViewWheelSecond().setDefault(0);
        zoneWheel.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(final int index, String s) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // provinces and provinceNames are filled in the same order, so a first-wheel
                        // index maps straight into provinces. The bounds check guards against an
                        // index past the parsed list. A province with an empty city list leaves
                        // the second wheel as it was.
                        if (CollectionUtils.isNotEmptyList(provinces) && index < provinces.size()) {
                            List<String> newCity = provinces.get(index).getZones();
                            if (CollectionUtils.isNotEmptyList(newCity)) {
                                zoneWheel.updateSecondData((ArrayList<String>) newCity);
                                zoneWheel.getViewWheelSecond().setDefault(0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSelecting(int i, String s) {

            }
        });
        // Confirm copies both wheel texts into selectedProvince and selectedCity, which
        // saveUserInfo sends. Cancel leaves them unchanged, and they stay null if the user never
        // confirms.
        zoneDialog = DialogUtils.createViewDialog(getContext(), zoneWheel, getString(R.string.common_btn_confirm),
                getString(R.string.common_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProvince = zoneWheel.getFirstText();
                        selectedCity = zoneWheel.getSecondText();
                        zoneText.setText(zoneWheel.getFirstText() + " " + zoneWheel.getSecondText());
                        zoneDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoneDialog.dismiss();
                    }
                });

        zoneWheel.setVisible(true);
    }

    @Override
    public void onHandleData(int type, Object obj) {

    }

    //缓存用户收货地址
    private void cacheAddresses(List<Address> addresses) {
        if (addresses != null) {
            try {
                PrefsUtils.putString(getContext(), "Address", JsonUtils.toJsonArray(addresses).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a new avatar, one call saves every field with 0 in the avatar position. With one,
     * only the upload starts here, and the other fields are saved from onSucceed status 15. The
     * gender sent is the label shown in genderText, and the zone values are the last confirmed
     * wheel picks.
     */
    private void saveUserInfo() {
        if (StringUtils.isBlank(avatarPath)) {
            //若未更换头像,则直接保存其他用户信息
            profilePresenter.setUserInfoWithFlags(SessionManager.getUserToken(getContext()),
                    nickText.getText().toString().trim(), "", genderText.getText().toString().trim(),
                    0, birthYear, birthMonth, birthDay, selectedProvince, selectedCity,
                    introText.getText().toString().trim(), true, true);
        } else {
            //上传头像
            profilePresenter.uploadAvatar(getContext(), SessionManager.getUserToken(getContext()),
                    avatarPath, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after the activity is no longer valid are dropped, so nothing is
        // loaded into it.
        final Activity activity = getActivity();
        if (!ScreenUtils.isActivityValid(activity)) {
            return;
        }
        CropPicker.onCropResult(this, requestCode, resultCode, data, new CropPicker.CropCallback() {
            @Override
            public void onCropped(Uri uri) {
                // The cropped file's path becomes the preview at once and the upload source on the
                // next save.
                avatarPath = uri.getPath();
                if (!TextUtils.isEmpty(avatarPath)) {
                    GlideUtils.loadCenterCropBitmap(activity, avatarPath, avatarImage);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before prepare created the presenters.
        if (profilePresenter != null) {
            profilePresenter.pause();
        }
        if (settingPresenter != null) {
            settingPresenter.onPause();
        }
    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code, but only the default branch shows it.
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            // Code 2 shows the loading indicator, and every other code hides it. Code 11 shows the
            // success toast and closes the activity instead of showing the looked-up message.
            case 2:
                showLoading(true);
                break;
            default:
                showLoading(false);
                if (code == 11) {
                    showToast(getString(R.string.common_modify_succeed));
                    pageManager.closeActivity((Activity) getContext());
                    return;
                }
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        // Status 15 reads the "avatar" int from the bundle and saves the remaining fields with it.
        // Status 1 replaces the address list from "data", shows it and caches it. Other statuses
        // are ignored.
        switch (data.getInt("status")) {
            case 15:
                //使用返回的头像值保存用户信息
                int hasAvatar = data.getInt("avatar");
                profilePresenter.setUserInfo(SessionManager.getUserToken(getContext()),
                        nickText.getText().toString().trim(), "", genderText.getText().toString().trim(),
                        hasAvatar, birthYear, birthMonth, birthDay, selectedProvince, selectedCity,
                        introText.getText().toString().trim(), true);
                break;
            case 1:
                //获取所有的收货地址，填写至"收货地址"设置项
                addresses = (ArrayList<Address>) data.getSerializable("data");
                showAddressSummary(addresses);
                cacheAddresses(addresses);
        }
    }

    @Override
    public void onShowToast(String msg) {

    }
}
