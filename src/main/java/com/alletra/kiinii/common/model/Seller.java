package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * The seller of a cart: {id, username, avatar}, avatar being the avatar version.
 */
public class Seller implements Serializable {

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
