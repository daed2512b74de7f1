/*
 * Lists the user's addresses so one can be picked and returned to the calling page. The list comes
 * from the arguments when the caller already has it; otherwise it is requested from
 * OrderController and arrives through onHandleData as response 58. A tap returns the chosen
 * address to the previous page with from_page 58. A long press opens the edit page, and the add
 * row opens the create page.
 */
package com.alletra.kiinii.shopping.fragment;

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
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.personal.adapter.AddressAdapter;
import com.alletra.kiinii.personal.fragment.CreateAddressFragment;
import com.alletra.kiinii.personal.fragment.EditAddressFragment;

import java.util.List;

public class PickAddressFragment extends BaseFragment implements ShopView {

    private static final String TAG = PickAddressFragment.class.getSimpleName();

    private TextView addNewAddressView;
    private ListView addressListView;
    private SgkBaseAdapter<Address> adapter;

    /**
     * Created in prepare and released in onDestroy.
     */
    private OrderController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_setting_all_address, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        addressListView = (ListView) findViewById(R.id.list_all_address);
        addNewAddressView = (TextView) findViewById(R.id.tv_setting_add_new_address);

        pageManager = PageManager.fromActivity(getBaseActivity());
        // Starts with a null list, so prepare can decide later whether to fill it from arguments
        // or from the presenter.
        adapter = new AddressAdapter(getContext(), null);
        addressListView.setAdapter(adapter);
        bindListeners();
        initToolbar();
    }

    @Override
    public void prepare(Bundle arguments) {
        presenter = new OrderController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();

        // A missing from_page reads as 0. A non-empty bundle whose from_page is not 56 or 59
        // therefore leaves the list as it is and starts no load.
        if (!BundleUtils.isEmpty(arguments)) {
            int fromPage = arguments.getInt("from_page");
            if (fromPage == 56 || fromPage == 59) {
                List<Address> addresses = (List<Address>) arguments.getSerializable("data");
                adapter.refreshDataList(addresses);
            }
        } else {
            // The load runs only when the adapter holds no rows, so rows already shown are not
            // requested again.
            if (adapter.isEmpty()) {
                presenter.loadAddresses(true, false);
            }
        }

    }

    private void bindListeners() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.debug(TAG, "pick address pos: " + position);
                // getItemAt can return null for the position, and then nothing is returned to the
                // caller.
                Address address = adapter.getItemAt(position);
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 58);
                    bundle.putSerializable("data", address);
                    goBackWithBundle(bundle);
                }
            }
        });

        addressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire and return the address.
                Address address = adapter.getItemAt(position);
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", address);
                    navigateTo(59, bundle);
                }
                return true;
            }
        });

        addNewAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(56, null);
            }
        });
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewType, int position, Object data) {
                if (viewType == 101) {
                    goBack();
                }
            }
        });
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_my_all_address));
        toolBar.setRightText("");
    }

    public void stopLoading() {
        showLoading(false);
    }

    /**
     * 56 opens the create page with no data; 59 opens the edit page with the long-pressed address
     * under "data". Other codes are ignored.
     */
    public void navigateTo(int page, Bundle bundle) {
        switch (page) {
            case 56:
                pageManager.navigateTo(CreateAddressFragment.class, null, 1);
                break;
            case 59:
                pageManager.navigateTo(EditAddressFragment.class, bundle, 2);
                break;
        }
    }

    /**
     * Code 2 shows the loading indicator; any other code shows its mapped message and hides the
     * indicator.
     */
    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(message);
                stopLoading();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribeAll2();
        }
    }

    @Override
    public void onHandleData(int responseCode, Object data) {
        switch (responseCode) {
            // Replaces the adapter's rows with the loaded address list.
            case 58: {
                adapter.refreshDataList((List<Address>) data);
            }
            break;
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }
}
