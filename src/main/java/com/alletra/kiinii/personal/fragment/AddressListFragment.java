/*
 * Lists addresses handed in as a serialized list under the bundle key "data". Tapping a row opens
 * EditAddressFragment with that address, and the add button opens CreateAddressFragment. prepare
 * fills addressAdapter, which bindView creates, so bindView must run before prepare when data is
 * passed. A PersonalController is created and later paused, but every result callback is empty, so
 * nothing it reports changes the screen.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.AddressAdapter;

import java.util.List;

public class AddressListFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    private PersonalController presenter;
    private ListView addressListView;
    private TextView addAddressButton;

    /**
     * Declared as SgkBaseAdapter but built as an AddressAdapter, which is why bindView casts it
     * back for the ListView.
     */
    private SgkBaseAdapter addressAdapter;

    private void setupListeners() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with no address does nothing.
                Address address = (Address) addressAdapter.getItemAt(position);
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", address);
                    // The edit page receives the tapped Address under "data" and 2 as the last
                    // argument, where the add button passes 1.
                    pageManager.navigateTo(EditAddressFragment.class, bundle, 2);
                }
            }
        });
        addAddressButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        // Only item 101 reacts, by going back.
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int which, int position, Object data) {
                if (which == 101) {
                    goBack();
                }
            }
        });
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_my_all_address));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_setting_all_address, container, false);
    }

    @Override
    public void prepare(Bundle bundle) {
        // This uses the application context; the controller is paused in onDestroy.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();
        if (BundleUtils.isNotEmpty(bundle)) {
            // This is an unchecked cast, so whatever list is stored under "data" is assumed to
            // hold Address items.
            List<Address> addressList = (List<Address>) bundle.getSerializable("data");
            addressAdapter.refreshDataList(addressList);
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        addressListView = findViewById(R.id.list_all_address);
        addAddressButton = findViewById(R.id.tv_setting_add_new_address);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // The adapter starts with no data and is filled only from the bundle in prepare.
        addressAdapter = new AddressAdapter(getContext(), null);
        addressListView.setAdapter((AddressAdapter) addressAdapter);
        setupListeners();
        setupToolbar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addAddressButton.getId()) {
            // No bundle is passed, so the create page starts with no data.
            pageManager.navigateTo(CreateAddressFragment.class, null, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with presenter.onResume in prepare.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onHandleData(int code, Object data) {

    }

    @Override
    public void onPrompt(int code) {

    }

    @Override
    public void onShowToast(String info) {

    }

    @Override
    public void onSucceed(Bundle extras) {

    }
}
