package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * A stored photo, known by its suid. Serializable so that a list of photos can travel in an intent
 * to the photo viewer.
 */
public class Photo implements Serializable {

    private String suid;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }
}
