/*
 * Wraps the seller-side order, cart, logistics, refund and appraisal requests of OrderApi for the
 * view layer. Most public methods first check connectivity. When offline they show prompt 100086
 * and return without calling the callback; otherwise they build an OrderApi observable, run it on
 * a new thread, deliver results on the Android main thread and register the subscription through
 * addSubscription. Each response is a Bundle whose int "status" picks the branch: status 1 passes
 * the "data" payload to the ResultCallback with a method-specific code, and any other status
 * passes -1 and hands the status to RespStatusHandler, with a fallback prompt depending on its
 * return value. The callback is only ever invoked from onNext, so a request that fails in onError
 * never reaches it.
 */
package com.alletra.kiinii.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ExpressList;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.SellerExpressFee;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.express.OrderUtil;
import com.alletra.kiinii.api.OrderApi;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 订单、购物车相关的请求
 */
public class SellerOrderController extends BasicController {

    /**
     * Every request method below builds its observable through this single instance, which is
     * created together with the controller.
     */
    private OrderApi orderService = new OrderApi();

    /**
     * Hands context and useCase to BasicController; the methods below read them back through
     * getContext() and the useCase field for connectivity checks and prompts.
     */
    public SellerOrderController(Context context, ViewDataHandler useCase) {
        super(context, useCase);
    }

