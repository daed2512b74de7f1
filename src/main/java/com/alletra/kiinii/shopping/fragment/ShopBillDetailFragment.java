/*
 * Shows one month's shop bill. prepare reads a month string from savedInstanceState, asks
 * ShopManageController for that month's detail and writes the formatted month into the bill view.
 * When the detail returns through onHandleData as type 55, showBillDetail fills the bill view's
 * amounts and the list of orders not yet charged off. A toolbar whose clicks go back is built from
 * the itemClickListener that initListener sets up, so initListener must run first. onPrompt shows
 * the loading overlay for code 2 and a toast for every other code.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.view.ShopMonthBillDetailView;
import com.alletra.kiinii.shopping.view.ShopNoChargeOffOrderListView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

public class ShopBillDetailFragment extends BaseFragment implements ViewDataHandler {
    private static final String TAG = ShopBillDetailFragment.class.getSimpleName();

    /**
     * Package-private fields, bound in bindView and filled by showTime and showBillDetail.
     */
    ShopMonthBillDetailView billView;

    ShopNoChargeOffOrderListView orderListView;

    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_bill_detail, container, false);
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        billView = (ShopMonthBillDetailView) findViewById(R.id.view_month_bill_detail);
        orderListView = (ShopNoChargeOffOrderListView) findViewById(R.id.view_no_charge_off_order);

        pageManager = PageManager.fromActivity(getBaseActivity());

        orderListView.setTitle(getContext().getString(R.string.buy_shop_month_bill_detail_tag));

        // Must run before initToolbar, because initToolbar passes the inherited itemClickListener
        // field to the toolbar. In the reverse order the toolbar would get the field's earlier
        // value.
        initListener();

        initToolbar();
    }

    private void initListener() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int what, int position, Object data) {
                // A click with what 0 is ignored; any other value calls goBack.
                switch (what) {
                    case 0:
                        break;
                    default:
                        goBack();
                        break;
                }
            }
        };
    }

    private void initToolbar() {
        SgkToolBar rightTextBar = new SgkToolBar(getContext());

        addToolBar(rightTextBar);
        rightTextBar.setTitle(getContext().getString(R.string.common_bill_detail));
        // Only the title and the click handler are used; the right-hand text is hidden.
        rightTextBar.setRightTextVisible(View.GONE);
        rightTextBar.setOnClickEvent(itemClickListener);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();

        // A request is sent only when the bundle is non-empty and holds a non-empty "time".
        // Otherwise neither the detail nor the month is shown.
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            String time = savedInstanceState.getString("time");
            if (!TextUtils.isEmpty(time)) {
                // The request returns asynchronously through onHandleData, so the month label is
                // set before any amounts appear.
                presenter.loadMonthBillDetail(time);

                showTime(time);
            }
        }
    }

    private void showTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }

        // Splits the string into a four-character year and a month made of the rest. For example,
        // "201805" becomes "2018" plus the year label, followed by "05" plus the month label.
        String year = time.substring(0, 4);
        year = year + getString(R.string.label_year);

        String month = time.substring(4, time.length());

        month = month + getString(R.string.label_month);

        time = year + month;

        billView.setTime(time);
    }

    public void onShowToast(String content) {

    }

    /**
     * 完成加载
     */
    public void finishLoading() {
        showLoading(false);
    }

    @Override
    public void onHandleData(int type, Object data) {
        if (type == 55) {
            showBillDetail((ShopMonthBillDetail) data);
        }
    }

    @Override
    public void onPrompt(int code) {
        // Uses getMessage, with no visibility argument, so every non-2 code gets a message for the
        // toast.
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);

        switch (code) {
            // Code 2 only shows the overlay. Every other code shows a toast and hides the overlay
            // again.
            case 2:
                showLoading(true);
                break;
            default:
                showToast(msg);
                finishLoading();
                break;
        }
    }

    public void onSucceed(Bundle data) {

    }

    /**
     * 显示账单详情
     */
    private void showBillDetail(ShopMonthBillDetail billDetail) {
        // A null detail leaves every view showing whatever it already had.
        if (billDetail != null) {
            billView.setInitBalance(billDetail.getInitial_balance());
            billView.setTotalFeeBalance(billDetail.getTotal_fee());
            billView.setEndFeeBalance(billDetail.getEnd_balance());
            // trade_revenue feeds both the total and the total deal balance.
            billView.setTotal(billDetail.getTrade_revenue());
            billView.setTotalDealBalance(billDetail.getTrade_revenue());
            billView.setTransferFee(billDetail.getTransfer_fee());
            billView.setDealFee(billDetail.getTrade_fee());
            billView.setOtherFee(billDetail.getOther_fee());
            billView.setFinalBalance(billDetail.getNet_revenue());

            // The orders list goes to the order list view, whose title was set in bindView.
            orderListView.setDataList(billDetail.getOrders());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is null when prepare never ran.
        if (presenter != null) {
            presenter.pausePage();
        }
    }

}
