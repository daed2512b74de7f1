package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * The owner of an order, a shop or a review: {id, username, avatar}, avatar being the avatar version.
 */
public class Owner implements Serializable {

    private String id;

    private String username;

    private int avatar;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getAvatar() {
        return avatar;
    }
}
