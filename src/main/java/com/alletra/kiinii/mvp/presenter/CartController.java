/*
 * Keeps the in-memory shopping cart in step with the server and the screen: a list of shops, each
 * holding items. Quantity changes go to the server through cartApi, and the local item changes
 * only when the callback reports success. Checking, delete-marking and filtering work directly on
 * the lists the adapter holds and then refresh it. Totals and batch deletion do their list work on
 * a new thread and deliver on the Android main thread. Both are added to the subscription set that
 * register() ensures and unregister() unsubscribes, and deletion finishes through DeleteSubscriber
 * and DeleteCallback.
 */
package com.alletra.kiinii.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DecimalFormatter;
import com.alletra.kiinii.common.util.NetworkUtil;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.presenter.SellerOrderController;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.contract2.ShopView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CartController extends Controller {
    private static final String TAG = "a";
    /**
     * Sends the cart requests; DeleteSubscriber also reads this field directly to send batch
     * deletes.
     */
    SellerOrderController cartApi;
    /**
     * Receives prompt codes from deleteSelected here and from DeleteCallback.
     */
    ShopView view;

    public CartController(Context context, ShopView view) {
        super(context);
        this.view = view;
        this.cartApi = new SellerOrderController(context, view);
    }

    public void register() {
        subscriptions = RxUtils.ensureSubscription(subscriptions);
    }

    public void unregister() {
        RxUtils.unsubscribeQuietly(subscriptions);
    }

    /**
     * 商品数量自减
     */
    public void decreaseAmount(final String creationId, final List<ShoppingCart> datas, final SgkRecycleAdapter<ShoppingCart> adapter) {
        // A blank id or an empty list does nothing at all, not even an adapter refresh.
        if (StringUtils.isBlank(creationId) || CollectionUtils.isEmptyList(datas)) {
            return;
        }
        // 遍历购物车列表, 商品数量减一
        for (int i = 0; i < datas.size(); i++) {
            final ShoppingCart shop = datas.get(i);
            if (CollectionUtils.isNotEmptyList(shop.getItems())) {
                List<ShoppingCart.Item> items = shop.getItems();
                for (int j = 0; j < items.size(); j++) {
                    final ShoppingCart.Item item = items.get(j);
                    if (creationId.equals(item.getProduct_creation_id())) {
                        // The amount never drops below 1 this way: amount 3 sends 2, while amount
                        // 1 sends no request and only refreshes the adapter.
                        if (item.getAmount() > 1) {
                            final int target = item.getAmount() - 1;
                            // The method does not change the item itself; until the callback runs,
                            // the item keeps its old amount.
                            cartApi.setGoodsCount(
                                    getContext(),
                                    SessionManager.getUserToken(getContext()),
                                    shop.getSuid(),
                                    item.getProduct_suid(),
                                    item.getAmount() - 1,
                                    new BasicController.ResultCallback() {
                                        @Override
                                        public void onResult(int result, Object data) {
                                            // The local amount changes only when the server
                                            // answers 3. The adapter refreshes for any answer. The
                                            // callback sets the amount to the value that was sent.
                                            if (3 == result) {
                                                synchronized (CartController.this) {
                                                    item.setAmount(target);
                                                }
                                            }
                                            adapter.refreshNotify();
                                        }
                                    }
                            );
                        } else {
                            adapter.refreshNotify();
                        }
                        // Only the first item whose creation id matches is handled, even if that
                        // id also appears under a later shop.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 商品数量自增
     */
    public void increaseAmount(final String creationId, final List<ShoppingCart> datas, final SgkRecycleAdapter<ShoppingCart> adapter) {
        // Searches the same way as decreaseAmount and stops at the first matching item.
        if (StringUtils.isBlank(creationId) || CollectionUtils.isEmptyList(datas)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            final ShoppingCart shop = datas.get(i);
            if (CollectionUtils.isNotEmptyList(shop.getItems())) {
                List<ShoppingCart.Item> items = shop.getItems();
                for (int j = 0; j < items.size(); j++) {
                    final ShoppingCart.Item item = items.get(j);
                    if (creationId.equals(item.getProduct_creation_id())) {
                        // Caps the amount at 99: amount 98 sends 99, while an item already at 99
                        // sends no request and only refreshes.
                        if (item.getAmount() < 99) {
                            final int target = item.getAmount() + 1;
                            cartApi.setGoodsCount(
                                    getContext(), SessionManager.getUserToken(getContext()),
                                    shop.getSuid(), item.getProduct_suid(), item.getAmount() + 1,
                                    new BasicController.ResultCallback() {
                                        @Override
                                        public void onResult(int result, Object data) {
                                            // As in decreaseAmount, the item takes the target
                                            // computed before the call rather than a value re-read
                                            // from the item.
                                            if (3 == result) {
                                                synchronized (CartController.this) {
                                                    item.setAmount(target);
                                                }
                                            }
                                            adapter.refreshNotify();
                                        }
                                    }
                            );
                        } else {
                            adapter.refreshNotify();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 计算购物车价格
     */
    public double computeCartPrice(ShoppingCart shoppingCart) {
        // A null cart totals 0.
        if (shoppingCart == null) {
            return 0;
        }
        double totalPrice = 0;
        final List<ShoppingCart.Item> items = shoppingCart.getItems();
        for (int j = 0; j < items.size(); j++) {
            ShoppingCart.Item item = items.get(j);
            totalPrice += item.getProduct_price() * item.getAmount();
        }
        // Shipping is added once per cart, after the item sum; e.g. items 12.5×2 and 3×1 with
        // express price 5 give 25 + 3 + 5 = 33.
        return totalPrice += shoppingCart.getExpress_price();
    }

    /**
     * 计算总价
     *
     * @param data 购物车信息
     */
    public void calculateTotal(final ViewDataHandler handler, final List<ShoppingCart> data, final boolean all) {
        // With no handler or no data the handler is never called, so the view keeps whatever total
        // it last showed.
        if (handler == null) return;
        if (CollectionUtils.isEmptyList(data)) {
            return;
        }
        // The count is written by the worker thread in map() and read in onNext on the main
        // thread. Each call keeps its own counter.
        final int[] count = {0};
        // 计算总价
        addSubscription(Observable.just(data)
                .map(new Func1<List<ShoppingCart>, String>() {
                    @Override
                    public String call(List<ShoppingCart> shoppingCarts) {
                        double total = 0;
                        for (int i = 0; i < shoppingCarts.size(); i++) {
                            final ShoppingCart shop = shoppingCarts.get(i);
                            if (CollectionUtils.isEmptyList(shop.getItems())) {
                                continue;
                            }
                            List<ShoppingCart.Item> items = shop.getItems();
                            if (CollectionUtils.isEmptyList(items)) {
                                continue;
                            }
                            for (int j = 0; j < items.size(); j++) {
                                ShoppingCart.Item item = items.get(j);
                                if (all) {
                                    if (item.isChecked()) { // 计算被选中的商品
                                        total += item.getProduct_price() * item.getAmount();
                                        // The count grows per item line, not per unit: checked
                                        // items 10×2 and 4.5×1 give total 24.5 and count 2.
                                        ++count[0];
                                    }
                                } else { // 计算所有商品
                                    total += item.getProduct_price() * item.getAmount();
                                    ++count[0];
                                }
                            }
                        }
                        // A zero or negative total is delivered as an empty string rather than a
                        // formatted number, with the count still filled in.
                        if (Double.compare(total, 0.0d) <= 0) {
                            return "";
                        }
                        return DecimalFormatter.formatTwoDecimals(total);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in the map step ends here, and the handler gets no data for
                        // this call.
                        handleError(TAG, e);
                    }

                    @Override
                    public void onNext(String price) {
                        Bundle bundle = new Bundle();
                        // The handler gets code 0 and a Bundle holding the item count under
                        // "count" and the price text under "data".
                        bundle.putInt("count", count[0]);
                        bundle.putString("data", price);
                        handler.onHandleData(0, bundle);
                    }
                }));
    }

    private int itemCount;

    /**
     * 购物车全选与反选
     *
     * @param flag    全选
     * @param adapter 数据来源
     */
    public void checkAll(boolean flag, SgkRecycleAdapter<ShoppingCart> adapter) {
        // A null or empty adapter returns without a refresh.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        List<ShoppingCart> shoppingCarts = adapter.getDataList();
        if (!CollectionUtils.isEmptyList(shoppingCarts)) {
            for (int i = 0; i < shoppingCarts.size(); i++) {
                ShoppingCart shop = shoppingCarts.get(i);
                if (CollectionUtils.isEmptyList(shop.getItems())) {
                    continue;
                }
                List<ShoppingCart.Item> items = shop.getItems();
                for (int j = 0; j < items.size(); j++) {
                    ShoppingCart.Item item = items.get(j);
                    // Sets the flag on every item of every shop; shops without items are skipped.
                    item.setChecked(flag);
                }
            }
        }
        adapter.refreshNotify();
    }

    /**
     * 批量修改
     * 全选, 反选
     */
    public void markAllDeleted(boolean flag, SgkRecycleAdapter<ShoppingCart> adapter) {
        // Unlike checkAll, this refreshes the adapter even when its list is empty.
        if (adapter == null) return;
        List<ShoppingCart> dataList = adapter.getDataList();
        if (!CollectionUtils.isEmptyList(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCart shop = dataList.get(i);
                if (!CollectionUtils.isEmptyList(shop.getItems())) {
                    List<ShoppingCart.Item> items = shop.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        ShoppingCart.Item item = items.get(j);
                        // Only marks items; removeDeletedItems and deleteSelected act on these
                        // marks later.
                        item.setDeleted(flag);
                    }
                }
            }
        }
        adapter.refreshNotify();
    }

    /**
     * 删除被标记的商品
     *
     * @param adapter 直接修改数据源
     */
    public void removeDeletedItems(SgkRecycleAdapter<ShoppingCart> adapter) {
        // Changes the adapter's own list, so anyone holding that list sees the removals.
        if (adapter == null) return;
        List<ShoppingCart> data = adapter.getDataList();
        if (CollectionUtils.isEmptyList(data)) {
            return;
        }
        // TODO 待优化
        for (int i = 0; i < data.size(); ) {
            ShoppingCart shop = data.get(i);
            if (CollectionUtils.isNotEmptyList(shop.getItems())) {
                List<ShoppingCart.Item> items = shop.getItems();
                for (int j = 0; j < items.size(); ) {
                    final ShoppingCart.Item item = items.get(j);
                    if (item.isDeleted()) {
                        items.remove(j);
                    } else {
                        ++j;
                    }
                }
                // A shop emptied by this pass is dropped as well, while a shop whose item list was
                // already empty stays.
                if (shop.getItems().size() == 0) {
                    data.remove(i);
                } else {
                    ++i;
                }
            } else {
                ++i;
            }
        }
        adapter.refreshNotify();
    }

    /**
     * 删除选中的商品
     */
    public void deleteSelected(final RequestCallback callback, SgkRecycleAdapter<ShoppingCart> adapter) {
        // The network check comes first, so without a network the view gets prompt 100086 even
        // when there is nothing to delete.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            view.onPrompt(100086);
            return;
        }
        if (adapter == null) return;
        List<ShoppingCart> data = adapter.getDataList();
        if (CollectionUtils.isEmptyList(data)) {
            return;
        }
        // Prompt 2 is sent after the empty-data check.
        if (callback != null) {
            callback.onPrompt(2);
        }
        // 删除
        addSubscription(Observable.just(data)
                .map(new Func1<List<ShoppingCart>, List<ShoppingCart>>() {
                    @Override
                    public List<ShoppingCart> call(List<ShoppingCart> shoppingCarts) {
                        // Builds a separate request list with one entry per shop, including shops
                        // with nothing marked, which go out with an empty item list.
                        List<ShoppingCart> result = new ArrayList<>();
                        for (int i = 0; i < shoppingCarts.size(); i++) {
                            ShoppingCart cart = shoppingCarts.get(i);
                            ShoppingCart shop = new ShoppingCart();
                            shop.setSuid(cart.getSuid());
                            result.add(shop);
                            if (CollectionUtils.isNotEmptyList(cart.getItems())) {
                                List<ShoppingCart.Item> items = cart.getItems();
                                for (int j = 0; j < items.size(); j++) {
                                    ShoppingCart.Item it = items.get(j);
                                    if (!it.isDeleted()) {
                                        continue;
                                    }
                                    // Each request item carries the shop's suid as its cartitem id
                                    // plus the product suid; adding to shop.getItems() relies on a
                                    // new ShoppingCart starting with a list it can add to.
                                    ShoppingCart.Item item = new ShoppingCart.Item();
                                    item.setCartitem_id(cart.getSuid());
                                    item.setProduct_suid(it.getProduct_suid());
                                    shop.getItems().add(item);
                                }
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteSubscriber(this, adapter)));
    }

    /**
     * 将被选中的商品重新组装
     */
    public List<ShoppingCart> filterPickedCart(List<ShoppingCart> carts) {
        // Null or empty input returns null, while a non-empty list with nothing checked returns an
        // empty list.
        if (CollectionUtils.isEmptyList(carts)) {
            Log.e(TAG, "filterPickedCart()# List is empty or null");
            return null;
        }
        List<ShoppingCart> pickedGoods = new ArrayList<>();
        for (int i = 0; i < carts.size(); i++) {
            // Each shop is deep-copied through serialization, so removing unchecked items leaves
            // the caller's carts unchanged; this requires ShoppingCart to be Serializable.
            ShoppingCart shop = (ShoppingCart) SerializationUtils.clone(carts.get(i));
            if (!CollectionUtils.isEmptyList(shop.getItems())) {
                for (int j = 0; j < shop.getItems().size(); ) {
                    ShoppingCart.Item item = shop.getItems().get(j);
                    if (!item.isChecked()) {
                        shop.getItems().remove(j);
                    } else {
                        ++j;
                    }
                }
                // Shops left with no checked items, and shops that had no items at all, are left
                // out of the result.
                if (shop.getItems().size() > 0) {
                    pickedGoods.add(shop);
                }
            }
        }
        return pickedGoods;
    }

    /**
     * 是否有已经被删除的商品
     */
    public int hasDeletedItems(List<ShoppingCart> datas) {
        // Returns 1 when any item in any shop is marked deleted and 0 otherwise, including for
        // null or empty input.
        if (CollectionUtils.isEmptyList(datas)) {
            return 0;
        }
        boolean flag = false;
        for (int i = 0; i < datas.size(); i++) {
            ShoppingCart shop = datas.get(i);
            if (!CollectionUtils.isNotEmptyList(shop.getItems())) {
                continue;
            }
            for (int j = 0; j < shop.getItems().size(); j++) {
                ShoppingCart.Item item = shop.getItems().get(j);
                if (item.isDeleted()) {
                    flag = true;
                }
            }
        }
        return flag ? 1 : 0;
    }
}
