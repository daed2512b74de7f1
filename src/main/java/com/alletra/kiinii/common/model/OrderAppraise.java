/*
 * Holds one rating and review text together with the Order and Owner it belongs to, as a mutable
 * Serializable bean whose getters return exactly what the setters stored.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class OrderAppraise implements Serializable {
    private String content;
    private String created_at;
    private Order order;
    private Owner owner;
    /**
     * Any int is accepted; no range is checked.
     */
    private int rating;
    private String updated_at;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Returns the referenced Order itself; serializing an appraisal also writes that whole order
     * graph.
     */
    public Order getOrder() {
        return order;
    }

    public Owner getOwner() {
        return owner;
    }

    public int getRating() {
        return rating;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

}
