/*
 * Edits one saved shipping address and either saves or deletes it through a PersonalController.
 * prepare restores the Address from the saved-state bundle under "data" and fills the form. After
 * that, the edit dialog, the province/city picker and the default toggle all write into the shared
 * address field and the isDefaultAddress flag. The toolbar's complete action validates that state
 * and sends it to the presenter, and the delete row asks for confirmation first. Presenter results
 * come back through onPrompt and onSucceed. onSucceed patches the address list cached in
 * preferences under "Address" and returns to the previous page with that list.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.view.LinkageWheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址界面
 */
public class EditAddressFragment extends BaseFragment implements PostDisplayContract,View.OnClickListener {

    /**
     * Used only in onPrompt, where it is passed to RespStatusHandler with the status code.
     */
    private static final String TAG = EditAddressFragment.class.getSimpleName();

    private TextView consigneeText;
    private TextView streetText;
    private TextView locationText;
    private TextView phoneText;
    private ImageView selectedImage;

    private TextView deleteText;
    private RelativeLayout consigneeLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout selectedLayout;
    private EditDialogView editDialog;
    /**
     * The record being edited. It is assigned only in prepare, from the saved-state bundle. The
     * edit dialog and location picker write into it directly, and submitAddress and the delete
     * branch read their values from it.
     */
    private Address address;

    private PersonalController presenter;

    /**
     * Seeded from the address in showAddress and flipped in onClick. It is passed to saveAddress
     * on its own and is never written back into the address object.
     */
    private boolean isDefaultAddress = false;

    private LinkageWheelView linkageWheel;
    private MaterialDialog locationDialog;

