/*
 * Carries the fields of one market product as plain getters and setters, with no logic or
 * validation; every field starts null until a setter or outside code fills it. Several coded
 * values come paired with a readable string field: occasion with occasionReadable, salesType with
 * salesTypeReadable and recipient with recipientReadable. A view can show that text without
 * mapping the code itself. creation_id has a getter but no setter, so this class's own methods can
 * only read it.
 */
package com.alletra.kiinii.market.model;

import java.util.List;

public class Product {
    /**
     * Boxed like the other Integer fields, so an absent value stays null, and unboxing a null
     * Integer into an int throws NullPointerException.
     */
    private Integer amount;
    private String cover;
    private Integer creation_id;
    /**
     * Typed as Object, so callers must check its runtime type before casting it.
     */
    private Object express;
    private String expressName;
    private Integer expressPaymentMethod;
    /**
     * The field name itself starts with get, which is why its accessors are
     * getGetSupportWithdrawDisplay and setGetSupportWithdrawDisplay.
     */
    private String getSupportWithdrawDisplay;
    private Integer occasion;
    private String occasionReadable;
    /**
     * Kept as text rather than a number, so any arithmetic or comparison needs parsing first, and
     * the format is whatever the source supplied.
     */
    private String price;
    private Integer recipient;
    private String recipientReadable;
    private Integer salesType;
    private String salesTypeReadable;
    /**
     * Boxed Boolean with three states: null is neither true nor false, and unboxing it throws.
     */
    private Boolean sellable; //是否是有效商品
    private String sellingDescription;
    private Integer status;
    private String suid;
    /**
     * Stored as an Integer rather than a boolean, so callers decide which values count as
     * supported, and null must be handled separately.
     */
    private Integer supportCustomization; //是否支持定制
    private Integer supportWithdraw; //是否支持售后
    private String title;
    private String viewStatus;
    /**
     * Explicitly null until setStyles runs; getStyles returns this same list reference, so a
     * caller's changes to the list show up here.
     */
    private List<String> styles = null;
    /**
     * Elements are plain Object, so callers cast each entry; like styles, it starts null and is
     * shared by reference with the getter's caller.
     */
    private List<Object> shopCategories = null;

    public Integer getAmount() {
        return amount;
    }

    public String getCover() {
        return cover;
    }

    /**
     * This is the only accessor for creation_id, since the class has no matching setter.
     */
    public Integer getCreation_id() {
        return creation_id;
    }

    public Object getExpress() {
        return express;
    }

    public String getExpressName() {
        return expressName;
    }

    public Integer getExpressPaymentMethod() {
        return expressPaymentMethod;
    }

    public String getGetSupportWithdrawDisplay() {
        return getSupportWithdrawDisplay;
    }

    public Integer getOccasion() {
        return occasion;
    }

    public String getOccasionReadable() {
        return occasionReadable;
    }

    public String getPrice() {
        return price;
    }

    public Integer getRecipient() {
        return recipient;
    }

    public String getRecipientReadable() {
        return recipientReadable;
    }

    public Integer getSalesType() {
        return salesType;
    }

    public String getSalesTypeReadable() {
        return salesTypeReadable;
    }

    /**
     * Returns the boxed value, so a check such as if (getSellable()) throws when the field is
     * null.
     */
    public Boolean getSellable() {
        return sellable;
    }

    public String getSellingDescription() {
        return sellingDescription;
    }

    public List<Object> getShopCategories() {
        return shopCategories;
    }

    public Integer getStatus() {
        return status;
    }

    public List<String> getStyles() {
        return styles;
    }

    public String getSuid() {
        return suid;
    }

    public Integer getSupportCustomization() {
        return supportCustomization;
    }

    public Integer getSupportWithdraw() {
        return supportWithdraw;
    }

    public String getTitle() {
        return title;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setExpress(Object express) {
        this.express = express;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressPaymentMethod(Integer expressPaymentMethod) {
        this.expressPaymentMethod = expressPaymentMethod;
    }

    public void setGetSupportWithdrawDisplay(String getSupportWithdrawDisplay) {
        this.getSupportWithdrawDisplay = getSupportWithdrawDisplay;
    }

    public void setOccasion(Integer occasion) {
        this.occasion = occasion;
    }

    public void setOccasionReadable(String occasionReadable) {
        this.occasionReadable = occasionReadable;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecipient(Integer recipient) {
        this.recipient = recipient;
    }

    public void setRecipientReadable(String recipientReadable) {
        this.recipientReadable = recipientReadable;
    }

    public void setSalesType(Integer salesType) {
        this.salesType = salesType;
    }

    public void setSalesTypeReadable(String salesTypeReadable) {
        this.salesTypeReadable = salesTypeReadable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    public void setSellingDescription(String sellingDescription) {
        this.sellingDescription = sellingDescription;
    }

    public void setShopCategories(List<Object> shopCategories) {
        this.shopCategories = shopCategories;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStyles(List<String> styles) {
        this.styles = styles;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setSupportCustomization(Integer supportCustomization) {
        this.supportCustomization = supportCustomization;
    }

    public void setSupportWithdraw(Integer supportWithdraw) {
        this.supportWithdraw = supportWithdraw;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }
}
