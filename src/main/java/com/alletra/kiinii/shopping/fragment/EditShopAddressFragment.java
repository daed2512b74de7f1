/*
 * Lets the user edit a delivery address (receiver, phone, province and city, street) and send it
 * to the presenter. prepare reads the Address stored under "data" in its Bundle and shows it with
 * fillAddress, which relies on the views that bindView looks up. Each edit writes both the
 * on-screen TextView and the shared address object, so the object always holds what submitAddress
 * will send. Province and city choices come from the zone.json asset, which initZoneData parses
 * into provinces and provinceNames to feed a two-level wheel inside areaDialog. Presenter progress
 * and results come back through onPrompt.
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
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.Province;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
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

public class EditShopAddressFragment extends BaseFragment implements ViewDataHandler, View.OnClickListener {
    private static final String TAG = EditShopAddressFragment.class.getSimpleName();

    /**
     * Created and resumed in prepare and paused in onDestroy.
     */
    private ShopManageController presenter;
    /**
     * The record being edited: stays null unless prepare finds it under "data", and is read or
     * written by every edit callback, the area dialog and submitAddress.
     */
    private Address address;
    /**
     * Rebuilt on every tap of the delete view, so it only refers to the most recent dialog.
     */
    private MaterialDialog deleteDialog;
    // 是否选择为默认收货地址
    private boolean selected = false;
    private TextView consigneeView;
    private TextView phoneView;
    private TextView streetView;
    private TextView locationView;
    private ImageView selectedImage;
    private RelativeLayout consigneeLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout selectedLayout;
    private TextView deleteView;
    /**
     * Two columns: the first lists provinceNames, and the second lists the zones of the province
     * chosen in the first.
     */
    private LinkageWheelView linkageWheel;
    /**
     * Built once in initZoneData and reused each time the location row is tapped.
     */
    private MaterialDialog areaDialog;
    /**
     * One inline editor shared by the receiver, phone and street rows; each showEditDialog call
     * replaces its title, text and click listener.
     */
    private EditDialogView editDialog;
    // 获取解析后的Province
    private List<Province> provinces = new ArrayList<>();
    // 获取一级界面的省数据源
    private List<String> provinceNames = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_create_or_update_address, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        consigneeView = (TextView) findViewById(R.id.tv_setting_consignee);
        phoneView = (TextView) findViewById(R.id.tv_setting_phone);
        streetView = (TextView) findViewById(R.id.tv_setting_street);
        locationView = (TextView) findViewById(R.id.tv_setting_location);
        selectedImage = (ImageView) findViewById(R.id.img_is_selected);
        consigneeLayout = (RelativeLayout) findViewById(R.id.rl_setting_consignee);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_setting_phone);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_setting_location);
        selectedLayout = (RelativeLayout) findViewById(R.id.rl_setting_selected);
        deleteView = (TextView) findViewById(R.id.tv_delete_address);
        // Must exist before initZoneData runs, since that method fills the wheel and wraps it in
        // areaDialog.
        linkageWheel = new LinkageWheelView(getContext());
        editDialog = (EditDialogView) findViewById(R.id.etdlv_user_info);
        pageManager = PageManager.fromActivity(getBaseActivity());

        // The default-address row is hidden, though its click handler is still bound below.
        selectedLayout.setVisibility(View.GONE);
        // Runs before bindClickListeners, so areaDialog is ready before the location row can be
        // tapped.
        initZoneData();
        initToolBar();
        bindClickListeners();
    }

    /**
     * 绑定事件的监听器
     */
    private void bindClickListeners() {
        consigneeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        streetView.setOnClickListener(this);
        selectedLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * 活动编辑信息弹出界面
     */
    private void showEditDialog(int viewId) {
        editDialog.setVisibility(View.VISIBLE);
        switch(viewId) {
            case 0:
                editDialog.setTitle(getString(R.string.personal_setting_consignee));
                editDialog.setEditContent(consigneeView.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int viewId, int position, Object data) {
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String userName = editDialog.getInputText();
                            if (!TextUtils.isEmpty(userName)) {
                                consigneeView.setText(userName);
                                address.setReceiver(userName);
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
                    public void clickView(View v, int viewId, int position, Object data) {
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String phone = editDialog.getInputText();
                            if (!TextUtils.isEmpty(phone)) {
                                phoneView.setText(phone);
                                address.setPhone(phone);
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
                    public void clickView(View v, int viewId, int position, Object data) {
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String street = editDialog.getInputText();
                            if (!TextUtils.isEmpty(street)) {
                                streetView.setText(street);
                                address.setAddress(street);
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
     * 添加 toolBar
     */
    private void initToolBar() {
        // Toolbar id 101 leaves the page and 81 submits; other ids are ignored.
        SgkToolBar editAddressHeader = new SgkToolBar(getContext());
        editAddressHeader.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object obj) {
                if (viewId == 101) {
                    goBack();
                } else if (viewId == 81) {
                    submitAddress();
                }
            }
        });
        addToolBar(editAddressHeader);
        editAddressHeader.setTitle(getString(R.string.personal_setting_update_address));
        editAddressHeader.setRightText(getString(R.string.common_complete));
    }

    /**
     * 填充地址信息
     */
    private void fillAddress(Address address) {
        if (!TextUtils.isEmpty(address.getReceiver())) {
            consigneeView.setText(address.getReceiver());
        }
        if (!TextUtils.isEmpty(address.getPhone())) {
            phoneView.setText(address.getPhone());
        }
        if (!TextUtils.isEmpty(address.getProvince()) && !TextUtils.isEmpty(address.getCity())) {
            locationView.setText(address.getProvince() + " " + address.getCity());
        }
        if (!TextUtils.isEmpty(address.getAddress())) {
            streetView.setText(address.getAddress());
        }
        if (address.isIs_selected()) {
            selectedImage.setImageResource(R.mipmap.ic_button_on);
        } else {
            selectedImage.setImageResource(R.mipmap.ic_button_off);
        }
    }

    /**
     * 获取地区信息
     */
    private void initZoneData() {
        BufferedReader bf = null;
        try {
            InputStream ins = getContext().getAssets().open("zone.json");
            // 创建字符缓冲读取流
            bf = new BufferedReader(new InputStreamReader(ins));
            String line = null;
            // 读取文本，赋值给line
            line = bf.readLine();
            StringBuffer sb = new StringBuffer();
            // 判断line是否为空，不为空，sb便拼接该字符串
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            bf.close();
            // 把文本字符转换为jSON对象
            JSONObject jsonObject = new JSONObject(sb.toString());
            // 得到json对象中name的集合键名
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                Province province = new Province();
                String names = (String) it.next();
                province.setName(names);
                // The value is turned back into JSON text and parsed as a list of strings.
                province.setZones(JsonUtils.parseList(jsonObject.get(names).toString(), String.class));
                provinces.add(province);
                provinceNames.add(names);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // These casts hold because both fields are created as ArrayList; the zone cast also needs
        // JsonUtils.parseList to return an ArrayList.
        linkageWheel.setFirstData((ArrayList<String>)provinceNames);
        // The wheel starts on the first province and its first zone.
        linkageWheel.getViewWheelFirst().setDefault(0);
        linkageWheel.setSecondData((ArrayList<String>)provinces.get(0).getZones());
        linkageWheel.getViewWheelSecond().setDefault(0);
        // When the first wheel settles on a position, its zones replace the second column and the
        // second wheel resets to its first entry. For example, position 3 loads
        // provinces.get(3).getZones(). An out-of-range position or an empty zone list leaves the
        // second wheel as it was.
        linkageWheel.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int position, String context) {
                // Assumes the fragment's context is an Activity; the update is posted to the UI
                // thread before it touches the wheel.
                Activity activity = (Activity) getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CollectionUtils.isNotEmptyList(provinces) && position < provinces.size()) {
                            List<String> cities = provinces.get(position).getZones();
                            if (CollectionUtils.isNotEmptyList(cities)) {
                                linkageWheel.updateSecondData((ArrayList<String>)cities);
                                linkageWheel.getViewWheelSecond().setDefault(0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSelecting(int position, String context) {

            }
        });
        // Confirm copies both wheel texts into address and shows them as "province city"; cancel
        // only dismisses, leaving address untouched.
        areaDialog = DialogUtils.createViewDialog(getContext(), linkageWheel, getString(R.string.common_btn_confirm),
            getString(R.string.common_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    address.setProvince(linkageWheel.getFirstText());
                    address.setCity(linkageWheel.getSecondText());
                    locationView.setText(address.getProvince() + " " + address.getCity());
                    areaDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaDialog.dismiss();
                }
        });
        linkageWheel.setVisible(true);
    }

    /**
     * 提交更新地址
     */
    private void submitAddress() {
        if (TextUtils.isEmpty(address.getReceiver()) || TextUtils.isEmpty(address.getPhone())
                || TextUtils.isEmpty(address.getProvince()) || StringUtils.isBlank(address.getCity())
                || StringUtils.isBlank(address.getAddress())) {
            ToastUtils.show(getContext(), getString(R.string.personal_setting_text_empty));
            return;
        }
        presenter.saveBankAccount(address.getItem_id(), address.getReceiver(), address.getProvince(), address.getCity(),
                address.getAddress(), address.getPhone());
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            address = (Address) savedInstanceState.getSerializable("data");
            if (address != null) {
                fillAddress(address);
            }
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {}

    @Override
    public void onHandleData(int viewId, Object obj) {

    }

    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            case 70:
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == consigneeLayout.getId()) {
            // 点击填写收货人信息
            showEditDialog(0);
        } else if (viewId == phoneLayout.getId()) {
            // 点击填写手机号码信息
            showEditDialog(1);
        } else if(viewId == locationLayout.getId()) {
            // 点击填选择所在地区信息
            areaDialog.show();
        } else if (viewId == streetView.getId()) {
            // 点击填写完整地址
            showEditDialog(2);
        } else if (viewId == selectedLayout.getId()) {
            // 是否默认收货地址信息
            selected = selected ? false : true;
            if (selected) {
                selectedImage.setImageResource(R.mipmap.ic_button_on);
            } else {
                selectedImage.setImageResource(R.mipmap.ic_button_off);
            }
        } else if(viewId == deleteView.getId()) {
            // Both buttons only dismiss the dialog.
            deleteDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.common_attention),
                getString(R.string.common_ask_remove)+"?", getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            deleteDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.pausePage();
        }
    }

    @Override
    public void onShowToast(String msg) {

    }
}
