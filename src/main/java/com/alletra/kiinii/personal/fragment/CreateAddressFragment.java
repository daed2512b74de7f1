/*
 * Builds the form for a new delivery address and hands the saved result back to the previous page.
 * The consignee, phone and street fields are all edited in one shared EditDialogView overlay.
 * Province and zone come from a two-level LinkageWheelView, filled from the zone.json asset and
 * shown inside locationDialog, and a toggle sets isSelected. The toolbar's confirm action runs
 * submitAddress, which validates the fields and calls presenter.saveAddress; the presenter answers
 * through onSucceed and onPrompt. On success the new address is put at the head of the address
 * list cached as JSON in preferences, and that list is returned with the page result.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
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
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.WheelView;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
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

/**
 *
 * 新建地址
 */

public class CreateAddressFragment extends BaseFragment implements PostDisplayContract {

    private PersonalController presenter;

    /**
     * Starts true, so a new address is flagged as selected unless the user toggles it off; the
     * value drives selectedIcon and is sent as the last argument of saveAddress.
     */
    private boolean isSelected = true;
    private TextView consigneeText;
    private TextView phoneText;
    private TextView streetText;
    private TextView locationText;
    private ImageView selectedIcon;

    private RelativeLayout consigneeLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout selectedLayout;

    private LinkageWheelView linkageWheelView;
    private EditDialogView editDialog;
    private MaterialDialog locationDialog;
    /**
     * provinces and provinceNames are filled in the same loop, so index i of provinceNames is the
     * name of provinces.get(i); the first wheel's selected index is used to index provinces.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<String> provinceNames = new ArrayList<>();
    /**
     * confirmedProvince and confirmedZone stay null until the picker's confirm button is pressed;
     * submitAddress relies on the placeholder check on locationText to avoid sending them unset.
     */
    private String confirmedProvince;
    private String confirmedZone;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_create_or_update_address, container, false);
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {

        consigneeText = (TextView) findViewById(R.id.tv_setting_consignee);
        phoneText = (TextView) findViewById(R.id.tv_setting_phone);
        streetText = (TextView) findViewById(R.id.tv_setting_street);
        locationText = (TextView) findViewById(R.id.tv_setting_location);
        selectedIcon = (ImageView) findViewById(R.id.img_is_selected);

        consigneeLayout = (RelativeLayout) findViewById(R.id.rl_setting_consignee);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_setting_phone);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_setting_location);
        selectedLayout = (RelativeLayout) findViewById(R.id.rl_setting_selected);

        linkageWheelView = new LinkageWheelView(getContext());
        editDialog = (EditDialogView) findViewById(R.id.etdlv_user_info);

        pageManager = PageManager.fromActivity(getBaseActivity());

        // submitAddress compares locationText with this same placeholder string to detect that no
        // location was confirmed yet.
        locationText.setText(getString(R.string.personal_setting_chose_location));

        // locationDialog is created inside initLocationWheel, and the location row's click
        // listener shows it, so this call must come before bindClickListeners.
        initLocationWheel();
        initToolBar();
        bindClickListeners();
    }

    private void bindClickListeners() {

        consigneeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditDialog(0);
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(1);
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                locationDialog.show();
            }
        });

        streetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(2);
            }
        });

        selectedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon to match; nothing is sent until
                // submit.
                isSelected = !isSelected;
                if (isSelected) {
                    selectedIcon.setImageResource(R.mipmap.ic_button_on);
                } else {
                    selectedIcon.setImageResource(R.mipmap.ic_button_off);
                }
            }
        });
    }

    /**
     * type 0 edits the consignee, 1 the phone, 2 the street; any other value shows the overlay
     * without setting a title, content or listener. Each case prefills the overlay with the
     * field's current trimmed text and replaces the overlay's listener, so only the field opened
     * last receives the result.
     */
    private void showEditDialog(int type) {
        editDialog.setVisibility(View.VISIBLE);

        switch (type) {
            case 0:
                editDialog.setTitle(getString(R.string.personal_setting_consignee));
                editDialog.setEditContent(consigneeText.getText().toString().trim());
                editDialog.setOnClick(new SgkItemClickListener() {

                    @Override
                    public void clickView(View v, int viewId, int position, Object result) {
                        // viewId 26 hides the overlay and leaves the field unchanged; any other id
                        // tries to commit the input.
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputTxt = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputTxt)) {
                                consigneeText.setText(inputTxt);
                                editDialog.setVisibility(View.INVISIBLE);
                            } else {
                                // Empty input keeps the overlay open and reports status 100079
                                // through onPrompt, which hides loading and toasts its message.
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
                    public void clickView(View v, int viewId, int position, Object result) {
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputTxt = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputTxt)) {
                                phoneText.setText(inputTxt);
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
                    public void clickView(View v, int viewId, int position, Object result) {
                        if (viewId == 26) {
                            editDialog.setVisibility(View.INVISIBLE);
                        } else {
                            String inputTxt = editDialog.getInputText();
                            if (!TextUtils.isEmpty(inputTxt)) {
                                streetText.setText(inputTxt);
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


    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object result) {
                // viewId 101 leaves the page without saving; 81 runs validation and submission;
                // other ids are ignored.
                if (viewId == 101) {
                    goBack();
                } else if (viewId == 81) {
                    submitAddress();
                }

            }
        });

        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_create_new_address));
        toolBar.setRightText(getString(R.string.common_complete));

    }

    /**
     * Reads the whole asset into one string, joining lines without separators, then treats each
     * top-level JSON key as a province name and its value as a list of zone names. Any read or
     * parse exception is only logged, leaving whatever provinces were added before it.
     */
    private void initLocationWheel() {

        try {
            AssetManager assetManager = getContext().getAssets();
            InputStream in = assetManager.open("zone.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuffer stringBuffer = new StringBuffer();
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
            } finally {
                reader.close();
            }

            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
            Iterator<String> it =jsonObject.keys();
            while (it.hasNext()){
                Province province = new Province();
                String key = it.next(); //获得key
                province.setName(key);
                List<String> list = JsonUtils.parseList(jsonObject.get(key).toString(), String.class);
                province.setZones(list);
                provinces.add(province);
                provinceNames.add(key);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The wheels start on the first province and that province's zones, both at index 0.
        linkageWheelView.setFirstData((ArrayList<String>) provinceNames);
        linkageWheelView.getViewWheelFirst().setDefault(0);
        linkageWheelView.setSecondData((ArrayList<String>) provinces.get(0).getZones());
        linkageWheelView.getViewWheelSecond().setDefault(0);

        linkageWheelView.getViewWheelFirst().setOnSelectListener(new WheelView.OnSelectListener() {

            @Override
            public void onSelecting(int id, String text) {

            }

            // id is the province index chosen in the first wheel; for example picking index 2
            // loads provinces.get(2)'s zones into the second wheel and resets it to its first
            // zone. If the list is empty, the index is out of range or the province has no zones,
            // the second wheel keeps its previous data.
            @Override
            public void onSelected(final int id, String text) {


                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CollectionUtils.isNotEmptyList(provinces)) {
                            if (id < provinces.size()) {
                                List<String> secondlist = provinces.get(id).getZones();
                                if (CollectionUtils.isNotEmptyList(secondlist)) {
                                    linkageWheelView.updateSecondData((ArrayList<String>) secondlist);
                                    linkageWheelView.getViewWheelSecond().setDefault(0);
                                }
                            }
                        }
                    }
                });
            }
        });

        // The confirm listener copies the wheels' current texts into confirmedProvince and
        // confirmedZone and shows them joined by one space, such as a province followed by a zone.
        // Cancel only dismisses, keeping any earlier confirmed values and label.
        locationDialog = DialogUtils.createViewDialog(getContext(),
                                               linkageWheelView,
                                               getString(R.string.common_btn_confirm),
                                               getString(R.string.common_btn_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        confirmedProvince = linkageWheelView.getFirstText();
                        confirmedZone = linkageWheelView.getSecondText();
                        locationText.setText(confirmedProvince + " " + confirmedZone);
                        locationDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        locationDialog.dismiss();
                    }
                });

        linkageWheelView.setVisible(true);
    }


    /**
     * 校验地址信息并提交
     */
    private void submitAddress() {

        // All four values are trimmed; the location check compares against the placeholder text
        // instead of emptiness, since locationText is never empty after bindView.
        String addressee = consigneeText.getText().toString().trim();
        String phone = phoneText.getText().toString().trim();
        String city = locationText.getText().toString().trim();
        String address = streetText.getText().toString().trim();

        if (TextUtils.isEmpty(addressee) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address) || city.equals(getString(R.string.personal_setting_chose_location))) {
            // Status 100099 is reported and no request is made when any field is missing or no
            // location was confirmed.
            onPrompt(100099);
            return;
        } else {

            // Province and zone are the ones last confirmed in the picker, as shown in locationText.
            // The -1 and "-1" are passed as given.
            presenter.saveAddress(SessionManager.getUserToken(getContext()), -1, addressee, confirmedProvince,
                                  confirmedZone, address, "-1", phone, isSelected);
        }

    }


    @Override
    public void prepare(Bundle savedInstanceState) {
        // The presenter gets the application context and this fragment as its display; onResume
        // here is paired with onPause in onDestroy.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();
    }

    @Override
    public void onHandleData(int what, Object result) {

    }

    @Override
    public void onSucceed(Bundle data) {
        int status = data.getInt("status");
        // Only status 1 is handled as a saved address; every other status shows the
        // creation-failed toast.
        if (status == 1) {
            Bundle bundle = new Bundle();

            Address address = (Address) data.getSerializable("data");
            // A missing address returns without navigating or touching the cache.
            if (address == null) {
                return;
            }

            // This local shadows the field and reads the flag from the address the server
            // returned.
            boolean isSelected = address.isIs_selected();

            // loadAddressList returns null when nothing is stored or the JSON fails to parse,
            // which the branch below handles by starting a new list.
            ArrayList<Address> addressList = (ArrayList<Address>) loadAddressList();
            // If the new address is selected, every cached entry is cleared first so at most the
            // new one stays selected. Example: cached [A(selected), B] plus a selected C becomes
            // [C(selected), A, B] with A and B unselected.
            if( isSelected && CollectionUtils.isNotEmptyList(addressList)){
                for(int i=0; i<addressList.size(); i++){
                    addressList.get(i).setIs_selected(false);
                }
            }

            if (addressList != null) {
                addressList.add(0, address);

            } else {
                addressList = new ArrayList<>();
                addressList.add(0, address);
            }

            // The updated list is written back under the same "Address" key that loadAddressList
            // reads.
            saveAddressList(addressList);

            // The page returned to receives the full list under "data" and the value 56 under
            // "from_page".
            bundle.putSerializable("data", addressList);
            bundle.putInt("from_page", 56);

            pageManager.goBack(bundle);

        } else {
            ToastUtils.show(getContext(), getString(R.string.personal_create_address_failed));
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onPrompt(int status) {
        // Status 2 only shows the loading indicator; any other status hides it and toasts the
        // message RespStatusHandler resolves for that status under this class's simple name.
        String msg = RespStatusHandler.getMessage(getContext(), status, CreateAddressFragment.class.getSimpleName());
        switch (status) {
            case 2://启动加载效果
                showLoading(true);
                break;
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    private List<Address> loadAddressList() {
        // Reads the cached JSON array under "Address", defaulting to an empty string, which skips
        // parsing and returns null.
        String addressJson = PrefsUtils.getStringOrDefault(getContext(), "Address", "");
        if (!TextUtils.isEmpty(addressJson)) {
            try {
                return JsonUtils.parseArray(new JSONArray(addressJson), Address.class);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    private void saveAddressList(List<Address> addressList) {
        // A null list is skipped; a serialization error is logged and leaves the stored value as
        // it was.
        if (addressList != null) {
            try {
                String json = JsonUtils.toJsonArray(addressList).toString();
                PrefsUtils.putString(getContext(), "Address", json);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if prepare never ran, so the pause is skipped in that case.
        if (presenter != null) {
            presenter.onPause();
        }
    }


}
