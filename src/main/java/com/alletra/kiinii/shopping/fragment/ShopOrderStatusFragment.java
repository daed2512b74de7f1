/*
 * Shows a shop seller the state of one refund or return request on an order and lets the seller
 * act on it. prepare creates a ShopManageController with this fragment as its ShopView, resumes it
 * and requests the default address; when the saved bundle names a known source page, it may also
 * request the order detail. Results come back through onHandleData, and progress and errors
 * through onPrompt and onShowToast. An order result is routed to updateStatusWithGoods or
 * updateStatusView, which set panel visibility and the leftAction and rightAction codes that
 * onClick later switches on. Dialog callbacks pass the seller's choice back to the controller, and
 * onDestroy pauses it.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ExpressTrace;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.dialog.ReturnGoodsDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.view.OrderExpressView;
import com.alletra.kiinii.shopping.view.ShopRefundedStatusView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 店铺售与退款状态
 */
public class ShopOrderStatusFragment extends BaseFragment implements View.OnClickListener, ShopView {
    private static final String TAG = ShopOrderStatusFragment.class.getSimpleName();

    /**
     * Header that draws the status through setStatus or setStatusWithNeedGoods, and in some states
     * a subtitle with the refund amount; its clicks go to the shared itemClickListener.
     */
    private ShopRefundedStatusView statusView;
    private LinearLayout rejectReasonLayout;// 拒绝原因
    private TextView rejectReasonText;
    private LinearLayout receivingAddressLayout;// 收货地址
    private OrderExpressView expressView;// 快递view
    private LinearLayout handleButtonLayout;
    private Button leftButton;
    private Button rightButton;

    private LinearLayout refundInfoLayout;// 退款信息
    private TextView refundReasonTitle;
    private TextView refundReasonText;
    private TextView refundMoneyText;
    private TextView refundExplainText;

    /**
     * Found in the layout rather than built, so opening and closing it is only a visibility
     * change; it collects the reject reason text.
     */
    private EditDialogView editDialog;// 拒绝退款
    private ReturnGoodsDialogView returnGoodsDialog;// 退货
    /**
     * Holds the confirmation dialog built most recently. Its button listeners read this field to
     * dismiss it, so each new dialog replaces the reference before show is called.
     */
    private MaterialDialog dialog;

    private ShopManageController presenter;
    /**
     * Set only when onHandleData receives type 6 and null until then; the handlers that pass its
     * suid to the presenter check it for null first.
     */
    private Order order;
    /**
     * Action codes written by the two status methods and read by onClick. They start at 0, which
     * matches no case, so a button does nothing until a status has given it a code. A later status
     * that hides a button does not reset its code.
     */
    private int leftAction;
    private int rightAction;
    /**
     * Arrives as type 33 and is handed to the return-goods dialog; it is still null if the seller
     * opens that dialog before the address has loaded.
     */
    private Address address;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_refunded_order_status, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        statusView = (ShopRefundedStatusView) findViewById(R.id.view_order_status);
        rejectReasonLayout = (LinearLayout) findViewById(R.id.ll_reject_reason);
        rejectReasonText = (TextView) findViewById(R.id.tv_reject_reason);
        receivingAddressLayout = (LinearLayout) findViewById(R.id.ll_receiving_address);
        TextView receivingAddressText = (TextView) findViewById(R.id.tv_receiving_address);
        expressView = (OrderExpressView) findViewById(R.id.view_express);
        refundInfoLayout = (LinearLayout) findViewById(R.id.ll_apply_for_refund_info);
        handleButtonLayout = (LinearLayout) findViewById(R.id.ll_handle_button);
        leftButton = (Button) findViewById(R.id.btn_left_button);
        rightButton = (Button) findViewById(R.id.btn_right_button);
        refundReasonTitle = (TextView) findViewById(R.id.tv_refund_reason_title);
        refundReasonText = (TextView) findViewById(R.id.tv_refund_reason);
        refundMoneyText = (TextView) findViewById(R.id.tv_refund_money);
        refundExplainText = (TextView) findViewById(R.id.tv_refund_explain);
        editDialog = (EditDialogView) findViewById(R.id.view_edit_input);
        returnGoodsDialog = (ReturnGoodsDialogView) findViewById(R.id.view_refunding_goods);

