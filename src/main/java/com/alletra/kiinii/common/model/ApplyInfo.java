package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * A shop application and its status.
 */
public class ApplyInfo implements Serializable {

    private int status;

    private String name;

    private String brand;

    private String occupation;

    private String product_category;

    private String province;

    private String city;

    private String email;

    private String qq;

    private String phone;

    private String introduction;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getProduct_category() {
        return product_category;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    public String getIntroduction() {
        return introduction;
    }
}
