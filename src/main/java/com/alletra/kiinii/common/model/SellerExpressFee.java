package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * One express choice of a seller for a cart: {name, price, value}, value being the express method
 * code sent with the order.
 */
public class SellerExpressFee implements Serializable {

    private String name;

    private double price;

    private int value;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getValue() {
        return value;
    }
}