    /**
     * 修改购物车订单数目和规格
     * @param token 用户token
     * @param cartAction 购物车操作
     * @param cartSuid 购物车suid
     * @param amount 数目
     */
    public void handleShoppingCart(String token, String cartAction, String cartSuid, int amount, String product_suid, String specification, final ResultCallback<String> callback) {
        // An offline call ends here with prompt 100086 and no callback, so a caller waiting on the
        // callback hears nothing; the same guard opens most methods below.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The request carries the new amount together with product_suid and specification for the
        // cart item.
        addSubscription(orderService.handleShoppingCartSpecification(getContext(), token, cartAction, cartSuid, amount, product_suid,specification).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // Here the fallback prompt 100084 is shown when handleNetworkException returns
                // false, the opposite test from most requests further down.
                handleError("handleShoppingCart", e);
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100084);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                // getInt without a default yields 0 when the key is absent, which falls into the
                // default branch rather than case -1.
                int status = bundle.getInt("status");
                switch (status) {
                    // Status -1 reports failure to the callback first, then lets RespStatusHandler
                    // show the message carried in the bundle.
                    case -1:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        RespStatusHandler.showBundleMessage(useCase, bundle);
                        break;
                    // Success carries no payload; the caller only receives code 999.
                    case 1:
                        if (callback != null) {
                            callback.onResult(999, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        // The fallback prompt is only shown when handleRespStatusDefault returns
                        // false for this status.
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                             useCase.onPrompt(100084);
                        }
                        break;
                }
            }
        }));
    }

    /**
     * 修改订单数目
     * @param token 用户token
     * @param cartSuid 购物车suid
     * @param productSuid 商品suid
     * @param amount 数目
     */
    public void setGoodsCount(Context context, String token, String cartSuid, String productSuid, int amount, final ResultCallback<Object> callback) {
        // Connectivity is checked with getContext(), while the request itself uses the context
        // argument.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Uses the cart endpoint without a specification and with the fixed action "sync", sending
        // only the amount for cartSuid and productSuid.
        addSubscription(orderService.handleShoppingCart(context, token, "sync", cartSuid, amount, productSuid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                // Neither a fallback prompt nor a callback follows an error; whatever
                // handleNetworkException shows is the only feedback.
                handleError("setGoodsCount", e);
                RespStatusHandler.handleNetworkException(e, useCase);
            }
            @Override
            public void onNext(Bundle bundle) {
                // With default -1, a bundle lacking "status" lands in case -1. For example, an
                // empty bundle gives status -1, so showBundleMessage runs and then onResult(-1,
                // null).
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            // Success is reported with code 3 and no data.
                            callback.onResult(3, null);
                        }
                        break;
                    case -1:
                        RespStatusHandler.showBundleMessage(useCase, bundle);
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        // The return value is ignored, so no fallback prompt appears for statuses
                        // RespStatusHandler does not handle.
                        RespStatusHandler.handleRespStatusDefault(status, useCase, false);
                        break;
                }
            }
        }));
    }

    /**
     *  所有订单的列表
     * @param token 用户token
     * @param page 当前页
     * @param pageSize 页大小
     * @param callback 调用者回调接口
     */
    public void getOrders(Context context, String token, int status, int page, int pageSize, final ResultCallback<List<Order>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The status parameter is forwarded to the request as given; inside onNext a local of the
        // same name, read from the response, shadows it.
        addSubscription(orderService.getOrders(context, token, status, page, pageSize).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getOrders", e);
                // Prompt 100141 appears only when handleNetworkException returns true; every
                // request below uses this test except deleteShop and getShoppingList.
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100141);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            List<Order> orders = (List<Order>)bundle.getSerializable("data");
                            // Code 6 carries a non-empty list, while an empty or missing list
                            // yields code 7 with null, so callers can tell an empty page from a
                            // failure (-1).
                            if (!CollectionUtils.isEmptyList(orders)) {
                                callback.onResult(6, orders);
                            } else {
                                callback.onResult(7, null);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                            useCase.onPrompt(100141);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  已完成的订单
     * @param token 用户token
     * @param page 当前页
     * @param pageSize 页大小
     * @param callback 调用者回调接口
     */
    public void getCompletedOrders(Context context, String token, int page, int pageSize, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }

        // Requests with status -1 and trims the result inside map, which runs on the request
        // thread before observeOn, so the main thread only receives the filtered list.
        addSubscription(orderService.getOrders(context, token, -1, page, pageSize).map(new Func1<Bundle, Bundle>() {
            @Override
            public Bundle call(Bundle bundle) {
                // Only a successful bundle is filtered; other statuses pass through unchanged to
                // onNext.
                if (1 == bundle.getInt("status")) {
                    List<Order> orders = (List<Order>)bundle.getSerializable("data");
                    if (!CollectionUtils.isEmptyList(orders)) {
                        // The list inside the bundle is modified in place, and i advances only
                        // when an order is kept because remove(i) shifts the next order into slot
                        // i. For example, with [A pending, B not pending, C pending], A is kept
                        // (i=1), B is removed, C moves to index 1 and is kept, giving [A, C].
                        int i = 0;
                        while (i < orders.size()) {
                            Order order = orders.get(i);
                            // Orders for which OrderUtil.isOrderPending returns false are dropped.
                            if (!OrderUtil.isOrderPending(order)) {
                                orders.remove(i);
                            } else {
                                i++;
                            }
                        }
                    }
                }
                return bundle;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getCompletedOrders", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100141);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        // This branch calls the callback without a null check, so a non-null
                        // callback is required; a list that ends up empty after filtering gives
                        // code 7.
                        List<Order> orders = (List<Order>)bundle.getSerializable("data");
                        if (!CollectionUtils.isEmptyList(orders)) {
                            callback.onResult(6, orders);
                        } else {
                            callback.onResult(7, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                            useCase.onPrompt(100141);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  获取订单的详情
     * @param orderId 订单id
     * @param callback 调用者回调接口
     */
    public void getShopOrderDetail(Context context, String token, String orderId, final ResultCallback<Order> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // The detail is fetched by orderId through OrderApi.getOrderDetail, and failures from both
        // onError and the default branch fall back to prompt 100141.
        addSubscription(orderService.getOrderDetail(context, token, orderId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getShopOrderDetail", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100141);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                // Default -1 sends a bundle with no status into the default branch; on success the
                // Order goes out with code 6, or code 7 when "data" holds no Order.
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            Order order = (Order)bundle.getSerializable("data");
                            if (order != null) {
                                callback.onResult(6, order);
                            } else {
                                callback.onResult(7, null);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100141);
                        }
                        break;
                }
            }
        }));
    }

    /**
     * 获取物流信息
     * @param expressName 物流公司的名称;
     * @param expressNo 物流公司的订单号;
     */
    public Observable<Bundle> getExpressInfoObservable(Context context, String token, String expressName, String expressNo) {
        // When offline this returns null rather than an observable, after prompting 100086, so
        // callers must null-check before subscribing.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return null;
        }
        // The raw queryLogistics observable comes back with no schedulers and no addSubscription,
        // leaving threading and subscription to the caller.
        return orderService.queryLogistics(context, token, expressName, expressNo);
    }

    /**
     * 获取物流信息
     * @param expressName 物流公司的唯一值;
     * @param expressNo 物流公司的订单号;
     */
    public void getExpressInfo(final Context context, final String token, String expressName, String expressNo, final ResultCallback<ExpressList> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Same query as getExpressInfoObservable, but subscribed here with the standard thread
        // pair and delivered to the callback.
        addSubscription(orderService.queryLogistics(context, token, expressName, expressNo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getExpressInfo", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    // Prompt 100157 is shared by network errors and rejected statuses for this
                    // query.
                    useCase.onPrompt(100157);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            ExpressList expressInfo = (ExpressList)bundle.getSerializable("data");
                            // A successful response without an ExpressList produces no callback at
                            // all, neither 999 nor -1.
                            if (expressInfo != null) {
                                callback.onResult(999, expressInfo);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                            useCase.onPrompt(100157);
                        }
                        break;
                }
            }
        }));
    }

    /**
     * 发货
     * @param token 用户token
     * @param orderId 订单id
     * @param expressCompany 快递公司id
     * @param otherExpressCompany 其他物流公司
     * @param expressSuid 物流公司的订单号
     * @param callback 调用者回调接口
     */
    public void commitExpressInfo(Context context, String token, String orderId, String expressCompany, String otherExpressCompany, String expressSuid, final ResultCallback callback) {
        // Prompt 2 is raised and the request starts without the connectivity guard, so an offline
        // failure surfaces through onError instead of prompt 100086.
        useCase.onPrompt(2);
        addSubscription(orderService.commitExpressInfo(context, token, orderId, expressCompany, otherExpressCompany, expressSuid).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("commitExpressInfo", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    // Network errors use prompt 100152, while rejected statuses in the default
                    // branch below use 100154.
                    useCase.onPrompt(100152);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            callback.onResult(999, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100154);
                        }
                        break;
                }
            }
        }));
    }

    /**
     * 卖家退款
     * @param orderId 订单id
     * @param callback 调用者回调接口
     */
    public void refundOrder(Context context, String token, String orderId, String action, String goodsStatus, String needGoods, double totalFee, String reason, String memo, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // All refund fields, including totalFee as a double, are forwarded unchanged to
        // OrderApi.refundOrder; success is reported as code 5 with no data.
        addSubscription(orderService.refundOrder(context, token, orderId, action, goodsStatus, needGoods, totalFee, reason, memo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("refundOrder", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100152);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            callback.onResult(5, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100152);
                        }
                        break;
                }
            }
        }));
    }


    /**
     * 修改订单
     * @param orderId 订单id
     * @param callback 调用者回调接口
     */
    public void modifyOrder(Context context, String token, String orderId, String action, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // action is forwarded unchanged with orderId; the controller only reports code 5 on
        // success or -1 otherwise.
        addSubscription(orderService.modifyOrder(context, token, orderId, action).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("modifyOrder", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100145);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            callback.onResult(5, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100145);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  退款
     * @param token 用户token
     * @param orderId 订单id
     * @param callback 调用者回调接口
     */
    public void cancelToRefunding(Context context, String token, String orderId, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Only orderId is sent; success is code 999 with no data, and failures prompt 100161 from
        // both onError and the default branch.
        addSubscription(orderService.cancelToRefunding(context, token, orderId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("cancelToRefunding", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100161);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            callback.onResult(999, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false)) {
                             useCase.onPrompt(100161);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *   创建订单
     * @param token 用户token
     * @param cartSuid 购物车id
     * @param callback 调用者回调接口
     */
    public void createOrder(Context context, String token, int addressId, String cartSuid, String cartItemIds, double price, String comment, int expressPaymentMethod, int expressMethod, final ResultCallback<String> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // addressId, price, comment and the two express method ints are forwarded as given, and
        // the cart is identified by cartSuid plus the cartItemIds string.
        addSubscription(orderService.createOrder(context, token, addressId, cartSuid, cartItemIds, price, comment, expressPaymentMethod, expressMethod).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("createOrder", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100144);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                // Without a default, a missing "status" reads 0 and lands in the default branch.
                int status = bundle.getInt("status");
                switch (status) {
                    case 1:
                        if (callback != null) {
                            // The new order id comes back as the "data" string and is passed with
                            // code 4; Bundle.getString gives null if the key is absent.
                            String orderId = bundle.getString("data");
                            callback.onResult(4, orderId);
                        }
                        break;
                    case -1:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        // Status -1 shows the bundle's "msg" text as a toast directly instead of
                        // going through RespStatusHandler.
                        useCase.onShowToast(bundle.getString("msg"));
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100144);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  获取卖家已有地址
     * @param token 用户token
     * @param shopId 店id
     * @param callback 调用者回调接口
     */
    public void getSellerAddress(Context context, String token, String shopId, final ResultCallback<Address> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // Page 1 and page size 15 are fixed, and a single Address is read from "data".
        addSubscription(orderService.getSellerAddress(context, token, shopId, 1, 15).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getSellerAddress", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100090);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status");
                switch (status) {
                    case 1:
                        if (callback != null) {
                            Address address = (Address)bundle.getSerializable("data");
                            // A successful response with a null Address produces no callback.
                            if (address != null) {
                                callback.onResult(999, address);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100090);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  获取订单评价
     * @param token 用户token
     * @param orderId 订单id
     * @param page 当前页
     * @param pageSize 页大小
     * @param callback 调用者回调接口
     */
    public void getOrderAppraises(Context context, String token, String rating, int page, int pageSize, final ResultCallback<List<OrderAppraise>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // rating and the paging values are forwarded as given to OrderApi.getOrderAppraises.
        addSubscription(orderService.getOrderAppraises(context, token, rating, page, pageSize).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getOrderAppraises", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100166);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            List<OrderAppraise> orderAppraises = (List<OrderAppraise>)bundle.getSerializable("data");
                            if (!CollectionUtils.isEmptyList(orderAppraises)) {
                                callback.onResult(999, orderAppraises);
                            } else {
                                // An empty or missing list reports code 7 and also raises prompt
                                // 100073, so a prompt appears alongside the callback.
                                callback.onResult(7, null);
                                useCase.onPrompt(100073);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100166);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  评价订单
     * @param token 用户token
     * @param orderId 订单id
     * @param content 订单评价内容
     * @param rank 评价的等级
     * @param callback 调用者回调接口
     */
    public void createAppraise(Context context, String token, String orderId, String content, int rank, final ResultCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // content and the int rank are sent for orderId through submitAppraise; success is
        // reported as code 8.
        addSubscription(orderService.submitAppraise(context, token, orderId, content, rank).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("createAppraise", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100147);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            callback.onResult(8, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100147);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  删除店的商品
     * @param token 用户token
     * @param shops 所有订单
     * @param callback 调用者回调接口
     */
    public void deleteShop(Context context, String token, List<ShoppingCart> shops, final ResultCallback callback) {
        // Offline input, and an empty shops list just below, both return without any callback.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        if (CollectionUtils.isEmptyList(shops)) {
            return;
        }
        // One delete request is built per cart item across all shops, reusing the cart endpoint
        // with action "delete" and the item's own cart item id, amount and product suid. For
        // example, shops with 2 and 1 items give 3 observables.
        List<Observable<Bundle>> observables = new ArrayList<>();
        for (int i = 0; i < shops.size(); i++) {
            ShoppingCart shop = shops.get(i);
            if (shop.getItems() != null) {
                List<ShoppingCart.Item> items = shop.getItems();
                if (CollectionUtils.isNotEmptyList(items)) {
                    for (int j = 0; j < items.size(); j++) {
                        ShoppingCart.Item item = items.get(j);
                        Observable<Bundle> single = orderService.handleShoppingCart(context, token, "delete", item.getCartitem_id(), item.getAmount(), item.getProduct_suid());
                        observables.add(single);
                    }
                }
            }
        }
        // If no shop had items, nothing is subscribed and the callback is never called.
        if (CollectionUtils.isNotEmptyList(observables)) {
            // zip subscribes to every request and emits once, after each has produced its bundle;
            // if any request errors, the whole batch goes to onError and no callback fires.
            addSubscription(Observable.zip(observables, new FuncN<Boolean>() {
                @Override
                public Boolean call(Object... args) {
                    boolean ok = true;
                    for (int i = 0; i < args.length; i++) {
                        // Arguments that are not Bundles are skipped, and the first bundle whose
                        // status is not 1 fails the batch. For example, statuses [1, 1, 0] give
                        // false and then onResult(-1, null).
                        if (args[i] instanceof Bundle) {
                            Bundle bundle = (Bundle) args[i];
                            if (bundle.getInt("status") != 1) {
                                ok = false;
                                break;
                            }
                        }
                    }
                    return ok;
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    handleError("deleteShop", e);
                    // Here fallback prompt 100138 follows a false return from
                    // handleNetworkException, as in handleShoppingCart.
                    if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                         useCase.onPrompt(100138);
                    }
                }
                @Override
                public void onNext(Boolean deleted) {
                    // A true result is reported as code 2 and a false one as -1; there is no
                    // per-item result, so a partial failure looks the same as a total one to the
                    // caller.
                    if (deleted != null && callback != null) {
                        if (deleted) {
                            callback.onResult(2, null);
                        } else {
                            callback.onResult(-1, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                    }
                }
            }));
        }
    }

    /**
     *  获取订单快递
     * @param token 用户token
     * @param orderId 订单id
     * @param addressId 收货地址id
     * @param shopId 店id
     * @param callback 调用者回调接口
     */
    public void getExpressFee(Context context, String token, String cartSuid, String cartItemIds, int addressId, final ResultCallback<List<SellerExpressFee>> callback) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
            return;
        }
        // cartSuid, cartItemIds and addressId go to OrderApi.getExpressFee unchanged.
        addSubscription(orderService.getExpressFee(context, token, cartSuid, cartItemIds, addressId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                handleError("getExpressFee", e);
                if (RespStatusHandler.handleNetworkException(e, useCase)) {
                    useCase.onPrompt(100162);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        if (callback != null) {
                            List<SellerExpressFee> fees = (List<SellerExpressFee>)bundle.getSerializable("data");
                            // A null fee list on success produces no callback, while an empty list
                            // is still passed on with code 999.
                            if (fees != null) {
                                callback.onResult(999, fees);
                            }
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        if (!RespStatusHandler.handleRespStatusDefault(status, useCase, false) ) {
                             useCase.onPrompt(100162);
                        }
                        break;
                }
            }
        }));
    }

    /**
     *  获取未下单的购物车(电商订单没有付款时)
     * @param token 用户token
     * @param page 当前页
     * @param pageSize 页大小
     * @param callback 调用者回调接口
     */
    public void getShoppingList(String token, int page, int pageSize, final ResultCallback<List<ShoppingCart>> callback) {
       // Uses getContext() for both the connectivity check and the request, unlike the methods
       // that take a Context argument.
       if (!NetworkUtil.isNetworkAvailable(getContext())) {
            useCase.onPrompt(100086);
           return;
       }
        addSubscription(orderService.getShopList(getContext(), token, page, pageSize).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bundle>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                handleError("getShoppingList", e);
                // Fallback prompt 100072 follows a false return from handleNetworkException.
                if (!RespStatusHandler.handleNetworkException(e, useCase)) {
                     useCase.onPrompt(100072);
                }
            }
            @Override
            public void onNext(Bundle bundle) {
                int status = bundle.getInt("status", -1);
                switch (status) {
                    case 1:
                        // The list is forwarded with code 999 whether it is null, empty or filled,
                        // so callers must handle each case themselves.
                        List<ShoppingCart> shopList = (List<ShoppingCart>) bundle.getSerializable("data");
                        if (callback != null) {
                            callback.onResult(999, shopList);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onResult(-1, null);
                        }
                        // This is the only call in the class passing true to
                        // handleRespStatusDefault, and its return value is ignored, so no fallback
                        // prompt follows.
                        RespStatusHandler.handleRespStatusDefault(status, useCase, true);
                        break;
                }
            }
        }));
    }
}
