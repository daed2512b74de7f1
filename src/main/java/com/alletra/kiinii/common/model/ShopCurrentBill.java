/*
 * Holds the unsettled part of a shop's bill: a list of period strings, the orders not yet settled,
 * and their revenue and fee totals as floats. The orders reuse ShopMonthBillDetail.Order, so a
 * change to that class changes this payload too.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

/**
 *"periods":["2017-10"],
 "unsettled_orders":...,
 "unsettled_trade_revenue":277.44,
 "unsettled_trade_fee":6.64
 */
public class ShopCurrentBill implements Serializable {

    private List<String> periods;
    /**
     * Nothing here checks that unsettled_trade_revenue or unsettled_trade_fee match the sum of
     * these orders' prices.
     */
    private List<ShopMonthBillDetail.Order> unsettled_orders;
    /**
     * Both totals default to 0.0 when absent and are stored exactly as set.
     */
    private float unsettled_trade_revenue,unsettled_trade_fee;

    public List<String> getPeriods() {
        return periods;
    }

    public List<ShopMonthBillDetail.Order> getUnsettled_orders() {
        return unsettled_orders;
    }

    public float getUnsettled_trade_fee() {
        return unsettled_trade_fee;
    }

    public float getUnsettled_trade_revenue() {
        return unsettled_trade_revenue;
    }

    public void setPeriods(List<String> periods) {
        this.periods = periods;
    }

    public void setUnsettled_orders(List<ShopMonthBillDetail.Order> unsettled_orders) {
        this.unsettled_orders = unsettled_orders;
    }

    public void setUnsettled_trade_fee(float unsettled_trade_fee) {
        this.unsettled_trade_fee = unsettled_trade_fee;
    }

    public void setUnsettled_trade_revenue(float unsettled_trade_revenue) {
        this.unsettled_trade_revenue = unsettled_trade_revenue;
    }
}
