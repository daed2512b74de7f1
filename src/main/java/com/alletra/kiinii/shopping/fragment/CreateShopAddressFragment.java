/*
 * Collects a new shop address and submits it. Consignee, phone and street are edited one at a time
 * through a single shared inline EditDialogView, which writes back into the text of the row that
 * opened it. Province and zone come from two linked wheels in a picker dialog filled from the
 * zone.json asset. The toolbar's complete action sends the current texts and the last confirmed
 * province and zone to ShopManageController, and prompt code 72 then closes the page. The
 * presenter is resumed in prepare and paused in onDestroy.
 */
package com.alletra.kiinii.shopping.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.view.LinkageWheelView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Receives presenter prompts through ViewDataHandler; the data and string callbacks are left
 * empty.
 */
public class CreateShopAddressFragment extends BaseFragment implements ViewDataHandler {

    private static final String TAG = CreateShopAddressFragment.class.getSimpleName();
    private TextView consigneeView;//收货人
    private TextView phoneView;//手机号
    private TextView streetView;//街道
    private TextView locationView;//省市区
    private RelativeLayout consigneeRow;
    private RelativeLayout phoneRow;
    private RelativeLayout locationRow;
    /**
     * Hidden in bindView, so this page shows no selection row.
     */
    private RelativeLayout selectedRow;
    private LinkageWheelView linkageWheel;
    /**
     * provinces and provinceNames are filled together in the same order, so one first-wheel
     * position indexes both lists.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    private EditDialogView editDialog;
    private MaterialDialog pickerDialog;
    /**
     * confirmedProvince and confirmedZone hold the last picker confirmation and stay null until
     * the user confirms once.
     */
    private String confirmedProvince;
    private String confirmedZone;
    private ShopManageController addressPresenter;

