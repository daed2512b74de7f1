/*
 * Holds a shop's profile and dashboard figures. The profile is a logo, username, name, description
 * and photos. The figures are counters for orders by state, reviews by grade, visits and fans,
 * plus a float revenue total. Each accessor reads or writes one field with no validation, so the
 * counts arrive here exactly as given and are never recomputed or cross-checked.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class ShopDetailInfo  implements Serializable {

    /**
     * Strings stay null until set; the int counters default to 0 and revenue to 0.0.
     */
    private String logo;
    private String username;
    private String name;
    private String description;
    /**
     * The four waiting_* counters and orders_count are independent fields; nothing here requires
     * the waiting counts to add up to orders_count.
     */
    private int waiting_delivery_orders_count;
    private int waiting_pay_orders_count;
    private int orders_count;
    /**
     * reviews_count is stored on its own and not checked against the good, soso and bad counts: a
     * total of 10 with 6, 2 and 1 is kept exactly as given.
     */
    private int reviews_count;
    private float revenue;
    private int good_reviews_count;
    private int visits;
    private int soso_reviews_count;
    private int waiting_receive_orders_count;
    private int bad_reviews_count;
    /**
     * No default list, so getPhotos returns null until setPhotos is called.
     */
    private List<String> photos;
    private int waiting_withdraw_orders_count;
    private int fans_count;

    public int getBad_reviews_count() {
        return bad_reviews_count;
    }

    public String getDescription() {
        return description;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getGood_reviews_count() {
        return good_reviews_count;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getOrders_count() {
        return orders_count;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public float getRevenue() {
        return revenue;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public int getSoso_reviews_count() {
        return soso_reviews_count;
    }

    public String getUsername() {
        return username;
    }

    public int getVisits() {
        return visits;
    }

    public int getWaiting_delivery_orders_count() {
        return waiting_delivery_orders_count;
    }

    public int getWaiting_pay_orders_count() {
        return waiting_pay_orders_count;
    }

    public int getWaiting_receive_orders_count() {
        return waiting_receive_orders_count;
    }

    public int getWaiting_withdraw_orders_count() {
        return waiting_withdraw_orders_count;
    }

    public void setBad_reviews_count(int bad_reviews_count) {
        this.bad_reviews_count = bad_reviews_count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setGood_reviews_count(int good_reviews_count) {
        this.good_reviews_count = good_reviews_count;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrders_count(int orders_count) {
        this.orders_count = orders_count;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setRevenue(float revenue) {
        this.revenue = revenue;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public void setSoso_reviews_count(int soso_reviews_count) {
        this.soso_reviews_count = soso_reviews_count;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public void setWaiting_delivery_orders_count(int waiting_delivery_orders_count) {
        this.waiting_delivery_orders_count = waiting_delivery_orders_count;
    }

    public void setWaiting_pay_orders_count(int waiting_pay_orders_count) {
        this.waiting_pay_orders_count = waiting_pay_orders_count;
    }

    public void setWaiting_receive_orders_count(int waiting_receive_orders_count) {
        this.waiting_receive_orders_count = waiting_receive_orders_count;
    }

    public void setWaiting_withdraw_orders_count(int waiting_withdraw_orders_count) {
        this.waiting_withdraw_orders_count = waiting_withdraw_orders_count;
    }
}