    /**
     * Filled in step with provinceNames by initLocationPicker, in the same order. Position i on
     * the first wheel therefore maps to provinces.get(i) when the second wheel is refreshed.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_create_or_update_address, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        consigneeText = (TextView) findViewById(R.id.tv_setting_consignee);
        phoneText = (TextView) findViewById(R.id.tv_setting_phone);
        streetText = (TextView) findViewById(R.id.tv_setting_street);
        locationText = (TextView) findViewById(R.id.tv_setting_location);
        selectedImage = (ImageView) findViewById(R.id.img_is_selected);

        consigneeLayout = (RelativeLayout) findViewById(R.id.rl_setting_consignee);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_setting_phone);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_setting_location);
        selectedLayout = (RelativeLayout) findViewById(R.id.rl_setting_selected);

        deleteText = (TextView) findViewById(R.id.tv_delete_address);
        deleteText.setVisibility(View.VISIBLE);

        // Must exist before initLocationPicker runs, because that method fills this wheel and puts
        // it in the location dialog.
        linkageWheel = new LinkageWheelView(getContext());

        editDialog = (EditDialogView) findViewById(R.id.etdlv_user_info);
        // onSucceed uses pageManager in its update branch to leave the page with a result bundle.
        pageManager = PageManager.fromActivity(getBaseActivity());

        initLocationPicker();

        initToolBar();

        bindClickListeners();
    }


    @Override
    public void prepare(Bundle savedInstanceState) {

        presenter = new PersonalController(getContext().getApplicationContext(), this);

        presenter.onResume();

        // Nothing is restored unless BundleUtils.isNotEmpty accepts the bundle. In that case
        // address stays null and the form keeps the layout's default text.
        if (!BundleUtils.isNotEmpty(savedInstanceState)) {
            return;
        }

        address = (Address) savedInstanceState.getSerializable("data");
        if (address != null) {
            showAddress(address);
        }
    }

    /**
     * Returns null when nothing is stored under "Address" or the stored text fails to parse as a
     * JSON array. Both callers in onSucceed check for null.
     */
    private List<Address> loadAddresses() {
        String addressJson = PrefsUtils.getStringOrDefault(getContext(), "Address", "");
        if (TextUtils.isEmpty(addressJson)) {
            return null;
        }
        try {
            JSONArray addresses = new JSONArray(addressJson);
            return JsonUtils.parseArray(addresses, Address.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null list is ignored, so the stored string stays as it was. A serialization failure is
     * only logged and nothing is written.
     */
    private void saveAddresses(List<Address> addressList) {
        if (addressList == null) {
            return;
        }
        try {
            PrefsUtils.putString(getContext(), "Address", JsonUtils.toJsonArray(addressList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void bindClickListeners() {
        consigneeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        // The street row registers its TextView rather than a layout, so onClick matches it by
        // streetText's id.
        streetText.setOnClickListener(this);
        selectedLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }


    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int action, int index, Object extra) {
                // 101: left (back) item, 81: right (complete) item
                if (action == 101) {
                    goBack();
                } else if (action == 81) {
                    submitAddress();
                }
            }
        });

        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_update_address));
        toolBar.setRightText(getString(R.string.common_complete));
    }

    /**
     * One EditDialogView serves three fields: 0 is the consignee, 1 is the phone and 2 is the
     * street. Each call replaces the title, the prefilled text and the click listener, so only the
     * listener for the last opened field is active.
     */
    private void showEditDialog(int itemId) {
        editDialog.setVisibility(View.VISIBLE);
        switch (itemId) {
            case 0:
                editDialog.setTitle(getString(R.string.personal_setting_consignee));
                editDialog.setEditContent(consigneeText.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int action, int index, Object extra) {
                        // Action 26 hides the dialog without touching the text or the address.
                        // Every other action is treated as confirming the input.
                        if (action == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputContent = editDialog.getInputText();
                            // Empty input keeps the dialog open and reports code 100079 through
                            // onPrompt. For any code other than 2, onPrompt hides loading and
                            // shows the looked-up message as a toast.
                            if (!TextUtils.isEmpty(inputContent)) {
                                consigneeText.setText(inputContent);
                                // Both the label and the model are updated, because submitAddress
                                // validates and sends the model, not the label.
                                address.setReceiver(inputContent);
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
                editDialog.setEditContent(phoneText.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int action, int index, Object extra) {
                        if (action == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputContent = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputContent)) {
                                phoneText.setText(inputContent);
                                address.setPhone(inputContent);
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
                editDialog.setEditContent(streetText.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {
                    @Override
                    public void clickView(View v, int action, int index, Object extra) {
                        if (action == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputContent = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputContent)) {
                                streetText.setText(inputContent);
                                address.setAddress(inputContent);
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


    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with the id of a view bound in bindView. The chain
        // runs in order, so the first matching branch handles the click.
        int id = v.getId();
        if (id == consigneeLayout.getId()) {
            showEditDialog(0);
        } else if (id == phoneLayout.getId()) {
            showEditDialog(1);
        } else if (id == streetText.getId()) {
            showEditDialog(2);
        } else if (id == locationLayout.getId()) {
            locationDialog.show();
        } else if (id == selectedLayout.getId()) {
            // This flips only the local flag and icon. The flag is what submitAddress sends as the
            // default setting.
            isDefaultAddress = !isDefaultAddress;
            if (isDefaultAddress) {
                selectedImage.setImageResource(R.mipmap.ic_button_on);
            } else {
                selectedImage.setImageResource(R.mipmap.ic_button_off);
            }

        } else if (id == deleteText.getId()) {
            // The delete request is sent only from the positive button. A successful result
            // arrives in onSucceed with status 7.
            new AlertDialog
                    .Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.common_delete)
                    .setMessage(R.string.common_ask_remove)
                    .setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // With no address restored, confirming only closes the dialog and
                            // sends no request.
                            if (address != null) {
                                presenter.deleteAddress(getContext(), SessionManager.getUserToken(getContext()), address
                                        .getId());
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    private void initLocationPicker() {
        // The whole zone.json asset is read into one string, line by line. readLine drops line
        // breaks, which JSON parsing does not need.
        BufferedReader nameReader = null;
        try {
            InputStream nameStream = getContext().getAssets().open("zone.json");
            nameReader = new BufferedReader(new InputStreamReader(nameStream));
            String singleName;
            StringBuffer jsonBuff = new StringBuffer();
            while ((singleName = nameReader.readLine()) != null) {
                jsonBuff.append(singleName);
            }
            // Each key of the top-level object is a province name and each value is an array of
            // zone strings. The order comes from the iteration of keys().
            JSONObject obj = new JSONObject(jsonBuff.toString());
            Iterator<String> provincesIter = obj.keys();
            while (provincesIter.hasNext()) {
                Province province = new Province();
                String provinceKey = provincesIter.next();
                province.setName(provinceKey);
                List<String> zones = JsonUtils.parseList(obj.get(provinceKey).toString(), String.class);
                province.setZones(zones);
                provinces.add(province);
                provinceNames.add(provinceKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (nameReader != null) {
                try {
                    nameReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The casts hold because both fields are created as ArrayList. Both wheels start at index
        // 0, showing the first province and that province's zones.
        linkageWheel.setFirstData((ArrayList<String>) provinceNames);
        linkageWheel.getViewWheelFirst().setDefault(0);
        linkageWheel.setSecondData((ArrayList<String>) provinces.get(0).getZones());
        linkageWheel.getViewWheelSecond().setDefault(0);
        linkageWheel.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(final int position, String s) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the position falls outside provinces, or the chosen province has no
                        // zones, the second wheel keeps the zones it already shows.
                        if (CollectionUtils.isNotEmptyList(provinces) && position < provinces.size()) {
                            List<String> zones = provinces.get(position).getZones();
                            if (CollectionUtils.isNotEmptyList(zones)) {
                                linkageWheel.updateSecondData((ArrayList<String>) zones);
                                linkageWheel.getViewWheelSecond().setDefault(0);
                            }
                        }
                    }
                });

            }

            // Only onSelected refreshes the second wheel; intermediate positions reported here are
            // ignored.
            @Override
            public void onSelecting(int i, String s) {

            }
        });
        locationDialog = DialogUtils.createViewDialog(getContext(),
                linkageWheel, getString(R.string
                        .common_btn_confirm), getString(R.string.common_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming copies the current text of both wheels into the address. The
                        // label joins them with a space, e.g. province "A" and city "B" show as "A
                        // B".
                        address.setProvince(linkageWheel.getFirstText());
                        address.setCity(linkageWheel.getSecondText());
                        locationText.setText(address.getProvince() + " " + address.getCity());
                        locationDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        locationDialog.dismiss();
                    }
                });
        linkageWheel.setVisible(true);
    }


    /**
     * Results from the presenter arrive through onPrompt and onSucceed, so this callback and
     * onShowToast are left empty.
     */
    @Override
    public void onHandleData(int status, Object result) {

    }

    @Override
    public void onShowToast(String errorMessage) {

    }

    /**
     * Empty fields leave the layout's existing text in place. The location line is set only when
     * both province and city are non-empty.
     */
    private void showAddress(Address address) {
        if (!TextUtils.isEmpty(address.getReceiver())) {
            consigneeText.setText(address.getReceiver());
        }
        if (!TextUtils.isEmpty(address.getPhone())) {
            phoneText.setText(address.getPhone());
        }
        if (!TextUtils.isEmpty(address.getProvince()) && !TextUtils.isEmpty(address.getCity())) {
            locationText.setText(address.getProvince() + " " + address.getCity());
        }
        if (!TextUtils.isEmpty(address.getAddress())) {
            streetText.setText(address.getAddress());
        }
        isDefaultAddress = address.isIs_selected();
        if (isDefaultAddress) {
            selectedImage.setImageResource(R.mipmap.ic_button_on);
        } else {
            selectedImage.setImageResource(R.mipmap.ic_button_off);
        }
    }

    /**
     * Receiver, phone and province are checked with TextUtils.isEmpty, while city and street use
     * StringUtils.isBlank. Any failed check shows one toast and sends nothing. The address id is
     * sent along with the fields, and the default flag comes from isDefaultAddress rather than
     * from the address.
     */
    private void submitAddress() {

        if (TextUtils.isEmpty(address.getReceiver()) || TextUtils.isEmpty(address.getPhone()) || TextUtils.isEmpty
                (address.getProvince()) || StringUtils.isBlank(address.getCity()) || StringUtils.isBlank(address
                .getAddress())) {
            ToastUtils.show(getContext(), getString(R.string.personal_setting_text_empty));
            return;
        }

        presenter.saveAddress(SessionManager.getUserToken(getContext()), address.getId(), address.getReceiver(),
                address.getProvince(), address.getCity(), address.getAddress(), address.getPostal_code(), address
                        .getPhone(), isDefaultAddress);

    }


    /**
     * Called both by the presenter with status codes and locally with 100079 when the edit dialog
     * gets empty input.
     */
    @Override
    public void onPrompt(int errorCode) {

        // TAG is passed along with the code when looking up the message.
        String errorMessage = RespStatusHandler.getMessage(getContext(), errorCode, TAG);

        // code 2 means loading is in progress
        if (errorCode != 2)
            showLoading(false);
        if (errorCode == 2) {
            showLoading(true);
        } else {
            showToast(errorMessage);
        }

    }

    @Override
    public void onSucceed(Bundle result) {

        int actionType = result.getInt("status");
        // 1: address updated, 7: address deleted
        switch (actionType) {
            case 1:

                // The list is reloaded from preferences, not kept in memory, so the patch applies
                // to the latest stored copy.
                List<Address> addressList = loadAddresses();
                Address changedAddress = (Address) result.getSerializable("data");
                if (changedAddress != null && addressList != null) {
                    // When the saved address is the default, every cached entry is cleared first,
                    // and the replacement then carries the new flag. Example: with A marked
                    // default and B saved as default, A becomes false and B's entry becomes true,
                    // leaving B as the only default.
                    if (changedAddress.isIs_selected()) {
                        for (int index = 0; index < addressList.size(); index++) {
                            addressList.get(index).setIs_selected(false);
                        }
                    }
                    for (int changedIndex = 0; changedIndex < addressList.size(); changedIndex++) {
                        // The matching entry is replaced at the same index, so the list order is
                        // kept. If no id matches, the list is saved and returned without the
                        // changed address.
                        if (changedAddress.getId() == addressList.get(changedIndex).getId()) {
                            addressList.remove(changedIndex);
                            addressList.add(changedIndex, changedAddress);
                            break;
                        }
                    }
                }

                // The bundle is built even when the list is null, in which case saveAddresses
                // writes nothing and "data" holds null.
                saveAddresses(addressList);
                result = new Bundle();
                result.putInt("from_page", 59);
                result.putSerializable("data", (Serializable) addressList);
                pageManager.goBack(result);
                break;


            case 7:

                // Only the first entry whose id equals the edited address's id is removed. The
                // rest of the list keeps its order.
                addressList = loadAddresses();
                if (addressList != null) {
                    for (int deleteIndex = 0; deleteIndex < addressList.size(); deleteIndex++) {
                        if (address.getId() == addressList.get(deleteIndex).getId()) {
                            addressList.remove(deleteIndex);
                            break;
                        }
                    }
                }

                saveAddresses(addressList);
                result = new Bundle();
                result.putInt("from_page", 59);
                result.putSerializable("data", (Serializable) addressList);
                // The delete branch leaves through goBackWithBundle, whereas the update branch
                // goes through pageManager.goBack.
                goBackWithBundle(result);

                break;
        }
    }







    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.onResume in prepare. The null check covers the case where the
        // fragment is destroyed before prepare has created the presenter.
        if (presenter!=null){
            presenter.onPause();
        }
    }
}