        // openPage navigates through this inherited pageManager, so it must be set before any
        // click can reach openPage.
        pageManager = PageManager.fromActivity(getBaseActivity());
        bindClickListeners();
        initToolbar();
    }

    @Override
    public void prepare(Bundle savedState) {
        // The controller gets the application context and this fragment as its ShopView.
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadDefaultAddress();
        // An empty bundle skips every branch and leaves only the default-address request.
        // Otherwise from_page selects how to reload and how to style the right button; a missing
        // key reads as -1 and matches no branch.
        if (!BundleUtils.isEmpty(savedState)) {
            int fromPage = savedState.getInt("from_page", -1);
            if (fromPage == 66) {// 从填写退货物流过来
                // Reuses the order field; if no order has arrived yet, no reload is requested but
                // the button is still restyled.
                if (order != null) {
                    presenter.loadOrderDetail(order.getSuid());
                }
                rightButton.setBackgroundResource(R.drawable.btn_order_green);
                rightButton.setTextColor(getResources().getColor(R.color.common_white));
            } else if (fromPage == 61) {
                // In this branch the order comes from the bundle's data entry rather than the
                // field, and only its suid is used to reload.
                Order data = (Order) savedState.getSerializable("data");
                if (data != null) {
                    presenter.loadOrderDetail(data.getSuid());
                }
                rightButton.setBackgroundResource(R.drawable.btn_order_green);
                rightButton.setTextColor(getResources().getColor(R.color.common_white));
            } else if (fromPage == 70) {
                // From 70 the right button turns gray and no reload is requested.
                rightButton.setBackgroundResource(R.drawable.btn_order_gray);
                rightButton.setTextColor(getResources().getColor(R.color.common_gray_a9a9));

            }
        }

    }

    private void initToolbar() {
        SgkToolBar toolbar = new SgkToolBar(getContext());
        addToolBar(toolbar);
        toolbar.setTitle(getString(R.string.buy_order_order_status_title));
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int id, int position, Object data) {
                // Only toolbar id 101 is handled. It goes back with from_page 65, the same value
                // that action 56 sends forward.
                if (id == 101) {
                    Bundle backBundle = new Bundle();
                    backBundle.putInt("from_page", 65);
                    goBackWithBundle(backBundle);
                }
            }
        });
    }

    @Override
    public void onSucceed(Bundle savedData) {

    }

    @Override
    public void onHandleData(int type, Object data) {
        // For type 6, a withdraw whose request_extras is null runs neither status method, yet
        // showRefundInfo still makes the refund panel visible with its texts unset.
        if (type == 6) {
            order = (Order) data;
            Order.WithDraw withDraw = order.getWithdraw();
            if (withDraw != null) {
                Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                if (requestExtras != null) {
                    // Compares need_goods with the literal on this line. A match goes to the
                    // return-goods flow, which also handles statuses 4 and 5 with the express
                    // panel; any other value, including null, goes to the refund-only flow.
                    if ("\u9000\u8d27".equals(requestExtras.getNeed_goods())) {// 需要退货
                        updateStatusWithGoods(order);
                    } else {// 不需要退货
                        updateStatusView(order);
                    }
                }
            } else {
                // With no withdraw, updateStatusView skips its switch and only calls
                // statusView.setStatus, and showRefundInfo then hides the refund panel.
                updateStatusView(order);
            }
            showRefundInfo(withDraw);
        } else if (type == 33) {// 收货地址
            address = (Address) data;
        } else if (type == 25) {
            // Type 25 only leaves the page; its data is not read.
            goBack();
        }
    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up before the switch, even for status 2, which does not use it.
        String msg = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch (status) {
            // Status 2 only starts the spinner and returns without a toast.
            case 2:
                showLoading(true);
                return;
            // 64 and 70 show the toast, stop the spinner and close the page; every other status
            // shows the toast and stops the spinner but stays.
            case 64:
            case 70:
                showToast(msg);
                hideLoading();
                goBack();
                return;
        }
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onShowToast(String msg) {
        hideLoading();
        showToast(msg);
    }

    public void hideLoading() {

        showLoading(false);
    }

    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // expressView and statusView share one listener, the inherited itemClickListener. Id 59 opens
        // tracking for the current order and does nothing while order is null. Id 60 opens the
        // shopping orders list.
        itemClickListener = new SgkItemClickListener() {

            @Override
            public void clickView(View v, int id, int position, Object data) {
                if (id == 59) {
                    openExpress(order);
                } else if (id == 60) {
                    ActivityRouter.openShoppingOrders(getContext());
                }
            }

        };
        expressView.setOnClickEvent(itemClickListener);
        statusView.setOnClickEvent(itemClickListener);
    }

    /**
     * Refund-only flow. Each handled withdraw status sets which panels show and what the buttons
     * say, and an unhandled status leaves the layout as it was. statusView.setStatus runs in every
     * case, including a null order.
     */
    private void updateStatusView(Order order) {
        if (order != null) {
            Order.WithDraw withDraw = order.getWithdraw();
            if (withDraw != null) {
                int status = withDraw.getStatus();
                switch (status) {
                    // Status 1 is the only case here that shows the button row: reject on the left
                    // with 96 and agree on the right with 97.
                    case 1:
                        rejectReasonLayout.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.VISIBLE);
                        expressView.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(getString(R.string.buy_btn_agree_to_apply_for));
                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(getString(R.string.buy_btn_reject_to_apply_for));
                        leftAction = 96;
                        rightAction = 97;
                        break;
                    case 2:
                        rejectReasonLayout.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                        if (requestExtras != null) {
                            // total_fee goes into the format string as given; the subtitle is set
                            // only when request_extras exists.
                            statusView.setSubTitle(String.format(getString(R.string.buy_order_refund_succeed_format), requestExtras
                                    .getTotal_fee()));
                        }
                        break;
                    // Status 3 shows the reject reason and gives the buttons cancel (58) and
                    // complain (60) codes while setting the button row GONE.
                    case 3:
                        rejectReasonLayout.setVisibility(View.VISIBLE);
                        handleButtonLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        leftButton.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                        leftButton.setText(getString(R.string.buy_btn_cancel_apply_for));
                        rightButton.setText(getString(R.string.buy_btn_complain));
                        leftAction = 58;
                        rightAction = 60;
                        break;
                    case 4:
                        rejectReasonLayout.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        requestExtras = withDraw.getRequest_extras();
                        if (requestExtras != null) {
                            statusView.setSubTitle(String.format(getString(R.string.buy_order_refund_succeed_format), requestExtras
                                    .getTotal_fee()));
                        }
                        break;
                }
            }
        }
        statusView.setStatus(order);
    }

    /**
     * Return-goods flow. It follows the same pattern as updateStatusView, adds statuses 4 and 5
     * with the express panel, and always ends with statusView.setStatusWithNeedGoods.
     */
    private void updateStatusWithGoods(Order order) {
        if (order != null) {
            Order.WithDraw withDraw = order.getWithdraw();
            if (withDraw != null) {
                int status = withDraw.getStatus();
                switch (status) {
                    case 1:
                        rejectReasonLayout.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.VISIBLE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(getString(R.string.buy_btn_agree_to_apply_for));
                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(getString(R.string.buy_btn_reject_to_apply_for));
                        leftAction = 96;
                        // Agreeing here uses 104, which opens the return-goods address dialog
                        // instead of the plain confirmation used for 97.
                        rightAction = 104;
                        break;
                    case 2:
                        rejectReasonLayout.setVisibility(View.GONE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.GONE);
                        break;
                    // Unlike the refund-only flow, status 3 here leaves leftAction and rightAction
                    // unchanged.
                    case 3:
                        receivingAddressLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.GONE);
                        rejectReasonLayout.setVisibility(View.VISIBLE);
                        handleButtonLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        rejectReasonLayout.setVisibility(View.GONE);
                        expressView.setVisibility(View.VISIBLE);
                        handleButtonLayout.setVisibility(View.VISIBLE);
                        receivingAddressLayout.setVisibility(View.GONE);
                        withDraw = order.getWithdraw();
                        if (withDraw != null) {
                            Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                            if (requestExtras != null) {
                                statusView.setSubTitle(String.format(getString(R.string.buy_order_refund_succeed_format), requestExtras
                                        .getTotal_fee()));
                            }
                            Order.ExpressDetail expressDetail = withDraw.getExpress_details();
                            if (expressDetail != null) {
                                List<ExpressTrace> traces = expressDetail.getTraces();
                                if (!CollectionUtils.isEmptyList(traces)) {
                                    // The last element of traces is treated as the latest entry;
                                    // with three traces, index 2 supplies the text and time. An
                                    // empty list leaves the express text unset.
                                    expressView.setExpressExtraInfo(traces.get(traces.size() - 1).getAcceptStation());
                                    expressView.setExpressUpdateTime(traces.get(traces.size() - 1).getAcceptTime());
                                }
                            }

                            // Company and serial number come from the order's express_extras, not
                            // from the withdraw; openExpress sends these same two fields to the
                            // tracking page.
                            Order.ExpressExtra extra = order.getExpress_extras();
                            if (extra != null) {
                                expressView.setExpressCompany(extra.getExpress_company());
                                expressView.setExpressSerialNum(extra.getExpress_suid());
                            }
                        }
                        // Status 4 keeps the button row visible but hides both of its buttons.
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        break;
                    // Shows the express panel and only the right button, whose code 55 opens the
                    // confirm-receipt dialog.
                    case 5:// 等待卖家收货
                        receivingAddressLayout.setVisibility(View.GONE);
                        rejectReasonLayout.setVisibility(View.GONE);
                        handleButtonLayout.setVisibility(View.VISIBLE);
                        expressView.setVisibility(View.VISIBLE);
                        withDraw = order.getWithdraw();
                        if (withDraw != null) {
                            Order.ExpressDetail expressDetail = withDraw.getExpress_details();
                            if (expressDetail != null) {
                                List<ExpressTrace> traces = expressDetail.getTraces();
                                if (!CollectionUtils.isEmptyList(traces)) {
                                    expressView.setExpressExtraInfo(traces.get(traces.size() - 1).getAcceptStation());
                                    expressView.setExpressUpdateTime(traces.get(traces.size() - 1).getAcceptTime());
                                }
                            }
                        }

                        Order.ExpressExtra extra = order.getExpress_extras();
                        if (extra != null) {
                            expressView.setExpressCompany(extra.getExpress_company());
                            expressView.setExpressSerialNum(extra.getExpress_suid());
                        }
                        leftButton.setVisibility(View.GONE);
                        rightButton.setVisibility(View.VISIBLE);
                        rightButton.setText(getString(R.string.buy_btn_receiving));
                        rightAction = 55;
                        break;
                }
            }
        }
        statusView.setStatusWithNeedGoods(order);
    }

    /**
     * Fills the refund panel, and the reject reason text, from the withdraw; with no withdraw the
     * panel is hidden. Whether the reject reason row is visible is decided by the status methods,
     * not here.
     */
    private void showRefundInfo(Order.WithDraw withDraw) {
        if (withDraw != null) {
            refundInfoLayout.setVisibility(View.VISIBLE);
            refundReasonTitle.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_time_format),
                    DateUtils.formatTimestampSafe(withDraw.getCreated_at())));
            Order.RequestExtras extras = withDraw.getRequest_extras();
            if (extras != null) {
                rejectReasonText.setText(extras.getReject_excuse());
                refundReasonText.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_reason_format),
                        extras.getReason()));
                refundMoneyText.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_amount_format),
                        extras.getTotal_fee()));
                refundExplainText.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_explain_format),
                        extras.getMemo()));
            }
        } else {
            refundInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens tracking only when both the order and its express_extras exist, passing the company as
     * express and the suid as id; otherwise the tap does nothing.
     */
    private void openExpress(Order order) {
        if (order != null) {
            Order.ExpressExtra expressExtra = order.getExpress_extras();
            if (expressExtra != null) {
                Bundle bundle = new Bundle();
                bundle.putString("express", expressExtra.getExpress_company());
                bundle.putString("id", expressExtra.getExpress_suid());
                openPage(67, bundle);
            }
        }
    }

    /**
     * Maps a page code to a fragment through pageManager, and unknown codes do nothing. The
     * complaint page receives no bundle even when one is passed in.
     */
    public void openPage(int page, Bundle bundle) {
        switch (page) {
            case 67:// 查看物流信息
                pageManager.navigateTo(CheckExpressFragment.class, bundle, 2);
                return;
            case 70: // 投诉
                pageManager.navigateTo(OrderComplainFragment.class, null, 1);
                return;
            case 66:// 填写物流信息
                pageManager.navigateTo(TypeExpressFragment.class, bundle, 2);
                return;
        }

    }

    /**
     * Dispatches on which button was pressed and on that button's stored action code; a code
     * without a case here does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == leftButton.getId()) {
            switch (leftAction) {
                case 59:// 点击查看物流信息
                    openExpress(order);
                    return;
                case 96:// 拒绝申请退款
                    editDialog.setTitle(getString(R.string.buy_btn_reject_to_apply_for));
                    editDialog.setTitleSize(18);
                    editDialog.setEditHint(getString(R.string.buy_shop_please_enter_reject_reason_hint));
                    // A fresh listener replaces the old one each time the dialog opens. Any id
                    // hides the dialog and clears its input; only id 25 with a loaded order also
                    // sends the order suid and typed text to presenter.updateShopInfo.
                    editDialog.setOnClick(new SgkItemClickListener() {

                        @Override
                        public void clickView(View v, int id, int position, Object data) {
                            if (id == 25 && order != null) {// 提交理由
                                presenter.updateShopInfo(order.getSuid(), editDialog.getInputText());
                            }
                            editDialog.setVisibility(View.INVISIBLE);
                            editDialog.clearInput();
                        }
                    });
                    editDialog.setVisibility(View.VISIBLE);
                    return;
            }
        } else if (v.getId() == rightButton.getId()) {
            switch (rightAction) {
                case 97:// 同意申请退款
                    // Confirm calls presenter.removeAddress with the order suid when an order is
                    // loaded, then dismisses; cancel only dismisses. Both read the dialog field,
                    // which is assigned before show.
                    dialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_agree_to_apply_for),
                            getString(R.string.buy_shop_refunding_to_buyer_after_agree_to_apply_for), getString(R.string.common_btn_confirm),
                            getString(R.string.common_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (order != null) {
                                        presenter.removeAddress(order.getSuid());
                                    }
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                case 104:// 同意退货申请
                    // The address from type 33 is passed in as it is, possibly null. Id 25 with an
                    // order sends its suid to presenter.removeAddress, and any id hides the
                    // dialog.
                    returnGoodsDialog.setVisibility(View.VISIBLE);
                    returnGoodsDialog.setAddressInfo(address);
                    returnGoodsDialog.setOnClickEvent(new SgkItemClickListener() {

                        @Override
                        public void clickView(View v, int id, int position, Object data) {
                            if (id == 25 && order != null) {// 提交
                                presenter.removeAddress(order.getSuid());
                            }
                            returnGoodsDialog.setVisibility(View.GONE);
                        }
                    });
                    return;
                case 55:// 卖家确认收货
                    // Confirm sends the order suid to presenter.deleteGoods when an order is
                    // loaded; both buttons dismiss.
                    dialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_receiving_goods_from_buyer),
                            getString(R.string.buy_shop_refunding_to_buyer_after_receiving_goods_from_buyer), getString(R.string.common_btn_confirm),
                            getString(R.string.common_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (order != null) {
                                        presenter.deleteGoods(order.getSuid());
                                    }
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                case 56:// 填写物流信息
                    // Passes from_page 65 and the order itself, possibly null, to the express
                    // entry page.
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 65);
                    bundle.putSerializable("data", order);
                    openPage(66, bundle);
                    return;
                case 60:// 投诉
                    openPage(70, null);
                    return;
            }
        }
    }

    /**
     * Pauses the controller started in prepare; the null check covers a destroy that happens
     * before prepare has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.pausePage();
        }
    }
}
