/*
 * Holds one month of a shop's bill: opening and closing balances, fee and revenue totals as
 * floats, and the orders for the period. The class stores these figures and computes none of them,
 * so relations such as end_balance against initial_balance plus net_revenue are not checked here.
 * Its nested Order is also reused by ShopCurrentBill.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class ShopMonthBillDetail implements Serializable {

    private float initial_balance;
    /**
     * Null until set; getOrders returns this list itself.
     */
    private List<Order> orders;
    private float end_balance;
    /**
     * total_fee is stored, not summed: transfer 1, trade 6 and other 0.5 with a total_fee of 9 is
     * kept as given.
     */
    private float transfer_fee;
    private float total_fee;
    private float trade_fee;
    private float other_fee;
    private float net_revenue;
    private float trade_revenue;

    public float getEnd_balance() {
        return end_balance;
    }

    public float getInitial_balance() {
        return initial_balance;
    }

    public float getNet_revenue() {
        return net_revenue;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public float getOther_fee() {
        return other_fee;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public float getTrade_fee() {
        return trade_fee;
    }

    public float getTrade_revenue() {
        return trade_revenue;
    }

    public float getTransfer_fee() {
        return transfer_fee;
    }

    public void setEnd_balance(float end_balance) {
        this.end_balance = end_balance;
    }

    public void setInitial_balance(float initial_balance) {
        this.initial_balance = initial_balance;
    }

    public void setNet_revenue(float net_revenue) {
        this.net_revenue = net_revenue;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setOther_fee(float other_fee) {
        this.other_fee = other_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public void setTrade_fee(float trade_fee) {
        this.trade_fee = trade_fee;
    }

    public void setTrade_revenue(float trade_revenue) {
        this.trade_revenue = trade_revenue;
    }

    public void setTransfer_fee(float transfer_fee) {
        this.transfer_fee = transfer_fee;
    }

    /**
     * Static nested, so it can be used without a ShopMonthBillDetail; ShopCurrentBill keeps its
     * unsettled orders as this type.
     */
    public static class Order implements Serializable {

        private String subject;
        private String serial_number;
        /**
         * Defaults to 0.0. serial_number is plain text and is never parsed.
         */
        private float price;

        public float getPrice() {
            return price;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public String getSubject() {
            return subject;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}
