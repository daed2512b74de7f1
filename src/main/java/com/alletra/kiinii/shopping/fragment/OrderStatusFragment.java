/*
 * Shows the status of an order's refund or return request and the buttons the buyer may use next.
 * prepare asks OrderController for the order; the order comes back through onHandleData, which
 * stores it in the order field. The need_goods value then picks one of two update methods, which
 * set which sections show, the button labels, and the leftButtonAction and rightButtonAction
 * codes. onClick later reads those codes to choose what a tap does. The field must be set before
 * an update method runs, since showSellerInfo and the button handlers read the field and not the
 * parameter.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ExpressTrace;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.Owner;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.view.OrderExpressView;
import com.alletra.kiinii.shopping.view.RefundedStatusView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class OrderStatusFragment extends BaseFragment implements View.OnClickListener, ShopView {

    private static final String TAG = OrderStatusFragment.class.getSimpleName();

    private RefundedStatusView refundStatusView;
    private LinearLayout rejectReasonLayout;
    private TextView tvRejectReason;
    private LinearLayout receivingAddressLayout;
    private TextView tvReceivingAddress;
    private OrderExpressView expressView;
    private LinearLayout applyRefundInfoLayout;
    private TextView tvRefundTimeTitle;
    private TextView tvRefundReason;
    private TextView tvRefundMoney;
    private TextView tvRefundExplain;
    private LinearLayout sellerInfoLayout;
    private RoundedImageView sellerAvatar;
    private TextView sellerName;
    private ImageView sellerChatButton;
    private LinearLayout handleButtonLayout;
    private Button btnLeftButton;
    private Button btnRightButton;

    /**
     * Created in prepare and released in onDestroy, so each subscribeAll is paired with
     * unsubscribeAll2.
     */
    private OrderController presenter;

    /**
     * Stays null until response 6 arrives in onHandleData; every handler that reads it checks for
     * null first.
     */
    private Order order;
    /**
     * Action codes set by the two update methods and read by onClick. Left uses 58 (confirm, then
     * delete the order) or 59 (open express tracking); right uses 60 (complain) or 56 (enter
     * return shipping). 0 matches no case, so the tap does nothing.
     */
    private int leftButtonAction;
    private int rightButtonAction;

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog confirmDialog;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_refunded_order_status, container, false);
    }

    /**
     * Looks up every child view, then sets the inherited pageManager. Click listeners and the
     * toolbar are attached only after the lookups, because bindClickListeners dereferences the
     * buttons and custom views.
     */
    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        refundStatusView = (RefundedStatusView) findViewById(R.id.view_order_status);
        rejectReasonLayout = (LinearLayout) findViewById(R.id.ll_reject_reason);
        tvRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        receivingAddressLayout = (LinearLayout) findViewById(R.id.ll_receiving_address);
        tvReceivingAddress = (TextView) findViewById(R.id.tv_receiving_address);
        expressView = (OrderExpressView) findViewById(R.id.view_express);
        applyRefundInfoLayout = (LinearLayout) findViewById(R.id.ll_apply_for_refund_info);
        sellerInfoLayout = (LinearLayout) findViewById(R.id.ll_seller_info);
        sellerAvatar = (RoundedImageView) findViewById(R.id.img_seller_avatar);
        sellerName = (TextView) findViewById(R.id.tv_seller_name);
        sellerChatButton = (ImageView) findViewById(R.id.img_seller_chat);
        handleButtonLayout = (LinearLayout) findViewById(R.id.ll_handle_button);
        btnLeftButton = (Button) findViewById(R.id.btn_left_button);
        btnRightButton = (Button) findViewById(R.id.btn_right_button);
        tvRefundTimeTitle = (TextView) findViewById(R.id.tv_refund_reason_title);
        tvRefundReason = (TextView) findViewById(R.id.tv_refund_reason);
        tvRefundMoney = (TextView) findViewById(R.id.tv_refund_money);
        tvRefundExplain = (TextView) findViewById(R.id.tv_refund_explain);

        pageManager = PageManager.fromActivity(getBaseActivity());
        bindClickListeners();
        initToolbar();
    }

    /**
     * Requires bindView to have run, since it restyles btnRightButton. The presenter uses the
     * application context, so it does not hold the fragment's Activity.
     */
    @Override
    public void prepare(Bundle arguments) {
        presenter = new OrderController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();

        // With no arguments the presenter is subscribed but no order is requested.
        if (BundleUtils.isEmpty(arguments)) return;
        // A missing key gives -1, which matches no branch.
        int fromPage = arguments.getInt("from_page", -1);
        // Reloads by the suid of the order already held in the field, if there is one; the right
        // button turns green with white text.
        if (fromPage == 66) {
            if (order != null) {
                presenter.loadOrder(order.getSuid());
            }
            btnRightButton.setBackgroundResource(R.drawable.btn_order_green);
            btnRightButton.setTextColor(getResources().getColor(R.color.common_white));
        } else if (fromPage == 61) {
            Order orderPass = (Order) arguments.getSerializable("data");
            if (orderPass != null) {
                presenter.loadOrder(orderPass.getSuid());
            }
            btnRightButton.setBackgroundResource(R.drawable.btn_order_green);
            btnRightButton.setTextColor(getResources().getColor(R.color.common_white));
        } else if (fromPage == 70) {
            btnRightButton.setBackgroundResource(R.drawable.btn_order_gray);
            btnRightButton.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        }

    }

    private void bindClickListeners() {
        btnLeftButton.setOnClickListener(this);
        btnRightButton.setOnClickListener(this);
        sellerChatButton.setOnClickListener(this);

        // One listener instance, the inherited itemClickListener, serves both the express view and the
        // refund status view.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewType, int position, Object data) {
                if (viewType == 59) {
                    jumpToExpress(order);
                } else if (viewType == 60){
                    ActivityRouter.openShoppingOrders(OrderStatusFragment.this.getContext());
                }
            }
        };
        expressView.setOnClickEvent(itemClickListener);
        refundStatusView.setOnClickEvent(itemClickListener);
    }

    /**
     * Does nothing if the order or its express extras are null. Otherwise it passes the carrier
     * name under "express" and the tracking number under "id" to page 67, the express-check
     * fragment.
     */
    private void jumpToExpress(Order order) {
        if (order != null) {
            Order.ExpressExtra expressExtra = order.getExpress_extras();
            if (expressExtra == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("express", expressExtra.getExpress_company());
            bundle.putString("id", expressExtra.getExpress_suid());
            navigateTo(67, bundle);
        }
    }

    /**
     * Dispatches by view id, then by the action code that the last status update stored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btnLeftButton.getId()) {
            switch (leftButtonAction) {
                case 58:
                    // For action 58 a two-button dialog asks before deleting. Confirm calls
                    // deleteOrder with the order's suid, and both buttons dismiss the dialog.
                    confirmDialog = DialogUtils.createTwoButtonDialog(getContext(),
                            getString(R.string.buy_inquiry_confirm_to_cancel_to_refunding), "",
                            getString(R.string.common_btn_confirm),
                            getString(R.string.common_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (order != null) {
                                        presenter.deleteOrder(order.getSuid());
                                    }
                                    confirmDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                    break;
                case 59:
                    jumpToExpress(order);
                    break;
            }
        } else if (id == btnRightButton.getId()) {
            switch (rightButtonAction) {
                // Action 60 opens the complaint page. Action 56 passes the whole order with
                // from_page 65 to page 66, the return-shipping entry fragment.
                case 60:
                    navigateTo(70, null);
                    break;
                case 56:
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 65);
                    bundle.putSerializable("data", order);
                    navigateTo(66, bundle);
                    break;
            }
        } else if (id == sellerChatButton.getId()) {
            // Opens a chat with the shop owner only when the order, shop and owner are all
            // present, using the owner's id, username and avatar.
            if (order != null) {
                Order.Shop shop = order.getShop();
                if (shop != null) {
                    Owner owner = shop.getOwner();
                    if (owner != null) {
                        ChatDialogMsg chatMsg = new ChatDialogMsg();
                        chatMsg.setWith_user_id(owner.getId());
                        chatMsg.setWith_user_username(owner.getUsername());
                        chatMsg.setWith_user_avatar(owner.getAvatar());
                        ActivityRouter.openChatMessage(getContext(), chatMsg);
                    }
                }
            }
        }
    }

    /**
     * Toolbar event 101 goes back and hands from_page 65 to the previous page.
     */
    private void initToolbar() {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.buy_order_order_status_title));
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewType, int position, Object data) {
                if (viewType == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 65);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    /**
     * Return-goods layout. It changes views only when the order status is 100 or 103 and a
     * withdraw record exists. Any other status, or a withdraw status outside 1 to 5, leaves the
     * sections as the last update left them. showRefundProgress still runs at the end in every
     * case.
     */
    private void updateStatusForRefunded(int orderStatus, Order order) {
        //订单状态
        if (orderStatus == 100 ||
                orderStatus == 103) {
            if (order != null) {
                Order.WithDraw withDraw = order.getWithdraw();
                if (withDraw != null) {
                    // 1 is pending: seller info and a cancel button only. 3 is rejected: the
                    // reason plus cancel and complain. 2 is accepted: the address plus cancel and
                    // return goods. 4 and 5 show the shipment with a view-express button, and only
                    // 4 also sets the refunded amount subtitle.
                    switch (withDraw.getStatus()) {
                        case 1:
                            rejectReasonLayout.setVisibility(View.GONE);
                            receivingAddressLayout.setVisibility(View.GONE);
                            expressView.setVisibility(View.GONE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            // This is the only branch that shows the seller card. showSellerInfo
                            // reads the order field, so it needs onHandleData to have assigned it
                            // already.
                            showSellerInfo(true);
                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.GONE);
                            btnLeftButton.setText(getString(R.string.buy_btn_cancel_apply_for));

                            leftButtonAction = 58;
                            rightButtonAction = 0;
                            break;
                        case 3:
                            rejectReasonLayout.setVisibility(View.VISIBLE);
                            receivingAddressLayout.setVisibility(View.GONE);
                            expressView.setVisibility(View.GONE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            showSellerInfo(false);

                            //拒绝理由
                            Order.WithDraw rejectedWithDraw = order.getWithdraw();
                            if (rejectedWithDraw != null) {
                                Order.RequestExtras rejectExtras = rejectedWithDraw.getRequest_extras();
                                if (rejectExtras != null) {
                                    tvRejectReason.setText(StringUtils.nullToEmpty(rejectExtras.getReject_excuse()));
                                }
                            }

                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.VISIBLE);
                            btnLeftButton.setText(getString(R.string.buy_btn_cancel_apply_for));
                            btnRightButton.setText(getString(R.string.buy_btn_complain));

                            leftButtonAction = 58;
                            rightButtonAction = 60;
                            break;
                        case 2:
                            rejectReasonLayout.setVisibility(View.GONE);
                            receivingAddressLayout.setVisibility(View.VISIBLE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            expressView.setVisibility(View.GONE);
                            showSellerInfo(false);
                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.VISIBLE);
                            btnLeftButton.setText(getString(R.string.buy_btn_cancel_apply_for));
                            btnRightButton.setText(getString(R.string.buy_btn_return_goods));

                            leftButtonAction = 58;
                            rightButtonAction = 56;

                            // Asks for the shop owner's address so the buyer knows where to send
                            // the goods. The result comes back as response 33 and fills
                            // tvReceivingAddress; if the shop or owner is missing, the address row
                            // shows with no text loaded.
                            Order.Shop shop = order.getShop();
                            if (shop != null) {
                                Owner owner = shop.getOwner();
                                if (owner != null) {
                                    presenter.loadAddress(owner.getId());
                                }
                            }
                            break;
                        case 4:
                            receivingAddressLayout.setVisibility(View.GONE);
                            rejectReasonLayout.setVisibility(View.GONE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            expressView.setVisibility(View.VISIBLE);
                            showSellerInfo(false);

                            //物流详情
                            Order.ExpressDetail expressDetail = withDraw.getExpress_details();
                            if (expressDetail != null) {
                                List<ExpressTrace> traces = expressDetail.getTraces();
                                if (!CollectionUtils.isEmptyList(traces)) {
                                    expressView.setExpressExtraInfo(traces.get(traces.size() - 1).getAcceptStation());
                                    expressView.setExpressUpdateTime(traces.get(traces.size() - 1).getAcceptTime());
                                }
                            }

                            //快递公司显示
                            Order.ExpressExtra expressExtra = order.getExpress_extras();
                            if (expressExtra != null) {
                                expressView.setExpressCompany(expressExtra.getExpress_company());
                                expressView.setExpressSerialNum(expressExtra.getExpress_suid());
                            }

                            Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                            if (requestExtras != null) {
                                // The format string gets total_fee from the request extras.
                                refundStatusView.setSubTitle(String.format(getString(R.string.buy_order_refund_succeed_format),
                                        requestExtras.getTotal_fee()));
                            }

                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.GONE);
                            btnLeftButton.setText(getString(R.string.buy_btn_view_express_info));

                            leftButtonAction = 59;
                            rightButtonAction = 0;
                            break;
                        // Same as status 4 except that the refunded-amount subtitle is not set.
                        case 5: {
                            receivingAddressLayout.setVisibility(View.GONE);
                            rejectReasonLayout.setVisibility(View.GONE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            expressView.setVisibility(View.VISIBLE);
                            showSellerInfo(false);

                            //物流详情
                            Order.ExpressDetail detail = withDraw.getExpress_details();
                            if (detail != null) {
                                List<ExpressTrace> expressTraces = detail.getTraces();
                                if (!CollectionUtils.isEmptyList(expressTraces)) {
                                    expressView.setExpressExtraInfo(expressTraces.get(expressTraces.size() - 1).getAcceptStation());
                                    expressView.setExpressUpdateTime(expressTraces.get(expressTraces.size() - 1).getAcceptTime());
                                }
                            }

                            //快递公司显示
                            Order.ExpressExtra extra = order.getExpress_extras();
                            if (extra != null) {
                                expressView.setExpressCompany(extra.getExpress_company());
                                expressView.setExpressSerialNum(extra.getExpress_suid());
                            }

                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.GONE);
                            btnLeftButton.setText(getString(R.string.buy_btn_view_express_info));

                            leftButtonAction = 59;
                            rightButtonAction = 0;
                            break;
                        }
                    }
                }
            }
        }

        refundStatusView.showRefundProgress(orderStatus, order);
    }

    /**
     * Returns early when the order field is null, which leaves the seller card's visibility
     * unchanged even if false was asked for.
     */
    private void showSellerInfo(boolean isShow) {
        if (order == null) return;
        if (isShow) {
            sellerInfoLayout.setVisibility(View.VISIBLE);

            Order.Shop shop = order.getShop();
            if (shop != null) {
                Owner owner = shop.getOwner();
                if (owner != null) {
                    GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(owner.getId(), owner.getAvatar()), sellerAvatar);
                    sellerName.setText(owner.getUsername());
                }
            }
        } else {
            sellerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refund-only layout for requests where need_goods is not the return literal. It applies the
     * same 100/103 and withdraw guards as the return-goods layout, but handles only statuses 1, 3
     * and 2. It ends with showRefundStatus rather than showRefundProgress.
     */
    private void updateStatusForWithdraw(int orderStatus, Order order) {
        //订单状态
        if (orderStatus == 100 ||
                orderStatus == 103) {
            if (order != null) {
                Order.WithDraw withDraw = order.getWithdraw();
                if (withDraw != null) {
                    switch (withDraw.getStatus()) {
                        case 1:
                            rejectReasonLayout.setVisibility(View.GONE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            expressView.setVisibility(View.GONE);
                            receivingAddressLayout.setVisibility(View.GONE);
                            showSellerInfo(false);
                            btnRightButton.setVisibility(View.GONE);
                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnLeftButton.setText(getString(R.string.buy_btn_cancel_apply_for));

                            leftButtonAction = 58;
                            rightButtonAction = 0;
                            break;
                        case 3:
                            // The reject reason row is made visible, but this method does not set
                            // tvRejectReason.
                            rejectReasonLayout.setVisibility(View.VISIBLE);
                            handleButtonLayout.setVisibility(View.VISIBLE);
                            expressView.setVisibility(View.GONE);
                            receivingAddressLayout.setVisibility(View.GONE);
                            showSellerInfo(false);
                            btnLeftButton.setVisibility(View.VISIBLE);
                            btnRightButton.setVisibility(View.VISIBLE);
                            btnLeftButton.setText(getString(R.string.buy_btn_cancel_apply_for));
                            btnRightButton.setText(getString(R.string.buy_btn_complain));

                            leftButtonAction = 58;
                            rightButtonAction = 60;

                            break;
                        case 2:
                            rejectReasonLayout.setVisibility(View.GONE);
                            // A completed refund hides the whole button bar; the action codes keep
                            // their earlier values, but the hidden buttons cannot be tapped.
                            handleButtonLayout.setVisibility(View.GONE);
                            expressView.setVisibility(View.GONE);
                            receivingAddressLayout.setVisibility(View.GONE);
                            showSellerInfo(false);

                            Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                            if (requestExtras != null) {
                                refundStatusView.setSubTitle(String.format(getString(R.string.buy_order_refund_succeed_format), requestExtras.getTotal_fee()));
                            }
                            break;
                    }
                }
            }
        }

        refundStatusView.showRefundStatus(orderStatus, order);
    }

    /**
     * A null withdraw hides the request summary. Otherwise the created time goes through
     * formatTimestampSafe, and reason, total_fee and memo each fill their own format string.
     */
    private void showRefundInfo(Order.WithDraw withDraw) {
        if (withDraw != null) {
            applyRefundInfoLayout.setVisibility(View.VISIBLE);
            tvRefundTimeTitle.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_time_format),
                    DateUtils.formatTimestampSafe(withDraw.getCreated_at())));

            Order.RequestExtras requestExtras = withDraw.getRequest_extras();
            if (requestExtras != null) {
                tvRefundReason.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_reason_format),
                        requestExtras.getReason()));
                tvRefundMoney.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_amount_format),
                        requestExtras.getTotal_fee()));
                tvRefundExplain.setText(String.format(getString(R.string.buy_order_status_apply_for_refund_explain_format),
                        requestExtras.getMemo()));
            }
        } else {
            applyRefundInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps this fragment's page codes to destinations; any other code is ignored. Page 70 always
     * gets null, even if a bundle is passed.
     */
    public void navigateTo(int page, Bundle bundle) {
        switch (page) {
            case 67:
                pageManager.navigateTo(CheckExpressFragment.class, bundle, 2);
                break;
            case 70:
                pageManager.navigateTo(OrderComplainFragment.class, null, 1);
                break;
            case 66:
                pageManager.navigateTo(TypeExpressFragment.class, bundle, 2);
                break;
        }
    }

    public void stopLoading() {
        showLoading(false);
    }

    /**
     * Code 2 turns the loading indicator on. Any other code shows the message RespStatusHandler
     * maps it to and turns the indicator off.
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
        // 6 delivers the order, 33 the seller address requested by the return-goods layout, and 25
        // closes this page.
        switch (responseCode) {
            case 6: {
                // The field is assigned before the update methods run, because showSellerInfo and
                // the button handlers read the field.
                order = (Order) data;
                //判断是不是退货的订单
                Order.WithDraw withDraw = order.getWithdraw();
                // need_goods equal to the literal selects the return-goods layout; any other
                // non-null value selects the refund-only layout. If withdraw or its request extras
                // are null, neither layout runs and only the summary below is updated.
                if (withDraw != null) {
                    Order.RequestExtras requestExtras = withDraw.getRequest_extras();
                    if (requestExtras != null) {
                        String type = requestExtras.getNeed_goods();
                        if ("退货".equals(type)) {
                            updateStatusForRefunded(order.getStatus(), order);
                        } else {
                            updateStatusForWithdraw(order.getStatus(), order);
                        }
                    }
                }
                showRefundInfo(withDraw);
                break;
            }
            case 33:
                // The presenter formats the address into the text view.
                presenter.bindAddressView((Address) data, tvReceivingAddress);
                break;
            case 25:
                goBack();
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
