/*
 * Gson maps the JSON keys "code" and "country" onto these fields through @SerializedName, so the
 * Java field names can change but the annotation strings cannot.
 */
package com.alletra.kiinii.common.model;

import com.google.gson.annotations.SerializedName;

public class CountryCode {
    @SerializedName("code")
    private int mCode;
    @SerializedName("country")
    private String mCountry;

    public int getCode() {
        return mCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }
}
