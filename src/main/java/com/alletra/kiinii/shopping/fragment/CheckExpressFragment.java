/*
 * Shows a shipment's tracking history. prepare reads the express company under express and the
 * tracking number under id, shows both in OrderExpressStatusView, and asks
 * OrderController.loadExpress for the trace. With an empty bundle no request is made. The reply
 * arrives as code 10 in onHandleData, which fills ExpressListView with the traces and gives the
 * status view the state and start time. Loading and error messages go through onPrompt, and the
 * back button returns tagged 67.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ExpressList;
import com.alletra.kiinii.common.model.ExpressTrace;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.view.ExpressListView;
import com.alletra.kiinii.shopping.view.OrderExpressStatusView;

import java.util.List;

/**
 * 查询物流
 **/
public class CheckExpressFragment extends BaseFragment implements ShopView {

    private static final String TAG = CheckExpressFragment.class.getSimpleName();

    private OrderExpressStatusView expressStatusView;
    private ExpressListView expressListView;
    private OrderController orderController;

    /**
     * Both fields are set only in prepare, from the incoming bundle, and passed to the load
     * request.
     */
    private String expressCompany;
    private String expressSerial;

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_order_express_info_title));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object data) {
                if (type == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 67);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_check_express, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderController != null)
            orderController.unsubscribeAll2();

    }

    @Override
    public void onHandleData(int what, Object data) {
        // Only code 10 is handled, and its data must be an ExpressList.
        switch (what) {
            case 10:
                ExpressList expressList = (ExpressList) data;
                expressListView.setExpressList(expressList.getTraces());
                expressStatusView.setExpressStatus(expressList.getState());
                List<ExpressTrace> traces = expressList.getTraces();
                // The begin time comes from the first trace in list order; with no traces it stays
                // unset, while the list and state are still applied.
                if (!CollectionUtils.isEmptyList(traces)) {
                    ExpressTrace begin = traces.get(0);
                    expressStatusView.setExpressBeginTime(begin.getAcceptTime());
                }
                break;
        }
    }

    @Override
    public void onPrompt(int what) {
        // Code 2 shows the spinner; every other code hides it and toasts the looked-up message.
        String msg = RespStatusHandler.getMessage(getContext(), what, TAG);
        switch (what) {
            case 2:
                showLoading(true);
                break;
            default:
                hideLoading();
                showToast(msg);
                break;
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        expressStatusView = (OrderExpressStatusView) findViewById(R.id.view_express_status);
        expressListView = (ExpressListView) findViewById(R.id.view_express_list);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // The preview part of the status view is hidden on this screen.
        expressStatusView.setPreviewVisible(View.GONE);

        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // prepare writes into expressStatusView, so bindView must have run first.
        orderController = new OrderController(getContext().getApplicationContext(), this);
        orderController.subscribeAll();
        if (!BundleUtils.isEmpty(savedInstanceState)) {
            expressCompany = savedInstanceState.getString("express");
            expressSerial = savedInstanceState.getString("id");
            expressStatusView.setExpressCompany(expressCompany);
            expressStatusView.setExpressSerial(expressSerial);
            orderController.loadExpress(expressCompany, expressSerial);
        }
    }

    @Override
    public void onShowToast(String message) {
    }
}
