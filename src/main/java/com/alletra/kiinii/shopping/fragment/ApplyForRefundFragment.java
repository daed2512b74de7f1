/*
 * Collects a refund request for one order and hands it to OrderController.applyRefund. The request
 * has three parts: a reason picked from a string-array dialog, an amount typed into a decimal
 * field, and an explanation edited on a separate screen. prepare reads the order id, total price
 * and shipment flag from a bundle tagged 61, or the explanation text from a bundle tagged 64.
 * bindView must have run first, because prepare writes into refundMoneyItem. The amount is checked
 * against totalPrice both while typing and on submit. Controller results come back through
 * onPrompt: code 2 shows the spinner, 65 also leaves the screen, and other codes show the
 * looked-up message and hide the spinner.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.view.ShoppingSettingItem;

import me.drakeet.materialdialog.MaterialDialog;

public class ApplyForRefundFragment extends BaseFragment implements View.OnClickListener, TextWatcher, ShopView {

    /**
     * Passed with each prompt code to RespStatusHandler.getMessage.
     */
    private static final String TAG = ApplyForRefundFragment.class.getSimpleName();

    private ShoppingSettingItem refundReasonItem;
    private ShoppingSettingItem refundMoneyItem;
    private ShoppingSettingItem refundExplainItem;
    private Button applyButton;

    private OrderController orderController;
    private ArrayAdapter<String> reasonAdapter;
    private MaterialDialog reasonDialog;
    private ListView reasonListView;


    /**
     * Upper bound for the refund amount, 0.0 until a bundle tagged 61 is read; with no such bundle
     * any positive amount compares above it and raises prompt 100150.
     */
    private double totalPrice;
    private boolean hasShipment;
    /**
     * Stays null until a dialog row is picked; applyRefund receives whatever value it holds at
     * submit time.
     */
    private String selectedReason;
    private String orderId;

    /**
     * itemClickListener is an inherited field assigned here, so this must run before initToolBar
     * hands it to the toolbar, which is the order bindView uses.
     */
    private void initListeners() {
        refundReasonItem.setOnClickListener(this);
        refundExplainItem.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object data) {
                // Only type 101 is handled. It goes back tagged with 62, the code this screen
                // stamps on its outgoing bundles.
                if (type == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 62);
                    goBackWithBundle(bundle);
                }
            }
        };
    }

    /**
     * Builds the reason picker once per bindView: a ListView backed by buy_order_refund_reasons,
     * where a tap copies the row text into selectedReason and the reason item, then closes the
     * dialog.
     */
    private void initReasonDialog() {
        String[] reason = getResources().getStringArray(R.array.buy_order_refund_reasons);
        reasonAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, reason);
        reasonListView = new ListView(getContext());
        reasonListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        reasonListView.setDividerHeight(0);
        reasonListView.setAdapter(reasonAdapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String reString = reasonAdapter.getItem(position);
                selectedReason = reString;
                refundReasonItem.setShowText(reString);
                reasonDialog.dismiss();
            }
        });
        MaterialDialog dialog = new MaterialDialog(getContext());
        dialog.setTitle(getString(R.string.buy_order_refund_reason));
        dialog.setContentView(reasonListView);
        reasonDialog = dialog;
        // The positive slot carries the cancel label and only dismisses, so closing the dialog
        // this way keeps the earlier selectedReason.
        reasonDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
            }
        });
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_order_refund_title));
        toolBar.setOnClickEvent(itemClickListener);
    }



    /**
     * Counterpart to showLoading(true) in onPrompt case 2.
     */
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onShowToast(String message) {
    }

    /**
     * Runs after each edit of the amount field. Example: with total 50.0, typing 50.01 makes
     * Double.compare return 1 and raises prompt 100150, which onPrompt's default branch shows as a
     * toast; 50.0 returns 0 and passes. The typed text is not changed here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (Double.compare(refundMoneyItem.getInputCount(), totalPrice) > 0)
            onPrompt(100150);
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    /**
     * Only code 64 navigates, to TypeRefundReasonFragment with the caller's bundle; other codes
     * are ignored.
     */
    public void openPage(int nextPage, Bundle bundle) {
        if (nextPage == 64) {
            pageManager.navigateTo(TypeRefundReasonFragment.class, bundle, 2);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_refund, container, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Dispatches on the clicked view's id, covering the three views wired in initListeners.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == refundReasonItem.getId()) {
            reasonDialog.show();
        } else if (viewId == applyButton.getId()) {
            // Same bound check as afterTextChanged, repeated so a submit above totalPrice sends
            // nothing; an amount equal to the total goes through.
            if (Double.compare(refundMoneyItem.getInputCount(), totalPrice) > 0)
                onPrompt(100150);
            else {
                orderController.applyRefund(orderId,
                        selectedReason,
                        refundMoneyItem.getInputCount(),
                        refundExplainItem.getShowText(), hasShipment);
            }
        } else if (viewId == refundExplainItem.getId()) {
            // Sends the current explanation under data, tagged 62, so the next screen receives the
            // existing text.
            Bundle bundle = new Bundle();
            bundle.putInt("from_page", 62);
            bundle.putString("data", refundExplainItem.getShowText());
            openPage(64, bundle);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before prepare created the controller;
        // unsubscribeAll2 pairs with subscribeAll in prepare.
        if (orderController != null)
            orderController.unsubscribeAll2();
    }

    @Override
    public void onHandleData(int what, Object data) {

    }

    @Override
    public void onPrompt(int what) {
        // The message is looked up for every code, including 2, where it is not shown.
        String msg = RespStatusHandler.getMessage(getContext(), what, TAG);
        switch (what) {
            case 2:
                showLoading(true);
                break;
            case 65:
                goBack();
                // falls through to show the message
            default:
                showToast(msg);
                hideLoading();
                break;
        }
    }



    @Override
    public void bindView(View v, Bundle savedInstanceState) {

        refundReasonItem = (ShoppingSettingItem) findViewById(R.id.view_refund_reason);
        refundMoneyItem = (ShoppingSettingItem) findViewById(R.id.view_refund_money);
        refundExplainItem = (ShoppingSettingItem) findViewById(R.id.view_refund_explain);
        applyButton = (Button) findViewById(R.id.btn_apply_for);

        refundReasonItem.setItemText(getString(R.string.buy_order_refund_reason_tag));
        refundMoneyItem.setItemText(getString(R.string.buy_order_refund_count_tag));
        refundExplainItem.setItemText(getString(R.string.buy_order_refund_explain_tag));

        // The reason row only displays text; its value changes only through the dialog.
        refundReasonItem.setEditTextVisible(View.GONE);

        refundMoneyItem.setShowTextVisible(View.GONE);
        refundMoneyItem.setEditTextVisible(View.VISIBLE);
        // Decimal input type and NumberInputFilter apply to the amount, and the watcher added next
        // is what drives afterTextChanged.
        refundMoneyItem.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        refundMoneyItem.setInputFilter(new ShoppingSettingItem.NumberInputFilter());
        refundMoneyItem.setTextWatchListener(this);


        refundExplainItem.setShowTextVisible(View.VISIBLE);
        refundExplainItem.setEditTextVisible(View.GONE);
        refundExplainItem.setShowTextSingleLine(true);

        // pageManager is inherited and must be set before openPage can navigate.
        pageManager = PageManager.fromActivity(getBaseActivity());

        initListeners();
        initToolBar();
        initReasonDialog();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        orderController = new OrderController(getContext().getApplicationContext(), this);

        orderController.subscribeAll();

        // An empty bundle leaves totalPrice at 0.0, orderId null and hasShipment false.
        if (!BundleUtils.isEmpty(savedInstanceState)) {
            int fromPage = savedInstanceState.getInt("from_page");
            // Tag 61 carries the order: data is the total price, id the order id and shipment the
            // flag passed to applyRefund; the total also fills the amount hint.
            if (fromPage == 61) {
                totalPrice = savedInstanceState.getDouble("data");
                orderId = savedInstanceState.getString("id");
                refundMoneyItem.setInputHintText(String.format(getString(R.string.buy_order_refund_total_price_format), String.valueOf(totalPrice)));
                hasShipment = savedInstanceState.getBoolean("shipment");
            } else if (fromPage == 64) {
                String explain = savedInstanceState.getString("data");
                refundExplainItem.setShowText(explain);
            }
        }
    }
}
