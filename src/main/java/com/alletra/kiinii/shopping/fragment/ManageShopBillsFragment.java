/*
 * Shows the shop's current bill: unsettled revenue and fees, a list of monthly periods and the
 * unsettled orders. prepare creates a ShopManageController, resumes it and requests the bill. The
 * controller answers through onHandleData with type 51 and a ShopCurrentBill, and showBill spreads
 * it over three child views. Clicks of type 87 from the bill view or the month view open shopping
 * for the time string they carry. onPrompt and onShowToast drive the loading indicator and the
 * toasts.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ShopCurrentBill;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.view.ShopCurrentBillsView;
import com.alletra.kiinii.shopping.view.ShopMonthReportingView;
import com.alletra.kiinii.shopping.view.ShopNoChargeOffOrderListView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

public class ManageShopBillsFragment extends BaseFragment implements ViewDataHandler {

    private static final String TAG = ManageShopBillsFragment.class.getSimpleName();

    ShopCurrentBillsView billInfoView;
    ShopMonthReportingView reportingView;
    ShopNoChargeOffOrderListView noChargeOffOrderListView;

    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_manage_bills, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        billInfoView = (ShopCurrentBillsView) findViewById(R.id.view_shop_bill_info);
        reportingView = (ShopMonthReportingView) findViewById(R.id.view_reporting);
        noChargeOffOrderListView = (ShopNoChargeOffOrderListView) findViewById(R.id.view_no_charge_off_order);
        noChargeOffOrderListView.setTitle(getContext().
                getString(R.string.buy_shop_need_pay_for_order_list_tag));
        // initListeners attaches to billInfoView and reportingView, so it must run after they are
        // found. The order list view gets no listener.
        initListeners();
    }

    private void initListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object obj) {
                switch (type) {
                    case 87:
                        // For type 87 the click object must be a String; any other object makes
                        // this cast fail.
                        ActivityRouter.openShoppingWithTime(getContext(), (String) obj);
                        break;
                }
            }
        };
        billInfoView.setOnClickEvent(itemClickListener);
        reportingView.setOnClickEvent(itemClickListener);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadCurrentBill();
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 51:
                // Only type 51 is handled, and its data must be a ShopCurrentBill.
                showBill((ShopCurrentBill) data);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    private void showBill(ShopCurrentBill bill) {
        // A null bill returns early and leaves all views as they were.
        if (bill == null) return;
        billInfoView.setAmountCount(bill.getUnsettled_trade_revenue());
        billInfoView.setNeedPayForCount(bill.getUnsettled_trade_fee());
        reportingView.setMonthList(bill.getPeriods());
        noChargeOffOrderListView.setDataList(bill.getUnsettled_orders());
    }

    /**
     * 2:加载中
     */
    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code, but only the default branch shows it.
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(message);
                hideLoading();
                break;
        }
    }

    @Override
    public void onShowToast(String tips) {
        // A toast from the controller also ends the loading indicator.
        showToast(tips);
        hideLoading();
    }

    public void hideLoading() {
        showLoading(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the fragment is destroyed before prepare ran, so the check avoids
        // calling pausePage on nothing.
        if (presenter != null) {
            presenter.pausePage();
        }
    }
}
