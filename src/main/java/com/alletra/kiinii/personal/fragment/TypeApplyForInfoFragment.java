/*
 * Collects a type-application form of nine setting rows and submits it through PersonalController.
 * Each row's value is held in a String field: prepare fills them from the incoming bundle, and the
 * user edits them through a shared inline input view, two single-choice dialogs and a
 * province/zone wheel picker built from an asset file. The toolbar's right button sends all values
 * at once. The controller reports progress and outcome through onPrompt, which toggles loading,
 * shows a toast and, on code 42, moves to the success page. prepare writes to rows found in
 * bindView, so bindView must run first.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ApplyInfo;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.LinkageWheelView;
import com.alletra.kiinii.personal.view.SettingItemView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Description: 个人资料填写界面
 * <p>
 * TypeApplyForInfoFragment
 */

public class TypeApplyForInfoFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    /**
     * Created in prepare with the application context and this fragment as callback; the toolbar
     * uses it to submit, and onDestroy calls onPause on it.
     */
    private PersonalController applyPresenter;
    private SettingItemView nameItem;
    private SettingItemView brandItem;
    private SettingItemView occupationItem;
    private SettingItemView sellTypeItem;
    private SettingItemView locationItem;
    private SettingItemView emailItem;
    private SettingItemView qqItem;
    private SettingItemView phoneItem;
    private SettingItemView introduceItem;
    /**
     * Form state: these strings are the exact values submitted, null until set from the bundle, a
     * dialog or the picker.
     */
    private String name;
    private String brand;
    private String occupation;
    private String sellType;
    private String province;
    private String city;
    private String email;
    private String qq;
    private String phone;
    private String introduction;
    /**
     * One inline input view shared by name, brand, email, QQ and phone; each open installs a new
     * listener, so only the most recently opened field receives the confirmed text.
     */
    private EditDialogView inputDialog;
    private AlertDialog occupationDialog;
    private AlertDialog sellTypeDialog;
    /**
     * Wraps linkageWheel; its confirm button copies both wheel texts into province and city.
     */
    private MaterialDialog linkageDialog;
    private LinkageWheelView linkageWheel;
    /**
     * Filled in the same loop as provinceNames, so index i in the first wheel always maps to
     * provinces.get(i) and its zones.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();

    /**
     * Copies every ApplyInfo value into the form state and shows it on its row; a blank value
     * shows the row's placeholder prompt instead of the value.
     */
    private void bindApplyInfo(ApplyInfo mApplyInfo) {
        name = mApplyInfo.getName();
        brand = mApplyInfo.getBrand();
        occupation = mApplyInfo.getOccupation();
        sellType = mApplyInfo.getProduct_category();
        province = mApplyInfo.getProvince();
        city = mApplyInfo.getCity();

        email = mApplyInfo.getEmail();
        qq = mApplyInfo.getQq();
        phone = mApplyInfo.getPhone();
        introduction = mApplyInfo.getIntroduction();

        // Each row follows the same rule: blank, meaning null, empty or whitespace per
        // StringUtils.isBlank, shows the prompt resource; otherwise it shows the stored text.
        if (StringUtils.isBlank(name)) {
            nameItem.setItemName(getString(R.string.personal_setting_apply_for_name));
        } else {
            nameItem.setItemName(name);
        }
        if (StringUtils.isBlank(brand)) {
            brandItem.setItemName(getString(R.string.personal_setting_apply_for_brand));
        } else {
            brandItem.setItemName(brand);
        }
        if (StringUtils.isBlank(occupation)) {
            occupationItem.setItemName(getString(R.string.personal_setting_apply_for_who));
        } else {
            occupationItem.setItemName(occupation);
        }
        if (StringUtils.isBlank(sellType)) {
            sellTypeItem.setItemName(getString(R.string.personal_setting_apply_for_sell_type));
        } else {
            sellTypeItem.setItemName(sellType);
        }
        if (StringUtils.isBlank(email)) {
            emailItem.setItemName(getString(R.string.personal_setting_apply_for_email));
        } else {
            emailItem.setItemName(email);
        }
        if (StringUtils.isBlank(qq)) {
            qqItem.setItemName(getString(R.string.personal_setting_apply_for_qq));
        } else {
            qqItem.setItemName(qq);
        }
        if (StringUtils.isBlank(phone)) {
            phoneItem.setItemName(getString(R.string.personal_setting_apply_for_phone));
        } else {
            phoneItem.setItemName(phone);
        }
        // Only the province decides between the prompt and the combined text; the city is appended
        // as held, for example "P C" for province P and city C.
        if (StringUtils.isBlank(province)) {
            locationItem.setItemName(getString(R.string.personal_setting_apply_for_living_in));
        } else {
            locationItem.setItemName(province + " " + city);
        }
        // The introduction goes into the row's content text rather than its item name, with null
        // shown as an empty string.
        introduceItem.setContentText(StringUtils.nullToEmpty(introduction));
    }

    /**
     * All nine rows share the single onClick, which dispatches by comparing view ids.
     */
    private void bindClickListeners() {
        nameItem.setOnClickListener(this);
        brandItem.setOnClickListener(this);
        occupationItem.setOnClickListener(this);
        sellTypeItem.setOnClickListener(this);
        locationItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);
    }

    /**
     * Builds the three pickers once per bindView: the two-wheel province/zone picker from the
     * zone.json asset, then the sell-type and occupation choice dialogs.
     */
    private void initPickers() {
        linkageWheel = new LinkageWheelView(getContext());
        // Declared outside the try so the finally block can close it even when reading or parsing
        // throws.
        BufferedReader bf = null;
        try {
            InputStream in = getContext().getAssets().open("zone.json");
            bf = new BufferedReader(new InputStreamReader(in));
            // Lines are joined without separators; JSON treats newlines as whitespace, so the
            // parse result is unchanged.
            StringBuffer zoneJson = new StringBuffer();
            String line;
            while ((line = bf.readLine()) != null) {
                zoneJson.append(line);
            }
            // Each top-level key becomes a province, and its value is parsed as a list of strings
            // for that province's zones; for example {"A":["a1","a2"]} yields province A with
            // zones a1 and a2.
            JSONObject zoneDatas = new JSONObject(zoneJson.toString());
            Iterator<String> keys = zoneDatas.keys();
            while (keys.hasNext()) {
                Province mProvince = new Province();
                String key = keys.next();
                mProvince.setName(key);
                mProvince.setZones(JsonUtils.parseList(zoneDatas.get(key).toString(), String.class));
                provinces.add(mProvince);

                provinceNames.add(key);
            }
        } catch (Exception e) {
            // A missing asset or malformed JSON is only printed, and the lists keep whatever
            // entries were added before the failure.
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The first wheel starts on province 0 and the second on its first zone; this reads
        // provinces.get(0), so the asset must yield at least one province.
        linkageWheel.setFirstData((ArrayList<String>) provinceNames);
        linkageWheel.getViewWheelFirst().setDefault(0);
        linkageWheel.setSecondData((ArrayList<String>) provinces.get(0).getZones());
        linkageWheel.getViewWheelSecond().setDefault(0);
        // Picking a province swaps the second wheel's data for that province's zones and resets it
        // to the first zone; the update is posted through the host Activity, so the context must
        // be an Activity.
        linkageWheel.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(final int position, String item) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The index is checked against the list size, and a province with no zones
                        // leaves the previous zones showing.
                        if (CollectionUtils.isNotEmptyList(provinces) && position < provinces.size()) {
                            Province mProvince = provinces.get(position);
                            List<String> zones = mProvince.getZones();
                            if (CollectionUtils.isNotEmptyList(zones)) {
                                linkageWheel.updateSecondData((ArrayList<String>) zones);
                                linkageWheel.getViewWheelSecond().setDefault(0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSelecting(int position, String item) {

            }
        });

        // Confirm stores both wheel texts and refreshes the location row; cancel only dismisses,
        // leaving province and city as they were.
        linkageDialog = DialogUtils.createViewDialog(getContext(), linkageWheel,
                getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        province = linkageWheel.getFirstText();
                        city = linkageWheel.getSecondText();
                        locationItem.setItemName(province + " " + city);
                        linkageDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkageDialog.dismiss();
                    }
                });

        // Opens with no item checked (-1); tapping item which stores sellTypes[which], updates the
        // row and closes the dialog at once, with no separate confirm step.
        final String[] sellTypes = getResources().getStringArray(R.array.sell_type);
        sellTypeDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(sellTypes, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sellType = sellTypes[which];
                        sellTypeItem.setItemName(sellType);
                        dialog.cancel();
                    }
                })
                .create();

        // Same pattern as the sell-type dialog, storing the picked entry of array_who as
        // occupation.
        final String[] occupations = getResources().getStringArray(R.array.array_who);
        occupationDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(occupations, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        occupation = occupations[which];
                        occupationItem.setItemName(occupation);
                        dialog.cancel();
                    }
                })
                .create();
    }

    /**
     * Adds the toolbar: title, green right text, and a handler that either leaves the page or
     * submits the form.
     */
    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_type_apply_for_title));
        toolBar.setRightText(getString(R.string.common_commit));
        toolBar.setRightTextColor(getResources().getColor(R.color.common_green_d46e));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int code, int id, Object activity) {
                // 101: left toolbar button, anything else submits the form
                if (code == 101) {
                    goBack();
                } else {
                    // Sends the ten form values as held, with an empty string in the fourth
                    // position, and no local checks; fields never assigned go out as null, and the
                    // result comes back through onPrompt.
                    applyPresenter.submitApply(SessionManager.getUserToken(getContext()),
                            name,
                            brand,
                            "",
                            occupation,
                            sellType,
                            province,
                            city,
                            email,
                            qq,
                            phone,
                            introduction);
                }
            }
        });
    }

    /**
     * Maps click ids to pages: 41 opens the introduction editor with the given bundle, 42 opens
     * the success page; any other id does nothing.
     */
    public void navigateTo(int clickId, Bundle bundle) {
        switch (clickId) {
            case 41:
                pageManager.navigateTo(MoreIntroFragment.class, bundle, 2);
                break;
            case 42:
                pageManager.navigateTo(ApplyForSucceedFragment.class, bundle, 1);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_type_apply_for_info, container, false);
    }

    /**
     * Looks up the nine rows and the inline input view, grays their text, then wires pageManager,
     * listeners, toolbar and pickers; every later step needs these views to be non-null.
     */
    @Override
    public void bindView(View viewRoot, Bundle bundle) {
        nameItem = (SettingItemView) findViewById(R.id.view_apply_for_name);
        brandItem = (SettingItemView) findViewById(R.id.view_apply_for_brand);
        occupationItem = (SettingItemView) findViewById(R.id.view_apply_for_who);
        sellTypeItem = (SettingItemView) findViewById(R.id.view_apply_for_sell_type);
        locationItem = (SettingItemView) findViewById(R.id.view_apply_for_living_in);
        emailItem = (SettingItemView) findViewById(R.id.view_apply_for_email);
        qqItem = (SettingItemView) findViewById(R.id.view_apply_for_qq);
        phoneItem = (SettingItemView) findViewById(R.id.view_apply_for_phone);
        introduceItem = (SettingItemView) findViewById(R.id.view_apply_for_more_introduce);

        inputDialog = (EditDialogView) findViewById(R.id.view_input);

        nameItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        brandItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        occupationItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        sellTypeItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        locationItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        emailItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        qqItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        phoneItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));
        introduceItem.setItemTextColor(getResources().getColor(R.color.common_text_gray));

        // navigateTo uses this pageManager, so it must be set before any row click or success
        // prompt.
        pageManager = PageManager.fromActivity(getBaseActivity());
        bindClickListeners();
        initToolbar();
        // Runs after the rows exist, because the picker callbacks write to locationItem,
        // sellTypeItem and occupationItem.
        initPickers();
    }

    @Override
    public void prepare(Bundle bundle) {
        // The application context is passed so the controller does not hold this fragment's
        // Activity context.
        applyPresenter = new PersonalController(getContext().getApplicationContext(), this);
        applyPresenter.onResume();
        if (BundleUtils.isNotEmpty(bundle)) {
            // The "text" key matches the key onClick uses when opening the introduction page.
            introduction = bundle.getString("text");
            introduceItem.setContentText(StringUtils.nullToEmpty(introduction));
            // When "data" is present, bindApplyInfo runs after the "text" step and overwrites
            // every field, including the introduction just read.
            ApplyInfo mApplyInfo = (ApplyInfo) bundle.getSerializable("data");
            if (mApplyInfo != null) {
                bindApplyInfo(mApplyInfo);
            }
        }
    }

    /**
     * The five text rows share one pattern: clear the input, prefill it with the current value,
     * set the title, show it, and install a listener that hides it and stores the text only on
     * code 25.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == nameItem.getId()) {
            inputDialog.clearInput();
            if (StringUtils.isNotBlank(name)) {
                inputDialog.setEditContent(name);
                nameItem.setItemName(name);
            }
            inputDialog.setTitle(getString(R.string.common_please_type_your_name));
            inputDialog.setVisibility(View.VISIBLE);
            inputDialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View itemRoot, int code, int id, Object activity) {
                    inputDialog.setVisibility(View.GONE);
                    // 25: confirm button of the input dialog
                    if (code == 25) {
                        name = inputDialog.getInputText();
                        if(StringUtils.isBlank(name)){
                            nameItem.setItemName(getString(R.string.personal_setting_apply_for_name));
                        }else {
                            nameItem.setItemName(name);
                        }
                    }
                }
            });
        } else if (v.getId() == brandItem.getId()) {
            inputDialog.clearInput();
            if (StringUtils.isNotBlank(brand)) {
                inputDialog.setEditContent(brand);
                brandItem.setItemName(brand);
            }
            inputDialog.setTitle(getString(R.string.common_please_type_brand));
            inputDialog.setVisibility(View.VISIBLE);
            inputDialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View itemRoot, int code, int id, Object activity) {
                    inputDialog.setVisibility(View.GONE);
                    if (code == 25) {
                        brand = inputDialog.getInputText();
                        if(StringUtils.isBlank(brand)){
                            brandItem.setItemName(getString(R.string.personal_setting_apply_for_brand));
                        }else {
                            brandItem.setItemName(brand);
                        }
                    }
                }
            });
        } else if (v.getId() == occupationItem.getId()) {
            // Opens the occupation choice dialog; the stored value is only redrawn on the row, and
            // the dialog itself opens with nothing checked.
            if (StringUtils.isNotBlank(occupation)) {
                inputDialog.setEditContent(occupation);
                occupationItem.setItemName(occupation);
            }
            occupationDialog.show();
        } else if (v.getId() == sellTypeItem.getId()) {
            if (StringUtils.isNotBlank(sellType)) {
                sellTypeItem.setItemName(sellType);
            }
            // The sell-type dialog opens with nothing checked, whatever value is stored.
            sellTypeDialog.show();
        } else if (v.getId() == locationItem.getId()) {
            // On reopening, the first wheel is moved to the province whose name exactly equals
            // the stored one and the second wheel is reloaded with its zones. If no name matches,
            // both wheels are left as they were.
            if (CollectionUtils.isNotEmptyList(provinces)) {
                if (StringUtils.isNotBlank(province)) {
                    for (int i = 0; i < provinces.size(); i++) {
                        Province mProvince = provinces.get(i);
                        if (mProvince != null && province.compareTo(mProvince.getName()) == 0) {
                            linkageWheel.getViewWheelFirst().setDefault(i);
                            linkageWheel.updateSecondData((ArrayList<String>) mProvince.getZones());
                            break;
                        }
                    }
                    // The location row is redrawn from the stored values before the picker opens,
                    // even when no province name matched.
                    locationItem.setItemName(province + " " + city);
                }
            }
            // The picker is shown even when the province list is empty or the stored province is
            // blank.
            linkageDialog.show();
        } else if (v.getId() == emailItem.getId()) {
            inputDialog.clearInput();
            if (StringUtils.isNotBlank(email)) {
                inputDialog.setEditContent(email);
                emailItem.setItemName(email);
            }
            inputDialog.setTitle(getString(R.string.common_please_type_email));
            inputDialog.setVisibility(View.VISIBLE);
            inputDialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View itemRoot, int code, int id, Object activity) {
                    // Unlike the other fields, the email dialog stays open after a rejected entry.
                    // It hides only after a valid or blank email is accepted or another button is
                    // pressed.
                    if (code == 25) {
                        String input = inputDialog.getInputText();
                        if (StringUtils.isNotBlank(input) && !StringUtils.isEmail(input)) {
                            showToast(getString(R.string.common_err_email_is_illegal));
                            return;
                        }
                        email = input;
                        if(StringUtils.isBlank(email)){
                            emailItem.setItemName(getString(R.string.personal_setting_apply_for_email));
                        }else {
                            emailItem.setItemName(email);
                        }
                        inputDialog.setVisibility(View.GONE);
                    }else {
                        inputDialog.setVisibility(View.GONE);
                    }
                }
            });
        } else if (v.getId() == qqItem.getId()) {
            inputDialog.clearInput();
            if (StringUtils.isNotBlank(qq)) {
                inputDialog.setEditContent(qq);
                qqItem.setItemName(qq);
            }
            inputDialog.setTitle(getString(R.string.common_please_type_qq));
            inputDialog.setVisibility(View.VISIBLE);
            inputDialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View itemRoot, int code, int id, Object activity) {
                    inputDialog.setVisibility(View.GONE);
                    if (code == 25) {
                        qq = inputDialog.getInputText();
                        if(StringUtils.isBlank(qq)){
                            qqItem.setItemName(getString(R.string.personal_setting_apply_for_qq));
                        }else {
                            qqItem.setItemName(qq);
                        }
                    }
                }
            });
        } else if (v.getId() == phoneItem.getId()) {
            inputDialog.clearInput();
            if (StringUtils.isNotBlank(phone)) {
                inputDialog.setEditContent(phone);
                phoneItem.setItemName(phone);
            }
            inputDialog.setTitle(getString(R.string.common_please_type_phone));
            inputDialog.setVisibility(View.VISIBLE);
            inputDialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View itemRoot, int code, int id, Object activity) {
                    inputDialog.setVisibility(View.GONE);
                    if (code == 25) {
                        phone = inputDialog.getInputText();
                        if(StringUtils.isBlank(phone)){
                            phoneItem.setItemName(getString(R.string.personal_setting_apply_for_phone));
                        }else {
                            phoneItem.setItemName(phone);
                        }
                    }
                }
            });
        } else if (v.getId() == introduceItem.getId()) {
            // Opens the introduction page, passing the current text under "text" only when it is
            // non-blank.
            Bundle bundle = new Bundle();
            if (StringUtils.isNotBlank(introduction)) {
                bundle.putString("text", introduction);
            }
            navigateTo(41, bundle);
        }
    }

    /**
     * Data, toast and success callbacks are left empty; all server feedback reaches this page
     * through onPrompt.
     */
    @Override
    public void onHandleData(int code, Object data) {

    }

    @Override
    public void onPrompt(int code) {
        // The message is resolved for every code, although code 2 only shows the loading state and
        // never uses it.
        String mPrompt = RespStatusHandler.getMessage(getContext(), code, "TypeApplyForInfoFragment");
        switch (code) {
            // Code 2 turns loading on; every other code turns it off and shows the resolved
            // message.
            case 2:
                showLoading(true);
                break;
            case 42:
                showLoading(false);
                showToast(mPrompt);
                // Code 42 additionally opens the success page through navigateTo, with no bundle.
                navigateTo(42, null);
                break;
            default:
                showLoading(false);
                showToast(mPrompt);
                break;
        }
    }

    @Override
    public void onShowToast(String toast) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is null if prepare never ran, so it is checked before calling onPause.
        if (applyPresenter != null) {
            applyPresenter.onPause();
        }
    }

    @Override
    public void onSucceed(Bundle data) {

    }
}
