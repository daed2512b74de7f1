/*
 * Holds a product's price, amount, express, sales, customization and withdraw settings, several
 * codes paired with readable text, a list of styles and a nested Property of priced entries.
 * Everything is plain get and set with no checks; the only computed output is toString. The static
 * nested types Support, PropertySpec, Property and PriceInfo can be created without a Product and
 * are all serializable.
 */
package com.alletra.kiinii.common.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product implements Serializable {
    @Expose
    private int amount;
    private String art_names;
    @Expose
    private int express;
    @Expose
    private String express_name;
    @Expose
    private int express_payment_method;
    @Expose
    private String get_support_withdraw_display;
    private String material_names;
    @Expose
    private int occasion;
    @Expose
    private String occasion_readable;
    /**
     * price is a string, not a number, so callers parse it before any arithmetic; PriceInfo
     * likewise keeps its price as a string.
     */
    @Expose
    private String price;
    private Property properties;
    private int publish;
    @Expose
    private String recipient;
    @Expose
    private String recipient_readable;
    @Expose
    private int sales_type;
    @Expose
    private String sales_type_readable;
    /**
     * sellable defaults to false, so a product whose flag was never set reads as not sellable.
     */
    @Expose
    private boolean sellable;
    @Expose
    private String selling_description;
    @Expose
    private int status;
    /**
     * Starts as an empty list so getStyles returns non-null until setStyles replaces it, possibly
     * with null.
     */
    @Expose
    private ArrayList<String> styles = new ArrayList();
    @Expose
    private String suid;
    @Expose
    private int support_customization;
    private Support support_customization_extras;
    private int support_invoice;
    @Expose
    private int support_withdraw;
    private String tag_names;
    @Expose
    private String view_status;
    @Expose
    private String view_status_en;

    public int getAmount() {
        return this.amount;
    }

    public String getArt_names() {
        return this.art_names;
    }

    public int getExpress() {
        return this.express;
    }

    public String getExpress_name() {
        return this.express_name;
    }

    public int getExpress_payment_method() {
        return this.express_payment_method;
    }

    public String getGet_support_withdraw_display() {
        return this.get_support_withdraw_display;
    }

    public String getMaterial_names() {
        return this.material_names;
    }

    public int getOccasion() {
        return this.occasion;
    }

    public String getOccasion_readable() {
        return this.occasion_readable;
    }

    public String getPrice() {
        return this.price;
    }

    public Property getProperties() {
        return this.properties;
    }

    public int getPublish() {
        return this.publish;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public String getRecipient_readable() {
        return this.recipient_readable;
    }

    public int getSales_type() {
        return this.sales_type;
    }

    public String getSales_type_readable() {
        return this.sales_type_readable;
    }

    public String getSelling_description() {
        return this.selling_description;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Returns the stored list itself, so additions by a caller land in this product.
     */
    public ArrayList<String> getStyles() {
        return this.styles;
    }

    public String getSuid() {
        return this.suid;
    }

    public int getSupport_customization() {
        return this.support_customization;
    }

    public Support getSupport_customization_extras() {
        return this.support_customization_extras;
    }

    public int getSupport_invoice() {
        return this.support_invoice;
    }

    public int getSupport_withdraw() {
        return this.support_withdraw;
    }

    public String getTag_names() {
        return this.tag_names;
    }

    public String getView_status() {
        return this.view_status;
    }

    public String getView_status_en() {
        return this.view_status_en;
    }

    public boolean isSellable() {
        return this.sellable;
    }


    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setArt_names(String art_names) {
        this.art_names = art_names;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public void setExpress_payment_method(int express_payment_method) {
        this.express_payment_method = express_payment_method;
    }

    public void setGet_support_withdraw_display(String get_support_withdraw_display) {
        this.get_support_withdraw_display = get_support_withdraw_display;
    }

    public void setMaterial_names(String material_names) {
        this.material_names = material_names;
    }

    public void setOccasion(int occasion) {
        this.occasion = occasion;
    }

    public void setOccasion_readable(String occasion_readable) {
        this.occasion_readable = occasion_readable;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProperties(Property properties) {
        this.properties = properties;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setRecipient_readable(String recipient_readable) {
        this.recipient_readable = recipient_readable;
    }

    public void setSales_type(int sales_type) {
        this.sales_type = sales_type;
    }

    public void setSales_type_readable(String sales_type_readable) {
        this.sales_type_readable = sales_type_readable;
    }

    public void setSellable(boolean sellable) {
        this.sellable = sellable;
    }

    public void setSelling_description(String selling_description) {
        this.selling_description = selling_description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStyles(ArrayList<String> styles) {
        this.styles = styles;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setSupport_customization(int support_customization) {
        this.support_customization = support_customization;
    }

    public void setSupport_customization_extras(Support support_customization_extras) {
        this.support_customization_extras = support_customization_extras;
    }

    public void setSupport_invoice(int support_invoice) {
        this.support_invoice = support_invoice;
    }

    public void setSupport_withdraw(int support_withdraw) {
        this.support_withdraw = support_withdraw;
    }

    public void setTag_names(String tag_names) {
        this.tag_names = tag_names;
    }

    public void setView_status(String view_status) {
        this.view_status = view_status;
    }

    public void setView_status_en(String view_status_en) {
        this.view_status_en = view_status_en;
    }

    /**
     * Reports only a subset of fields: status, amount, support_customization, sellable, suid, the
     * withdraw display, view_status, selling_description, price and support_customization_extras;
     * the extras print through Object's default toString, since Support does not override it.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes, so an unset price prints as price='null'.
        return "Product{status=" + this.status + ", amount=" + this.amount + ", support_customization=" + this.support_customization + ", sellable=" + this.sellable + ", suid='" + this.suid + '\'' + ", get_support_withdraw_display='" + this.get_support_withdraw_display + '\'' + ", view_status='" + this.view_status + '\'' + ", selling_description='" + this.selling_description + '\'' + ", price='" + this.price + '\'' + ", support_customization_extras=" + this.support_customization_extras + '}';
    }

    /**
     * Holds days as a string, so no unit or numeric range is enforced here.
     */
    public static class Support implements Serializable {
        private String days;

        public String getDays() {
            return this.days;
        }

        public void setDays(String days) {
            this.days = days;
        }
    }

    /**
     * One spec: a name and its list of option strings, which starts empty.
     */
    public static class PropertySpec implements Serializable {
        private List<String> category = new ArrayList();
        private String name;

        public List<String> getCategory() {
            return this.category;
        }

        public String getName() {
            return this.name;
        }


        public void setCategory(List<String> category) {
            this.category = category;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Groups priced entries: data maps a key string to its PriceInfo and specs lists PropertySpec
     * entries. Both start empty, so the getters return non-null unless setData replaces data with
     * null.
     */
    public static class Property implements Serializable{
        private Map<String, PriceInfo> data = new HashMap();
        private List<PropertySpec> specs = new ArrayList();

        public Map<String, PriceInfo> getData() {
            return this.data;
        }

        /**
         * Returns the live list, so callers add specs by modifying it.
         */
        public List<PropertySpec> getSpecs() {
            return this.specs;
        }

        public void setData(Map<String, PriceInfo> data) {
            this.data = data;
        }
    }

    /**
     * Both fields are public strings read and written directly, with no accessors; neither
     * inventory nor price is parsed here.
     */
    public static class PriceInfo implements Serializable{
        public String inventory;
        public String price;
    }

}
