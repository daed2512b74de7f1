/*
 * Drives the checkout page for one shopping cart. prepare creates the two presenters and restores
 * state from the incoming bundle according to its from_page value. The OrderController reports
 * back through onHandleData: type 58 brings an address and triggers a fee load, type 9 brings the
 * seller express fees, and type 65 brings a payment result. The cheapest fee is preselected, and
 * the user can switch it in the express dialog, each choice rewriting the cart's express method
 * and the bottom-menu totals. The bottom menu creates the order, and a successful payment opens
 * the completion page after a one-second pause.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.PayResult;
import com.alletra.kiinii.common.model.SellerExpressFee;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DecimalFormatter;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.CartController;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.personal.fragment.CreateAddressFragment;
import com.alletra.kiinii.shopping.view.CreateNewAddressView;
import com.alletra.kiinii.shopping.view.GoodsAddressView;
import com.alletra.kiinii.shopping.view.PayForMethodView;
import com.alletra.kiinii.shopping.view.PayForOrderItemView;
import com.alletra.kiinii.shopping.view.ShoppingCartBottomMenu;
import com.alletra.kiinii.view.callback.KeyListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Serves as the view for both presenters, as the click target for the two address cards, and as
 * the key listener registered in prepare.
 */
public class CreateOrdersFragment extends BaseFragment implements View.OnClickListener, ShopView, KeyListener {

    private static final String TAG = CreateOrdersFragment.class.getSimpleName();

    private ShoppingCartBottomMenu bottomMenu;//底部菜单
    private GoodsAddressView addressView;//地址
    private CreateNewAddressView createNewAddressView;//新建地址
    private PayForMethodView payForMethodView;//支付方式
    private LinearLayout orderRootLayout;//订单列表
    /**
     * Stays null until an address arrives; while it is null, every click on the shared item
     * listener only shows prompt 100142.
     */
    private Address selectedAddress;//当前默认的地址
    private ArrayAdapter<String> expressAdapter;//物流列表
    /**
     * Replaced by each type-9 result; selectExpressMethod reads it both by name and by position.
     */
    private List<SellerExpressFee> expressFees;//物流费用列表
    private ListView expressListView;//物流选择列表
    private MaterialDialog expressDialog;//物流选择窗口
    private OrderController orderPresenter;//订单操作的Presenter
    private CartController paymentPresenter;//购物车Presenter
    /**
     * Assigned only in prepare when from_page is 52; the other restore branches and later fee
     * loads use whatever it already holds.
     */
    private ShoppingCart cart;

    /**
     * Code 7 leaves the page with from_page 55 in the result bundle, exactly as the toolbar back
     * button does, and returns true to consume the event. Every other code returns false and stays
     * unhandled here.
     */
    @Override
    public boolean onKeyEvent(int code, KeyEvent key) {
        if (code == 7) {
            Bundle bundle = new Bundle();
            bundle.putInt("from_page", 55);
            goBackWithBundle(bundle);
            return true;
        }
        return false;
    }

    /**
     * Maps page codes to fragments, and codes other than 63, 58 and 56 do nothing. Only the
     * completion page receives the data bundle; the two address pages are always opened with null.
     */
    public void navigateTo(int toPage, Bundle data) {
        switch (toPage) {
            case 63:
                pageManager.navigateTo(CompleteFragment.class, data, 3);
                break;
            case 58:
                pageManager.navigateTo(PickAddressFragment.class, null, 1);
                break;
            case 56:
                pageManager.navigateTo(CreateAddressFragment.class, null, 1);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_create_orders, container, false);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Both address cards route through navigateTo, which discards the bundle passed here for
        // these pages.
        if (id == addressView.getId()) {
            navigateTo(58, new Bundle());
        } else if (id == createNewAddressView.getId()) {
            navigateTo(56, null);
        }
    }

    public void dismissLoading() {
        showLoading(false);
    }

