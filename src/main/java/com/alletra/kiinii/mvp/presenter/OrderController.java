/*
 * Coordinates a shop view's order, cart, address, express and payment screens by checking input,
 * showing a loading prompt (code 2), calling one of four request models and turning each callback
 * status into a view prompt, a data delivery through onHandleData, or an event-bus post. The
 * models are all built on the same ShopView, so their results land on one screen. The page field
 * tracks paging: the load methods set it and refreshList reads and advances it. subscribeAll and
 * unsubscribeAll2 renew and release the models together with the local subscriptions that
 * loadExpressInfos adds to. Order creation leads straight into fetching Alipay pay info and
 * running the Alipay SDK on a worker thread.
 */
package com.alletra.kiinii.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ExpressList;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.PayResult;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.SellerExpressFee;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PayResultParser;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.express.OrderUtil;
import com.alletra.kiinii.presenter.ChargeTokenController;
import com.alletra.kiinii.presenter.SellerOrderController;
import com.alletra.kiinii.presenter.ShopPresenter;
import com.alletra.kiinii.presenter.UserRequestController;
import com.alletra.kiinii.shopping.view.PayForOrderItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Extends Controller, which supplies getContext, handleError and the subscriptions container used
 * by loadExpressInfos.
 */
public class OrderController extends Controller {

    private ShopView view;
    /**
     * Handles most order, cart, appraisal, address and express requests.
     */
    private SellerOrderController orderModel;
    /**
     * Used only by submitExpressInfoViaCart and the subscription lifecycle methods.
     */
    private ShopPresenter shopModel;
    /**
     * Supplies the user's own delivery addresses to loadAddresses.
     */
    private UserRequestController addressModel;
    /**
     * Fetches the Alipay pay-info string in beginPayForOrder.
     */
    private ChargeTokenController paymentModel;
    private static final String TAG = "c";

    /**
     * Current page number, shared by every paged loader and refreshList. Each loader stores the
     * page it requested, and refreshList moves it on by one after each delivered page.
     */
    private int page;

    /**
     * Gives all four models the same context and view, so they all report prompts and data to one
     * ShopView.
     */
    public OrderController(Context context, ShopView view) {
        super(context);

        this.view = view;
        orderModel = new SellerOrderController(context, view);
        shopModel = new ShopPresenter(context, view);
        addressModel = new UserRequestController(context, view);
        paymentModel = new ChargeTokenController(context, view);
    }

