/*
 * Holds a name and a list of zone strings; both start null and are stored and returned as given
 * without copying.
 */
package com.alletra.kiinii.common.model;

import java.util.List;

public class Province {
    public String getName() {
        return name;
    }

    public List<String> getZones() {
        return zones;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void setZones(List<String> zones) {
        this.zones = zones;
    }

    private List<String> zones;
}
