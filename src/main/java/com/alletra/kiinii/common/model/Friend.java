/*
 * Holds one friend entry as a mutable bean of id, name, avatar, counts, intro, follow state, the
 * py and fletter strings and a checkable flag; nothing is derived or validated.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class Friend implements Serializable {

    /**
     * id and avatar are ints, so an unset value reads as 0 rather than null.
     */
    private int id;
    private String username;
    private int avatar;
    private int creations_number;
    private String intro;
    private boolean can_follow;
    private String py;
    private String fletter;
    /**
     * Starts false; the accessors are isCheckable() and setCheckable(), which differ from the
     * field's own prefix.
     */
    private boolean isCheckable;    // 是否可选


    public int getAvatar() {
        return avatar;
    }

    public int getCreations_number() {
        return creations_number;
    }

    public String getFletter() {
        return fletter;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getPy() {
        return py;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public boolean isCheckable() {
        return isCheckable;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    public void setCreations_number(int creations_number) {
        this.creations_number = creations_number;
    }

    public void setFletter(String fletter) {
        this.fletter = fletter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds the text by string concatenation, quoting the String fields, and a null field prints
     * as null. isCheckable is left out, so two objects that differ only in that flag print the
     * same.
     */
    @Override
    public String toString() {
        return "Friend{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", avatar=" + avatar +
                ", creations_number=" + creations_number +
                ", intro='" + intro + '\'' +
                ", can_follow=" + can_follow +
                ", py='" + py + '\'' +
                ", fletter='" + fletter + '\'' +
                '}';
    }
}
