/*
 * Bundles a Sogoker profile with a list of Publish items and an int total, all through plain
 * accessors.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class UserMainData implements Serializable {

    private List<Publish> items;
    private Sogoker sogoker;
    /**
     * Stored apart from items and never set from items.size(), so the two may differ.
     */
    private int total;

    public List<Publish> getItems() {
        return this.items;
    }

    public Sogoker getSogoker() {
        return this.sogoker;
    }

    public int getTotal() {
        return this.total;
    }

    public void setItems(List<Publish> items) {
        this.items = items;
    }

    public void setSogoker(Sogoker sogoker) {
        this.sogoker = sogoker;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
