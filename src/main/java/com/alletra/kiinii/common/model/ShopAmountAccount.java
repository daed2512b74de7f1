package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * A settlement account of a shop: {id, type, typeVal, name, account, bank}. type is the readable
 * payment method, typeVal its code (1 has no bank).
 */
public class ShopAmountAccount implements Serializable {

    private String id;

    private String type;

    private int typeVal;

    private String name;

    private String account;

    private String bank;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getTypeVal() {
        return typeVal;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }
}
