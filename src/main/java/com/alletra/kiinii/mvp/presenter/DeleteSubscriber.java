/*
 * Receives the request list built by CartController.deleteSelected on the main thread and sends it
 * to the server with the current user token.
 */
package com.alletra.kiinii.mvp.presenter;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.SessionManager;

import java.util.List;

import rx.Subscriber;

class DeleteSubscriber extends Subscriber<List<ShoppingCart>> {
    final CartController controller;
    final SgkRecycleAdapter adapter;

    DeleteSubscriber(CartController controller, SgkRecycleAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    @Override
    public void onNext(List<ShoppingCart> carts) {
        // Each emitted list becomes one deleteShop call, whose answer DeleteCallback handles
        // through this subscriber's controller and adapter.
        controller.cartApi.deleteShop(controller.getContext(),
                SessionManager.getUserToken(controller.getContext()),
                carts, new DeleteCallback(this));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        controller.handleError("filterDeletedGoods", e);
    }
}