    /**
     * pausePage pairs with the resumePage call in prepare; the null check covers a fragment
     * destroyed before prepare ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressPresenter != null) {
            addressPresenter.pausePage();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_create_or_update_address, container, false);
    }

    /**
     * Code 2 shows the loading indicator. Code 72 hides it, shows the message and leaves the page.
     * Any other code hides it and shows the message.
     */
    @Override
    public void onPrompt(int code) {
        final String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            case 72:
                showLoading(false);
                showToast(message);
                goBack();
                break;
            default:
                showLoading(false);
                showToast(message);
                break;
        }
    }

    /**
     * Messages passed as plain strings are not shown on this page.
     */
    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    /**
     * The wheel must exist before loadZoneData runs, because that method fills it and builds
     * pickerDialog. setupClickListeners runs afterwards, so the location row never opens a missing
     * dialog. The location text starts as the choose-location hint until a confirmation replaces
     * it.
     */
    @Override
    public void bindView(View convertView, Bundle savedInstanceState) {
        consigneeView = (TextView) findViewById(R.id.tv_setting_consignee);
        phoneView = (TextView) findViewById(R.id.tv_setting_phone);
        streetView = (TextView) findViewById(R.id.tv_setting_street);
        locationView = (TextView) findViewById(R.id.tv_setting_location);
        ImageView imgIsSelected = (ImageView) findViewById(R.id.img_is_selected);
        consigneeRow = (RelativeLayout) findViewById(R.id.rl_setting_consignee);
        phoneRow = (RelativeLayout) findViewById(R.id.rl_setting_phone);
        locationRow = (RelativeLayout) findViewById(R.id.rl_setting_location);
        selectedRow = (RelativeLayout) findViewById(R.id.rl_setting_selected);
        linkageWheel = new LinkageWheelView(getContext());
        editDialog = (EditDialogView) findViewById(R.id.etdlv_user_info);
        //PageManager
        pageManager = PageManager.fromActivity(getBaseActivity());
        selectedRow.setVisibility(View.GONE);
        locationView.setText(getString(R.string.personal_setting_chose_location));
        //初始化省市区数据
        loadZoneData();
        setupToolbar();
        setupClickListeners();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        addressPresenter = new ShopManageController(getContext().getApplicationContext(), this);
        addressPresenter.resumePage();
    }

    @Override
    public void onHandleData(int ofType, Object data) {

    }

    /**
     * 保存店铺地址
     */
    private void saveAddress() {
        // Texts are trimmed before submission, and the consignee text is sent as the shop manager.
        final String shopManager = consigneeView.getText().toString().trim();
        final String phone = phoneView.getText().toString().trim();
        final String street = streetView.getText().toString().trim();
        // Province and zone are the ones last confirmed in the picker dialog, null until then. No
        // field is checked here.
        addressPresenter.submitShopApplication(shopManager, confirmedProvince, confirmedZone, street, phone);
    }

    /**
     * 设置点击事件
     */
    private void setupClickListeners() {
        // Types 0, 1 and 2 pick which text the shared edit dialog edits; the street dialog opens
        // from a tap on its text view rather than on a row.
        consigneeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(0);
            }
        });
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(1);
            }
        });
        locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.show();
            }
        });
        streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(2);
            }
        });
    }

    /**
     * 显示编辑对话框
     *
     * @param type
     */
    private void showEditDialog(int type) {
        editDialog.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                editDialog.setTitle(getString(R.string.personal_setting_consignee));
                editDialog.setEditContent(consigneeView.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int dataType, int position, Object data) {
                        if (dataType == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputText = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputText)) {
                                consigneeView.setText(inputText);
                                editDialog.setVisibility(View.INVISIBLE);
                            } else {
                                onPrompt(100079);
                            }
                        }
                    }
                });
                break;
            case 1:
                editDialog.setTitle(getString(R.string.personal_setting_phone));
                editDialog.setEditContent(phoneView.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int dataType, int position, Object data) {
                        if (dataType == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputText = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputText)) {
                                phoneView.setText(inputText);
                                editDialog.setVisibility(View.INVISIBLE);
                            } else {
                                onPrompt(100079);
                            }
                        }
                    }
                });
                break;
            case 2:
                editDialog.setTitle(getString(R.string.personal_setting_street));
                editDialog.setEditContent(streetView.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int dataType, int position, Object data) {
                        if (dataType == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputText = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputText)) {
                                streetView.setText(inputText);
                                editDialog.setVisibility(View.INVISIBLE);
                            } else {
                                onPrompt(100079);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置toolbar
     */
    private void setupToolbar() {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        // dataType 101 leaves without saving, and dataType 81 submits through saveAddress.
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int dataType, int position, Object data) {
                if (dataType == 101) {
                    goBack();
                } else if (dataType == 81) {
                    saveAddress();
                }
            }
        });
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.buy_create_new_shop_address));
        sgkToolBar.setRightText(getString(R.string.common_complete));
    }

    /**
     * 加载省市区数据
     */
    private void loadZoneData() {
        // The whole asset is read line by line into one string, with line breaks dropped. That
        // string is parsed as a JSON object whose keys are province names and whose values are
        // lists of zone names, and each key yields one Province. Any exception is printed and
        // stops parsing, leaving whatever provinces were already added. The finally block closes
        // the stream in every case.
        InputStream zoneJson = null;
        try {
            zoneJson = getContext().getAssets().open("zone.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(zoneJson));
            StringBuffer buffer = new StringBuffer();
            String eachLine = null;
            while ((eachLine = reader.readLine()) != null) {
                buffer.append(eachLine);
            }
            reader.close();
            JSONObject jsonObject = new JSONObject(buffer.toString());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                Province province = new Province();
                String key = keys.next();
                province.setName(key);
                // Each value is serialised back with toString and parsed by JsonUtils into a list
                // of strings.
                List<String> zones = JsonUtils.parseList(jsonObject.get(key).toString(), String.class);
                province.setZones(zones);
                provinces.add(province);
                provinceNames.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zoneJson != null) {
                try {
                    zoneJson.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The first column starts at the first province, and the second column at that province's
        // zones, both at position 0.
        linkageWheel.setFirstData((ArrayList<String>) provinceNames);
        linkageWheel.getViewWheelFirst().setDefault(0);
        linkageWheel.setSecondData((ArrayList<String>) provinces.get(0).getZones());
        linkageWheel.getViewWheelSecond().setDefault(0);
        // Choosing a province posts the update to the UI thread, replaces the second column with
        // that province's zones and resets it to position 0. A position past the list, or a
        // province without zones, leaves the second column as it was.
        linkageWheel.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(final int position, String item) {
                Activity activity = (Activity) getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CollectionUtils.isNotEmptyList(provinces)) {
                            if (position < provinces.size()) {
                                List<String> zones = provinces.get(position).getZones();
                                if (CollectionUtils.isNotEmptyList(zones)) {
                                    linkageWheel.updateSecondData((ArrayList<String>) zones);
                                    linkageWheel.getViewWheelSecond().setDefault(0);
                                }
                            }
                        }
                    }
                });
            }

            // Intermediate positions while scrolling trigger nothing.
            @Override
            public void onSelecting(int position, String item) {

            }
        });
        // Confirm shows both names in the location row, separated by a space, and stores them for
        // saveAddress. Cancel only dismisses the dialog, leaving the earlier confirmation in
        // place.
        pickerDialog = DialogUtils.createViewDialog(getContext(), linkageWheel, getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String firstText = linkageWheel.getFirstText();
                final String secondText = linkageWheel.getSecondText();
                locationView.setText(firstText + " " + secondText);
                confirmedProvince = firstText;
                confirmedZone = secondText;
                pickerDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        linkageWheel.setVisible(true);
    }

}