    /**
     * 支付宝支付
     *
     * @param payInfo 支付信息
     */
    private void startAlipay(final Activity activity, final String payInfo) {
        // The handler is bound to the main looper so that the view can be updated from the UI
        // thread once the blocking pay call on the worker thread returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        // PayTask.pay blocks until the Alipay flow ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final String result = alipay.pay(payInfo, true);
                LogUtils.debug(TAG, "pay result:" + result);

                // Posting back to the main looper hides the loading prompt and hands the parsed
                // PayResult to the view under code 65.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onPrompt(1);
                        PayResult payResult = PayResultParser.parse(result);
                        view.onHandleData(65, payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 把产品放入购物车
     *
     * @param count      数量
     * @param product_id 产品id
     * @param skuKey     选中的skuKey
     */
    private void addProductToCart(int count, String product_id, String skuKey) {
        // Sends an "add" cart action with an empty cart id. Only status 999 produces prompt 34;
        // other statuses show nothing.
        orderModel.handleShoppingCart(SessionManager.getUserToken(getContext()), "add", "", count, product_id,
                skuKey, new BasicController.ResultCallback<String>() {
                    @Override
                    public void onResult(int status, String o) {
                        if (999 == status) {
                            view.onPrompt(34);
                        }
                    }
                });
    }

    /**
     * 加载评价信息
     */
    public void loadAppraises(int pageNum, int pageSize, String rating) {
        // Stores pageNum so that a later refreshList call can tell whether to replace or append
        // appraisals.
        this.page = pageNum;

        view.onPrompt(2);
        orderModel.getOrderAppraises(getContext(), SessionManager.getUserToken(getContext()), rating, pageNum, pageSize,
                new BasicController.ResultCallback<List<OrderAppraise>>() {
                    @Override
                    public void onResult(int status, List<OrderAppraise> o) {
                        if (status == 999) {
                            view.onPrompt(1);
                            view.onHandleData(16, o);
                        }
                    }
                });
    }

    /**
     * 加载订单详情
     */
    public void loadOrder(String orderSuid) {
        // Status 6 delivers the order under code 6. Status 7 shows prompt 100073 only and delivers
        // no data.
        view.onPrompt(2);
        orderModel.getShopOrderDetail(getContext(), SessionManager.getUserToken(getContext()), orderSuid,
                new BasicController.ResultCallback<Order>() {
                    @Override
                    public void onResult(int status, Order o) {
                        if (status == 6) {
                            view.onPrompt(1);
                            view.onHandleData(6, o);
                        } else if (status == 7) {
                            view.onPrompt(100073);
                        }
                    }
                });
    }

    /**
     * 加载订单
     *
     * @param status 订单状态
     * @param page   页码
     */
    public void loadOrders(int status, int page) {
        // Records the requested page; for example, loadOrders(x, 1) followed by refreshList
        // replaces the list and leaves page at 2 for the next request. The page size is fixed at
        // 15.
        this.page = page;
        view.onPrompt(2);
        orderModel.getOrders(getContext(), SessionManager.getUserToken(getContext()), status, page, 15,
                new BasicController.ResultCallback<List<Order>>() {
                    @Override
                    public void onResult(int status, List<Order> orders) {
                        if (status == 6) {
                            view.onPrompt(1);
                            view.onHandleData(6, orders);
                        } else if (status == 7) {
                            view.onPrompt(100073);
                            // Along with the prompt, null is delivered under code 6, so the view
                            // gets a data callback on both status 6 and status 7.
                            view.onHandleData(6, null);
                        }
                    }
                });
    }

    /**
     * Callers can pass this back into a loader to request the next page after refreshList has
     * advanced it.
     */
    public int getPage() {
        return page;
    }

    /**
     * 加载地址
     *
     * @param addrSuid 地址编号
     */
    public void loadAddress(String addrSuid) {
        // A blank id returns before any prompt is shown, so no loading state is left open.
        if (StringUtils.isBlank(addrSuid)) {
            return;
        }

        view.onPrompt(2);
        orderModel.getSellerAddress(getContext(), SessionManager.getUserToken(getContext()), addrSuid, new BasicController.ResultCallback<Address>() {
            @Override
            public void onResult(int status, Address address) {
                if (status == 999) {
                    view.onPrompt(1);
                    view.onHandleData(33, address);
                }
            }
        });
    }

    /**
     * 加载快递费
     *
     * @param cart         ShoppingCart对象
     * @param addressId    收货地址ID
     */
    public void loadSellerExpressFee(ShoppingCart cart, int addressId) {
        // No loading prompt is shown here, and only status 999 reaches the view, under code 9.
        if (null == cart) {
            Log.e(TAG, "getSellerExpressFee(): ShoppingCart object is null");
            return;
        }

        // The cart's item ids are joined by OrderUtil and sent together with the cart suid and the
        // chosen address.
        String ids = OrderUtil.joinCartItemIds(cart);
        orderModel.getExpressFee(getContext(), SessionManager.getUserToken(getContext()), cart.getSuid(), ids, addressId, new BasicController.ResultCallback<List<SellerExpressFee>>() {
            @Override
            public void onResult(int status, List<SellerExpressFee> fees) {
                if (status == 999) {
                    view.onHandleData(9, fees);
                }
            }
        });
    }

    /**
     * 加载购物车
     *
     * @param page     页码
     * @param pageSize 页面大小
     */
    public void loadShoppingCarts(int page, int pageSize) {
        // Stores the page before the request so refreshList can decide between replacing and
        // appending carts.
        view.onPrompt(2);

        this.page = page;
        orderModel.getShoppingList(SessionManager.getUserToken(getContext()), page, pageSize, new BasicController.ResultCallback<List<ShoppingCart>>() {
            @Override
            public void onResult(int status, List<ShoppingCart> o) {
                if (status == 999) {
                    view.onPrompt(1);
                    view.onHandleData(26, o);
                }
            }
        });
    }

    /**
     * 加载全部地址
     */
    public void loadAddresses(final boolean showLoading, final boolean singleAddr) {
        // The loading prompt is both shown and hidden only when showLoading is true, so silent
        // refreshes leave the prompt state alone.
        if (showLoading) {
            view.onPrompt(2);
        }
        addressModel.loadUserAddresses(SessionManager.getUserToken(getContext()), new BasicController.ResultCallback<List<Address>>() {
            @Override
            public void onResult(int status, List<Address> list) {
                if (showLoading) {
                    view.onPrompt(1);
                }

                // Only status 58 delivers data; any other status is ignored after the prompt is
                // hidden.
                if (status == 58) {
                    if (singleAddr) {
                        Address address = null;
                        // Scans for the first address flagged as selected. If none is flagged, the
                        // loop ends holding the last address, and an empty list yields null.
                        for (int i = 0; i < list.size(); i++) {
                            address = list.get(i);
                            if (address.isIs_selected()) {
                                break;
                            }
                        }
                        // With singleAddr, one Address (or null) is delivered under code 58;
                        // otherwise the whole list is delivered under the same code.
                        view.onHandleData(58, address);
                    } else {
                        view.onHandleData(58, list);
                    }
                }
            }
        });
    }

    /**
     * 启用初始化所有订阅者
     */
    public void subscribeAll() {
        // Renews the four models' subscriptions and then the local subscriptions container, which
        // loadExpressInfos adds to, so this should run before that method.
        orderModel.renewSubscriptions();
        shopModel.renewSubscriptions();
        addressModel.renewSubscriptions();
        paymentModel.renewSubscriptions();

        // RxUtils.ensureSubscription returns the container to use from here on, and it replaces
        // the inherited field.
        this.subscriptions = RxUtils.ensureSubscription(subscriptions);
    }

    /**
     * 取消全部订阅
     */
    public void unsubscribeAll2() {
        // Mirrors subscribeAll: each model is released, and then the local subscriptions are
        // unsubscribed without raising errors.
        orderModel.release();
        shopModel.release();
        addressModel.release();
        paymentModel.release();

        RxUtils.unsubscribeQuietly(subscriptions);
    }

    /**
     * 提交评价
     */
    public void commitOrder(String orderSuid, int rank, String content, List<String> list) {
        // Checks run in a fixed order: the order id (log only), the rating (-1 gives prompt
        // 100148), then the text (prompt 100079). The first failure stops the submission.
        if (StringUtils.isBlank(orderSuid)) {
            LogUtils.warn(TAG, "order's suid is empty");
            return;
        }

        if (rank == -1) {
            view.onPrompt(100148);
            return;
        }

        if (StringUtils.isBlank(content)) {
            view.onPrompt(100079);
            return;
        }

        // The appraisal request is sent only when the image list is empty. Status 8 shows prompt
        // 63 and posts IndexedView(17) to notify other screens.
        if (CollectionUtils.isEmptyList(list)) {
            view.onPrompt(2);
            orderModel.createAppraise(getContext(), SessionManager.getUserToken(getContext()), orderSuid, content, rank, new BasicController.ResultCallback() {
                @Override
                public void onResult(int status, Object o) {
                    if (status == 8) {
                        view.onPrompt(63);
                        EventBusUtils.post(new IndexedView(17));
                    }
                }
            });
        }
    }

    /**
     * 确认收货
     */
    public void confirmReceived(Order order, int position, SgkRecycleAdapter<Order> adapter) {
        // A null adapter stops the call before any request, because on success the confirmed row
        // is removed from it.
        if (null == adapter) {
            return;
        }

        view.onPrompt(2);
        // Sends the "received" state. Status 5 shows prompt 64, removes the row at position and
        // posts IndexedView(18); any other status shows prompt 100149.
        orderModel.modifyOrder(getContext(), SessionManager.getUserToken(getContext()), order.getSuid(),
                "received", new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int status, Object o) {
                        if (status == 5) {
                            view.onPrompt(64);
                            adapter.removeNotify(position);

                            EventBusUtils.post(new IndexedView(18));
                        } else {
                            view.onPrompt(100149);
                        }
                    }
                });
    }

