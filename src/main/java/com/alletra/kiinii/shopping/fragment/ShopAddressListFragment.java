/*
 * Shows the shop's return address, at most one entry, with an add button when there is none.
 * prepare creates the controller and loads page 1. Pull-to-refresh reloads page 1, and load-more
 * asks for the page the controller tracks. Results arrive as data type 33, are cut to the first
 * address and appended by the controller into the adapter. Tapping a row returns that address to
 * the previous page. The add button opens the create page.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.adapter.AddressAdapter;

import java.util.List;

// 退货地址
public class ShopAddressListFragment extends BaseFragment implements ViewDataHandler, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {
    private static final String TAG = ShopAddressListFragment.class.getSimpleName();

    ListView addressListView;
    TextView addButton;
    SgkRefreshLayout refreshLayout;
    private SgkBaseAdapter addressAdapter;
    private ShopManageController presenter;

    @Override
    public void onLoadMore() {
        // The controller keeps the next page number. The false flag separates loading more from
        // the refresh, which passes true.
        presenter.loadAddressList(presenter.getAddressPage(), false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_return_address, parent, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            navigate(56, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.pausePage();
    }

    @Override
    public void onHandleData(int dataType, Object extra) {
        // An empty result shows the add button. Otherwise only the first address is kept, as a
        // subList view of the returned list.
        if (dataType == 33) {
            List<Address> addresses = (List<Address>) extra;
            if (CollectionUtils.isEmptyList(addresses)) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
                addresses = addresses.subList(0, 1);
            }
            presenter.appendAddressPage(addresses, addressAdapter);
            // Checked after appending, so a later empty result does not show the add button while
            // an address is already listed.
            if (addressAdapter.getCount() > 0) {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void initAddButton() {
        addButton.setOnClickListener(this);
    }

    private void initAddressList() {
        // The user must pull 90dp before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        addressAdapter = new AddressAdapter(getContext(), null);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null row is ignored. Otherwise the address goes back to the previous page
                // under the key "data", with from_page 57 naming this page.
                Address address = (Address) addressAdapter.getItemAt(position);
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", address);
                    bundle.putInt("from_page", 57);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    private void initToolbar() {
        final SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.common_shop_address));
        sgkToolBar.setRightTextVisible(View.GONE);
        sgkToolBar.setOnClickEvent(itemClickListener);
    }

    @Override
    public void onPrompt(int currentStatus) {
        // Gets the message text for the status. The visibility flag is passed so it can return an
        // empty message.
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), currentStatus, TAG, isUserVisible());
        switch (currentStatus) {
            case 2:
                // The full-page spinner shows only while the list is empty, so a refresh over
                // existing rows does not cover them.
                if (isListEmpty(refreshLayout, addressAdapter)) {
                    showLoading(true);
                }
                break;
            case 70:
                showToast(message);
                resetLoadingState();
                goBack();
                break;
            default:
                showToast(message);
                resetLoadingState();
        }
    }

    /**
     * Clears all three indicators, because a status can end an initial load, a pull-refresh or a
     * load-more.
     */
    public void resetLoadingState() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        addressListView = (ListView) findViewById(R.id.list_all_address);
        addButton = (TextView) findViewById(R.id.tv_add);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // Stays hidden until the first result shows whether an address exists.
        addButton.setVisibility(View.GONE);
        initAddButton();
        initAddressList();
        initToolbar();
    }

    @Override
    public void prepare(Bundle data) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadAddressList(1, true);
    }

    /**
     * 56 opens the create page with request code 1. 59 opens the edit page with data and request
     * code 2. Other pages do nothing.
     */
    public void navigate(int page, Bundle data) {
        switch (page) {
            case 56:
                // Request code 1 for creating and 2 for editing separate the two results when they
                // come back.
                pageManager.navigateTo(CreateShopAddressFragment.class, null, 1);
                break;
            case 59: // 编辑地址
                pageManager.navigateTo(EditShopAddressFragment.class, data, 2);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
    }

    @Override
    public void onShowToast(String prompt) {

    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 with the true flag, the same call prepare makes.
        presenter.loadAddressList(1, true);
    }
}
