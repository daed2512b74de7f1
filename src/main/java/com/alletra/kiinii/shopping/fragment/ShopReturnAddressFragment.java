/*
 * Lists a shop's return and exchange addresses and links to creating or editing one. prepare
 * creates a ShopManageController with this fragment as its handler and requests page 1. Each type
 * 33 result is cut to its first element and passed with the adapter to appendAddressPage.
 * Pull-down refresh requests page 1 again, load-more requests the page number the controller
 * reports, and tapping a row opens the editor with that address.
 */
package com.alletra.kiinii.shopping.fragment;

import android.database.DataSetObserver;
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
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.adapter.AddressAdapter;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

/**
 * 退换货地址列表
 */
public class ShopReturnAddressFragment extends BaseFragment implements ViewDataHandler, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener {
    private static final String TAG = ShopReturnAddressFragment.class.getSimpleName();
    private SgkBaseAdapter adapter;
    ListView addressListView;
    TextView addAddressButton;
    SgkRefreshLayout refreshLayout;
    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_return_address,container,false);
    }

    @Override
    public void bindView(View rootView, Bundle savedState) {
        addressListView = (ListView) findViewById(R.id.list_all_address);
        addAddressButton = (TextView) findViewById(R.id.tv_add);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        pageManager = PageManager.fromActivity(getBaseActivity());
        bindAddClick();
        initAddressList();
    }

    @Override
    public void prepare(Bundle savedState) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadAddressList(1, true);
    }

    @Override
    public void onSucceed(Bundle savedData) {

    }

    private void bindAddClick() {
        addAddressButton.setOnClickListener(this);
    }

    private void initAddressList() {
        // The 90dp pull distance is converted to pixels through DensityUtil. The start offset is
        // negated, so in SwipeRefreshLayout the spinner starts above the top edge and settles at
        // the end offset.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The adapter starts with no data; rows arrive through appendAddressPage.
        adapter = new AddressAdapter(getContext(), null);
        adapter.setDataObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Runs on each data change: the add button shows when the list is empty and hides
                // once any address is present.
                if (adapter.isEmpty()) {
                    addAddressButton.setVisibility(View.VISIBLE);
                } else {
                    addAddressButton.setVisibility(View.GONE);
                }
            }
        });
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored; otherwise the address goes to the edit page under the
                // data key.
                Address address = (Address) adapter.getItemAt(position);
                if (address != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", address);
                    openPage(59, bundle);
                }
            }
        });
    }

    @Override
    public void onHandleData(int type, Object data) {
        if (type == 33) {
            List<Address> addressList = (List<Address>) data;
            // A non-empty list is cut to its first element, so three addresses become one; an
            // empty list is passed on unchanged.
            if (CollectionUtils.isNotEmptyList(addressList)) {
                addressList = addressList.subList(0, 1);
            }
            presenter.appendAddressPage(addressList, adapter);
        }
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), status, TAG, isUserVisible());
        switch (status) {
            case 2:
                // Status 2 shows the page spinner only while isListEmpty holds, so reloading a
                // filled list shows no spinner; 70 shows the toast, stops all indicators and
                // closes the page, and any other status shows the toast and stops all indicators.
                if (isListEmpty(refreshLayout, adapter)) {
                    showLoading(true);
                }
                return;
            case 70:
                showToast(msg);
                finishLoading();
                goBack();
                return;
        }
        showToast(msg);
        finishLoading();
    }

    @Override
    public void onShowToast(String msg) {
        showToast(msg);
        finishLoading();
    }

    /**
     * Stops the page spinner, the pull-down refresh and the load-more footer together, whichever
     * of them started the request.
     */
    public void finishLoading() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    public void openPage(int page, Bundle bundle) {
        switch (page) {
            case 56:// 新建退换货地址
                // The create page gets no bundle, while the edit page gets the tapped address.
                pageManager.navigateTo(CreateShopAddressFragment.class, null, 1);
                return;
            case 59: // 编辑退换货地址
                pageManager.navigateTo(EditShopAddressFragment.class, bundle, 2);
                return;
        }
    }

    @Override
    public void onLoadMore() {
        // The page number comes from the controller, and false tells loadAddressList this is not a
        // first-page load.
        presenter.loadAddressList(presenter.getAddressPage(), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addAddressButton.getId()) {
            openPage(56, null);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh requests page 1 with the same true flag as the first load in prepare.
        presenter.loadAddressList(1, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the controller started in prepare; the null check covers a destroy that happens
        // before prepare has run.
        if (presenter != null) {
            presenter.pausePage();
        }
    }
}