    /**
     * 处理上拉与下拉刷新
     */
    public void refreshList(List list, SgkRecycleAdapter adapter) {
        // Uses page as set by the last loader call. Page 1 replaces the adapter's contents; later
        // pages append.
        if (null == adapter) {
            return;
        }

        if (1 == page) {
            adapter.refreshNotify(list);
        } else {
            // An empty or null later page is skipped, so the existing rows stay as they are.
            if (!CollectionUtils.isEmptyList(list)) {
                adapter.addAllNotify(list);
            }
        }

        // Page advances even when nothing was appended. For example, a page-3 request with no
        // results still leaves page at 4.
        page++;
    }

    /**
     * 从SellerExpressFee列表中提取各个项的名称
     */
    public void fillExpressNames(List<SellerExpressFee> fees, ArrayAdapter<String> adapter) {
        // A null adapter returns first. An empty or null fee list clears the adapter and notifies,
        // so stale names don't remain.
        if (null == adapter) {
            return;
        }

        if (CollectionUtils.isEmptyList(fees)) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // Null entries are skipped, so the name list can be shorter than fees. With fees [A, null,
        // B], the adapter shows A and B at positions 0 and 1, which no longer line up with the fee
        // indices.
        List<String> expressNames = new ArrayList<>();
        for (int i = 0; i < fees.size(); i++) {
            SellerExpressFee fee = fees.get(i);
            if (null != fee) {
                expressNames.add(fee.getName());
            }
        }

        // The old names are cleared before the new ones are added, so each call replaces the
        // spinner's list rather than adding to it.
        if (!adapter.isEmpty()) {
            adapter.clear();
        }
        adapter.addAll(expressNames);
        adapter.notifyDataSetChanged();
    }