    /**
     * The presenters are built in prepare, so these null checks cover a fragment destroyed before
     * prepare ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderPresenter != null) {
            orderPresenter.unsubscribeAll2();
        }
        if (paymentPresenter != null) {
            paymentPresenter.unregister();
        }
    }

    @Override
    public void onShowToast(String message) {
        dismissLoading();
        showToast(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHandleData(int ofType, Object data) {
        // A newly picked address is shown and immediately used to reload the fees for the current
        // cart.
        if (ofType == 58) {
            selectedAddress = (Address) data;
            showAddress(selectedAddress);
            orderPresenter.loadSellerExpressFee(cart, selectedAddress.getId());
        } else if (ofType == 9) {
            expressFees = (List<SellerExpressFee>) data;
            if (!CollectionUtils.isEmptyList(expressFees)) {
                // The adapter is refilled first because selectExpressMethod resolves the chosen
                // name through it. The loop keeps the first strictly cheaper fee: for prices 12.0,
                // 8.0, 8.0, minIndex ends at 1 and that fee is selected.
                orderPresenter.fillExpressNames(expressFees, expressAdapter);
                int minIndex = Integer.MAX_VALUE;
                double minPrice = Double.MAX_VALUE;
                for (int i = 0; i < expressFees.size(); i++) {
                    SellerExpressFee sellerExpressFee = expressFees.get(i);
                    if (minPrice > sellerExpressFee.getPrice()) {
                        minPrice = sellerExpressFee.getPrice();
                        minIndex = i;
                    }
                }
                // minIndex is still Integer.MAX_VALUE only when no price was below
                // Double.MAX_VALUE, and then nothing is preselected.
                if (minIndex < Integer.MAX_VALUE) {
                    selectExpressMethod(minIndex);
                }
            }
        } else if (ofType == 65) {
            handlePayResult((PayResult) data);
        }
    }

    /**
     * The message is resolved for every code. Code 2 only turns the loading indicator on; any
     * other code shows the message as a toast and hides the indicator.
     */
    @Override
    public void onPrompt(int code) {
        final String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(message);
                dismissLoading();
                break;
        }
    }

    /**
     * Bundle results are ignored on this page.
     */
    @Override
    public void onSucceed(Bundle bundle) {

    }

    /**
     * Views are looked up before the setup helpers because the toolbar, menu and listener setup
     * use them. The express dialog is built first so its adapter exists before any fee result
     * arrives.
     */
    @Override
    public void bindView(View convertView, Bundle savedInstanceState) {
        //PageManager
        pageManager = PageManager.fromActivity(getBaseActivity());
        //绑定View
        addressView = (GoodsAddressView) findViewById(R.id.view_address);
        createNewAddressView = (CreateNewAddressView) findViewById(R.id.view_create_new_address);
        bottomMenu = (ShoppingCartBottomMenu) findViewById(R.id.view_bottom_menu);
        payForMethodView = (PayForMethodView) findViewById(R.id.view_pay_for);
        orderRootLayout = (LinearLayout) findViewById(R.id.ll_order_root);
        //初始化
        setupExpressDialog();
        setupToolbar();
        setupBottomMenu();
        setupListeners();
    }

    /**
     * Presenters are created and subscribed before the bundle is read, because every restore
     * branch may call orderPresenter at once. from_page 52 carries the cart, which is shown with
     * its totals before addresses are loaded. from_page 56 carries a list of addresses, of which
     * only the first is used. from_page 58 carries a single address, which is shown without the
     * fee reload that the type-58 path in onHandleData performs.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {
        paymentPresenter = new CartController(getContext().getApplicationContext(), this);
        orderPresenter = new OrderController(getContext(), this);
        orderPresenter.subscribeAll();
        paymentPresenter.register();
        //注册按键事件处理器
        registerEventListener(this);
        // An empty bundle leaves the cart and the address unset.
        if (!BundleUtils.isEmpty(savedInstanceState)) {
            int fromPage = savedInstanceState.getInt("from_page");
            if (fromPage == 52) {
                cart = (ShoppingCart) savedInstanceState.getSerializable("data");
                showCart(cart);
                updateMoneyText(cart);
                orderPresenter.loadAddresses(true, true);
            } else if (fromPage == 56) {
                List<Address> addresses = (ArrayList<Address>) savedInstanceState.getSerializable("data");
                if (!CollectionUtils.isEmptyList(addresses)) {
                    selectedAddress = addresses.get(0);
                    showAddress(selectedAddress);
                    if (selectedAddress != null) {
                        orderPresenter.loadSellerExpressFee(cart, selectedAddress.getId());
                    }
                }
            } else if (fromPage == 58) {
                selectedAddress = (Address) savedInstanceState.getSerializable("data");
                showAddress(selectedAddress);
            }
        }
    }

    /**
     * Failure, invalid and cancelled results each show their own prompt and leave the page; only
     * success stays and moves on to the completion step. A result outside these four only hides
     * the loading indicator.
     */
    private void handlePayResult(PayResult payResult) {
        showLoading(false);
        switch (payResult.getResult()) {
            case FAIL:
                onPrompt(100160);
                goBack();
                break;
            case INVALID:
                onPrompt(100055);
                goBack();
                break;
            case CANCEL:
                onPrompt(68);
                goBack();
                break;
            case SUCCESS:
                showPaySuccess();
                break;
        }
    }

    /**
     * 支付成功，延时跳转到完成页面
     */
    private void showPaySuccess() {
        showLoading(true);
        // Posting to the main looper keeps the view work on the UI thread. After 1000 ms the
        // indicator is hidden, prompt 67 is shown and the completion page opens with type 55.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                onPrompt(67);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 55);
                navigateTo(63, bundle);
            }
        }, 1000);
    }

    /**
     * 设置底部菜单
     */
    private void setupBottomMenu() {
        // The bottom menu is reused with its check box hidden and its right button relabelled for
        // payment.
        bottomMenu.setRightText(getString(R.string.buy_payment_quickly));
        bottomMenu.setCheckedBoxVisible(View.GONE);
    }

    /**
     * 设置底部菜单事件监听
     */
    private void setupListeners() {
        // itemClickListener has to be set before showCart hands it to the order item view.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int dataType, int position, Object data) {
                // dataType 25 creates the order for the selected address, using the pay type
                // chosen at that moment; dataType 50 opens the express dialog. Both need an
                // address.
                if (selectedAddress != null) {
                    if (dataType == 25) {
                        orderPresenter.createOrder(getActivity(), selectedAddress.getId(), cart, payForMethodView.getPayType());
                    } else if (dataType == 50) {
                        expressDialog.show();
                    }
                } else {
                    onPrompt(100142);
                }
            }
        };
        addressView.setOnClickListener(this);
        createNewAddressView.setOnClickListener(this);
        bottomMenu.setOnClickEvent(itemClickListener);
    }

    /**
     * 设置物流选择对话框
     */
    private void setupExpressDialog() {
        expressAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        expressListView = new ListView(getContext());
        expressListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        expressListView.setDividerHeight(0);
        expressListView.setAdapter(expressAdapter);
        expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectExpressMethod(position);
                expressDialog.dismiss();
            }
        });
        MaterialDialog dialog = new MaterialDialog(getContext());
        dialog.setTitle(getContext().getString(R.string.common_please_pick_express_method));
        dialog.setContentView(expressListView);
        this.expressDialog = dialog;
        dialog.setPositiveButton(getContext().getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressDialog.dismiss();
            }
        });
    }

    /**
     * 设置Toolbar
     */
    private void setupToolbar() {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.buy_shopping_orders_title));
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int dataType, int position, Object data) {
                if (dataType == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 55);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    /**
     * 显示购物车列表
     *
     * @param cart
     */
    private void showCart(ShoppingCart cart) {
        if (cart != null) {
            orderRootLayout.removeAllViews();
            PayForOrderItemView payForOrderItemView = new PayForOrderItemView(getContext());
            payForOrderItemView.setOnClickEvent(itemClickListener);
            payForOrderItemView.setData(cart);
            orderRootLayout.addView(payForOrderItemView);
            if (cart.getExpress_payment_method() == 1) {
                payForOrderItemView.setExpressMode(2);
            } else {
                payForOrderItemView.setExpressMode(1);
            }
        }
    }

    /**
     * 选择物流
     *
     * @param position
     */
    private void selectExpressMethod(int position) {
        String selectedName = expressAdapter.getItem(position);
        int expressMethod = 3;
        for (SellerExpressFee sellerExpressFee : expressFees) {
            if (sellerExpressFee.getName().equals(selectedName)) {
                expressMethod = sellerExpressFee.getValue();
                break;
            }
        }
        cart.setExpress_method(expressMethod);
        if (!CollectionUtils.isEmptyList(expressFees)) {
            SellerExpressFee sellerExpressFee = expressFees.get(position);
            if (sellerExpressFee != null) {
                orderPresenter.bindExpressFee(sellerExpressFee, cart, orderRootLayout);
            }
            updateMoneyText(cart);
        }
    }

    /**
     * 显示地址
     *
     * @param address
     */
    private void showAddress(Address address) {
        if (address != null && StringUtils.isNotBlank(address.getCity())) {
            addressView.setVisibility(View.VISIBLE);
            createNewAddressView.setVisibility(View.GONE);
            addressView.setData(address);
        } else {
            addressView.setVisibility(View.GONE);
            createNewAddressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新金额
     *
     * @param cart
     */
    private void updateMoneyText(ShoppingCart cart) {
        if (cart == null) return;
        double cartTotal = paymentPresenter.computeCartPrice(cart);
        bottomMenu.setOnlyMoney(DecimalFormatter.formatTwoDecimals(cartTotal));
        if (cart.getExpress_payment_method() == 1) {
            bottomMenu.setOnlyExpress(getContext().getString(R.string.buy_shopping_no_postage));
        } else {
            bottomMenu.setOnlyExpress(String.format(getContext().getString(R.string.buy_shopping_postage_price), DecimalFormatter.formatTwoDecimals(cart.getExpress_price())));
        }
    }
}
