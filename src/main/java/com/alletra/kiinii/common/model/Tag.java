package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * A tag of a post, as the detail replies carry it: {name}.
 */
public class Tag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