    /**
     * 申请退款
     */
    public void applyRefund(String suid, String reason, double totalFee, String memo, boolean isOrder) {
        // Only a total of exactly 0.0 stops here, with prompt 100151; a blank reason then gives
        // prompt 100153.
        if (Double.compare(0, totalFee) == 0) {
            view.onPrompt(100151);
            return;
        }

        if (StringUtils.isBlank(reason)) {
            view.onPrompt(100153);
            return;
        }

        // isOrder chooses which fixed refund-type label is sent. The request uses the
        // "withdraw_request" action and a fixed second label. Status 5 shows prompt 65 and posts
        // IndexedView(20).
        String msg = isOrder ? "退货" : "无需退货";
        view.onPrompt(2);
        orderModel.refundOrder(getContext(), SessionManager.getUserToken(getContext()), suid, "withdraw_request", "未收到货",
                msg, totalFee, reason, memo, new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int status, Object o) {
                        if (status == 5) {
                            view.onPrompt(65);
                            EventBusUtils.post(new IndexedView(20));
                        }
                    }
                });
    }

    /**
     * 保存购物车数量
     */
    public void saveCartCount(List<ShoppingCart> list) {
        // Stores the number of carts in the list (not item quantities) under
        // "shopping_cart_count". A null or empty list stores 0.
        if (!CollectionUtils.isEmptyList(list)) {
            PrefsUtils.putInt(getContext(), "shopping_cart_count", list.size());
        } else {
            PrefsUtils.putInt(getContext(), "shopping_cart_count", 0);
        }
    }

    /**
     * 绑定收货地址视图
     *
     * @param address     Address对象
     * @param addressView TextView对象
     */
    public void bindAddressView(Address address, TextView addressView) {
        if (null == addressView) {
            return;
        }

        // A null address leaves the TextView's current text unchanged. Otherwise the parts are
        // joined by single spaces, with a trailing space after the phone.
        if (null != address) {
            addressView.setText(address.getProvince() + " " + address.getCity() + " "
                    + address.getAddress() + " " + address.getReceiver() + " " + address.getPhone() + " ");
        }
    }

    /**
     * 绑定快递费
     *
     * @param fee         SellerExpressFee对象
     * @param item        ShoppingCart对象
     * @param expressView LinearLayout布局
     */
    public void bindExpressFee(SellerExpressFee fee, ShoppingCart item, LinearLayout expressView) {
        // Returns when there is no child view to bind. The first child is expected to be a
        // PayForOrderItemView, and the cast fails otherwise.
        if (item == null || fee == null || expressView.getChildCount() <= 0) {
            return;
        }

        PayForOrderItemView view = (PayForOrderItemView) expressView.getChildAt(0);
        // When express_payment_method is 0, the formatted fee label is shown and the fee price is
        // written into the cart item. This mutates item before it is bound and before createOrder
        // reads it.
        if (item.getExpress_payment_method() == 0) {
            view.setExpressMethod(String.format(getContext().getString(R.string.buy_express_fee_pay_for_by_buyer),
                    fee.getName(), String.valueOf(fee.getPrice())));
            item.setExpress_price(fee.getPrice());
        }
        // The item is bound in every case that gets this far, including when its express payment
        // method is not 0.
        view.setData(item);
    }

    /**
     * 添加产品至购物车
     *
     * @param post     PostDetail.Post对象
     * @param sku      skuKey值
     * @param quantity 产品数量
     */
    public void addIfInStock(PostDetail.Post post, String sku, int quantity) {
        // Missing post, product, properties or price entry each show prompt 0. A sku that is
        // absent from the map returns silently with no prompt.
        if (post == null) {
            view.onPrompt(0);
            return;
        }

        Product product = post.getProduct();
        if (null == product) {
            view.onPrompt(0);
            return;
        }

        Product.Property property = product.getProperties();
        if (null == property) {
            view.onPrompt(0);
            return;
        }

        Map<String, Product.PriceInfo> properties = property.getData();
        if (properties == null || !properties.containsKey(sku)) {
            return;
        }

        Product.PriceInfo info = properties.get(sku);
        if (info == null) {
            view.onPrompt(0);
            return;
        }

        // Integer.parseInt throws NumberFormatException for a non-numeric inventory string, and it
        // is not caught here.
        int inventory = Integer.parseInt(info.inventory);
        // The stock must be positive and at least the requested quantity: inventory 5 allows
        // quantity 5, while inventory 3 with quantity 5 gives prompt 100139.
        if (inventory <= 0 || inventory < quantity) {
            view.onPrompt(100139);
            return;
        }

        // 放入购物车
        addProductToCart(quantity, product.getSuid(), sku);
    }

    /**
     * 付款
     *
     * @param activity Activity对象
     * @param order_id 订单ID
     */
    public void beginPayForOrder(final Activity activity, String order_id, final int payType) {
        // A null activity or blank order id is only logged, and no prompt is shown.
        if (null == activity) {
            LogUtils.error(TAG, "beginPayForOrder()# Activity object is null");
            return;
        }

        if (StringUtils.isBlank(order_id)) {
            LogUtils.error(TAG, "beginPayForOrder()# order id is empty");
            return;
        }

        view.onPrompt(2);
        // Requests the pay string for the "alipay_mobile_securitypay_pay" service. The callback
        // checks only the data, not the status: non-blank data hides the prompt and starts the
        // SDK, and blank data leads to no further step.
        paymentModel.requestAlipayInfo(getContext(), SessionManager.getUserToken(getContext()), order_id,
                "alipay_mobile_securitypay_pay", new BasicController.ResultCallback<String>() {
                    @Override
                    public void onResult(int status, String data) {
                        if (!StringUtils.isBlank(data)) {
                            view.onPrompt(1);
                            startAlipay(activity, data);
                        }
                    }
                });
    }


    /**
     * 取消订单
     *
     * @param order 订单对象
     */
    public void cancelOrder(Order order) {
        // Sends the "canceled" state. Status 5 shows prompt 62 and posts IndexedView(20); any
        // other status shows prompt 100146.
        view.onPrompt(2);
        orderModel.modifyOrder(getContext(), SessionManager.getUserToken(getContext()), order.getSuid(),
                "canceled", new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int status, Object o) {
                        if (status == 5) {
                            view.onPrompt(62);
                            EventBusUtils.post(new IndexedView(20));
                        } else {
                            view.onPrompt(100146);
                        }
                    }
                });
    }

    /**
     * 移除订单
     *
     * @param suid 订单编号
     */
    public void deleteOrder(String suid) {
        // On status 999, prompt 69 is shown, a null payload is delivered under code 25 and
        // IndexedView(20) is posted.
        view.onPrompt(2);
        orderModel.cancelToRefunding(getContext(), SessionManager.getUserToken(getContext()), suid,
                new BasicController.ResultCallback() {
                    @Override
                    public void onResult(int status, Object o) {
                        if (status == 999) {
                            view.onPrompt(69);
                            view.onHandleData(25, null);
                            EventBusUtils.post(new IndexedView(20));
                        }
                    }
                });
    }

    /**
     * 加载物流配送信息
     */
    public void loadExpressInfos(final List<Order> orders, final SgkRecycleAdapter<Order> adapter) {
        // Returns when the adapter is missing or the order list is null or empty, since no trace
        // requests are needed then.
        if (null == adapter) {
            return;
        }

        if (CollectionUtils.isEmptyList(orders)) {
            return;
        }

        if (!CollectionUtils.isNotEmptyList(orders)) {
            return;
        }

        // One express observable is collected for each order that needs traces fetched.
        List<Observable<Bundle>> list = new ArrayList<>();

        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);

            // Orders with no express extras or a blank express suid are skipped because there is
            // nothing to look up.
            if (null == order.getExpress_extras()) {
                continue;
            }

            if (StringUtils.isBlank(order.getExpress_extras().getExpress_suid())) {
                continue;
            }

            // A request is queued only when the order has no ExpressList or its trace list is
            // empty. For example, with three orders where one lacks extras and one already has
            // traces, one observable is built.
            if (null == order.getExpressList() || CollectionUtils.isEmptyList(order.getExpressList().getTraces())) {
                list.add(orderModel.getExpressInfoObservable(getContext(), SessionManager.getUserToken(getContext()),
                        order.getExpress_extras().getExpress_company(), order.getExpress_extras().getExpress_suid()));
            }
        }

        if (!CollectionUtils.isEmptyList(list)) {
            // zip waits for every queued observable to emit and then calls the combiner once with
            // all their Bundles. An error in any source goes to onError.
            Subscription subscription = Observable.zip(list, new FuncN<Object>() {
                @Override
                public Object call(Object... args) {
                    // Each Bundle is matched to the first order with the same express suid. Only
                    // bundles with status 1 and a non-blank suid fill in the order's ExpressList.
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] instanceof Bundle) {
                            Bundle bundle = (Bundle) args[i];
                            String express_suid = bundle.getString("express_suid");
                            int status = bundle.getInt("status");

                            if (!StringUtils.isBlank(express_suid) && status == 1) {
                                for (int j = 0; j < orders.size(); j++) {
                                    Order order = orders.get(j);

                                    // The orders are the same objects the adapter holds, so
                                    // setting the ExpressList here changes the rows that
                                    // refreshNotify redraws.
                                    if (order.getExpress_extras() != null
                                            && express_suid.equals(order.getExpress_extras().getExpress_suid())) {
                                        ExpressList data = (ExpressList) bundle.getSerializable("data");
                                        order.setExpressList(data);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    return null;
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            // Runs on the main thread because of observeOn, after zip completes,
                            // so the adapter sees every updated order at once.
                            adapter.refreshNotify();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Errors are reported through the inherited handleError under the
                            // "checkExpressInfo" tag, and the adapter is not refreshed.
                            handleError("checkExpressInfo", e);
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });

            // The subscription is tracked so that unsubscribeAll2 can cancel an express lookup
            // that is still running.
            subscriptions.add(subscription);
        }
    }

    /**
     * 复制列表
     */
    public List<ShoppingCart> copyCarts(List<ShoppingCart> list) {
        // Each cart is deep-copied through Java serialization, so editing a copy leaves the
        // original carts unchanged. The list must not be null.
        List<ShoppingCart> carts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            carts.add(SerializationUtils.clone(list.get(i)));
        }
        return carts;
    }

    /**
     * 提交快递信息
     */
    public void submitExpressInfo(String orderSuid, String express, String costomExpress, String expressNumber) {
        // Checks run in order: a blank express gives prompt 100155, a blank number gives prompt
        // 100156, and the "other" option with a blank custom name gives prompt 100155 again.
        if (StringUtils.isBlank(express)) {
            view.onPrompt(100155);
            return;
        }

        if (StringUtils.isBlank(expressNumber)) {
            view.onPrompt(100156);
            return;
        }

        if (SogokeApp.getInstance().getString(R.string.express_other).equals(express) && StringUtils.isBlank(costomExpress)) {
            view.onPrompt(100155);
            return;
        }

        view.onPrompt(2);
        // For the "other" option, an empty company and the custom name are sent; otherwise the
        // company is sent with an empty custom name. Both branches show prompt 66 on status 999.
        if (SogokeApp.getInstance().getString(R.string.express_other).equals(express)) {
            orderModel.commitExpressInfo(getContext(), SessionManager.getUserToken(getContext()), orderSuid, "",
                    costomExpress, expressNumber, new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int status, Object data) {
                            if (status == 999) {
                                view.onPrompt(66);
                            }
                        }
                    });
        } else {
            orderModel.commitExpressInfo(getContext(), SessionManager.getUserToken(getContext()), orderSuid, express,
                    "", expressNumber, new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int status, Object data) {
                            if (status == 999) {
                                view.onPrompt(66);
                            }
                        }
                    });
        }
    }

    /**
     * 提交快递信息
     */
    public void submitExpressInfoViaCart(String orderSuid, String express, String costomExpress, String expressNumber) {
        // Uses the same validation as submitExpressInfo, but the request goes through shopModel
        // instead of orderModel.
        if (StringUtils.isBlank(express)) {
            view.onPrompt(100155);
            return;
        }

        if (StringUtils.isBlank(expressNumber)) {
            view.onPrompt(100156);
            return;
        }

        if (SogokeApp.getInstance().getString(R.string.express_other).equals(express) && StringUtils.isBlank(costomExpress)) {
            view.onPrompt(100155);
            return;
        }

        view.onPrompt(2);
        if (SogokeApp.getInstance().getString(R.string.express_other).equals(express)) {
            // shopModel takes the express number before the custom name, which is the reverse of
            // orderModel.commitExpressInfo's order. Success also posts IndexedView(20).
            shopModel.commitShopExpressInfo(orderSuid, "", expressNumber,
                    costomExpress, new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int status, Object data) {
                            if (status == 999) {
                                view.onPrompt(66);
                                EventBusUtils.post(new IndexedView(20));
                            }
                        }
                    });
        } else {
            shopModel.commitShopExpressInfo(orderSuid, express, expressNumber,
                    "", new BasicController.ResultCallback() {
                        @Override
                        public void onResult(int status, Object data) {
                            if (status == 999) {
                                view.onPrompt(66);
                                EventBusUtils.post(new IndexedView(20));
                            }
                        }
                    });
        }
    }

    /**
     * 创建订单
     *
     * @param activity Activity对象
     * @param addressId 收货地址ID
     * @param item     ShoppingCart对象
     */
    public void createOrder(final Activity activity, int addressId, ShoppingCart item, final int payType) {
        // A null cart is only logged. A missing address gives prompt 100140, before the payType
        // check.
        if (null == item) {
            Log.e(TAG, "createOrder: ShoppingCart is null");
            return;
        }

        if (addressId <= 0) {
            view.onPrompt(100140);
            return;
        }

        // payType must be at least 1. It is then passed through to beginPayForOrder together
        // with the order id.
        if (payType <= 0) {
            view.onPrompt(100159);
            return;
        }

        // When express_payment_method is 0, an express method must already be chosen (0 gives
        // prompt 100164). Any other payment method overwrites express_method with 3 on the item
        // before sending.
        if (item.getExpress_payment_method() == 0) {
            if (item.getExpress_method() == 0) {
                view.onPrompt(100164);
                return;
            }
        } else {
            item.setExpress_method(3);
        }

        view.onPrompt(2);
        // The cart's totals, message and express choices are read from item at send time, so
        // bindExpressFee's price update must happen first.
        String ids = OrderUtil.joinCartItemIds(item);
        orderModel.createOrder(getContext(), SessionManager.getUserToken(getContext()), addressId, item.getSuid(), ids,
                item.getTotal_price(), item.getMessage(), item.getExpress_payment_method(),
                item.getExpress_method(), new BasicController.ResultCallback<String>() {
                    @Override
                    public void onResult(int status, String o) {
                        // Status 4 hands the returned string as the order id to beginPayForOrder,
                        // which chains straight into the Alipay flow. Other statuses stop after
                        // the loading prompt.
                        if (status == 4) {
                            beginPayForOrder(activity, o, payType);
                        }
                    }
                });
    }

    /**
     * 加载订单
     */
    public void loadOrderList(int page) {
        // Uses the same callback handling as loadOrders, but requests completed orders with a
        // fixed page size of 15.
        view.onPrompt(2);

        this.page = page;
        orderModel.getCompletedOrders(getContext(), SessionManager.getUserToken(getContext()),
                page, 15, new BasicController.ResultCallback<List<Order>>() {
                    @Override
                    public void onResult(int status, List<Order> o) {
                        if (status == 6) {
                            view.onPrompt(1);
                            view.onHandleData(6, o);
                        } else if (status == 7) {
                            view.onPrompt(100073);
                            view.onHandleData(6, null);
                        }
                    }
                });
    }

    /**
     * 加载物流配送
     */
    public void loadExpress(String company, String express_number) {
        // A blank company or tracking number returns before any prompt is shown.
        if (StringUtils.isBlank(company) || StringUtils.isBlank(express_number)) {
            return;
        }

        view.onPrompt(2);
        orderModel.getExpressInfo(getContext(), SessionManager.getUserToken(getContext()), company, express_number,
                new BasicController.ResultCallback<ExpressList>() {
                    @Override
                    public void onResult(int status, ExpressList o) {
                        // The prompt is hidden for every status, but the ExpressList is delivered
                        // under code 10 only on status 999.
                        view.onPrompt(1);
                        if (999 == status) {
                            view.onHandleData(10, o);
                        }
                    }
                });
    }

    /**
     * 获取产品的价格与库存
     */
    public Pair<Float, Integer> getPriceInfo(Product product, String sku, int quantity) {
        // Every fallback returns (0.0, 0). Only a sku that is missing from the properties map also
        // shows prompt 100139.
        if (product == null || TextUtils.isEmpty(sku)) {
            return new Pair<>(0.0f, 0);
        }

        Product.Property property = product.getProperties();
        if (null == property) {
            return new Pair<>(0.0f, 0);
        }

        Map<String, Product.PriceInfo> properties = property.getData();
        if (properties == null || !properties.containsKey(sku)) {
            view.onPrompt(100139);
            return new Pair<>(0.0f, 0);
        }

        Product.PriceInfo info = properties.get(sku);
        if (info == null) {
            return new Pair<>(0.0f, 0);
        }

        // Both strings are parsed without a catch, so a non-numeric inventory or price throws
        // NumberFormatException to the caller.
        int inventory = Integer.parseInt(info.inventory);
        float price = Float.parseFloat(info.price);

        return new Pair<>(price, inventory);
    }
}
