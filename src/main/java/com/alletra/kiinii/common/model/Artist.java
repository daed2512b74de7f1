/*
 * Plain data holder for an artist profile: id, name, avatar text, art category, intro, follow and
 * talk flags, and that artist's creations. Every accessor reads or writes one field with no
 * checks.
 */
package com.alletra.kiinii.common.model;

import java.util.List;

public class Artist {

    private int id;

    private String username;

    private String avatar;

    private String art_category;

    /**
     * Both flags default to false, and id to 0, on a new instance.
     */
    private boolean can_follow;

    private String intro;

    /**
     * Null until set; the setter stores the given list itself, so later changes to that list show
     * through getCreations.
     */
    private List<Creation> creations;

    private boolean can_talk;

    public String getArt_category() {
        return art_category;
    }

    public void setArt_category(String art_category) {
        this.art_category = art_category;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public List<Creation> getCreations() {
        return creations;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isCan_talk() {
        return can_talk;
    }

    public void setCan_talk(boolean can_talk) {
        this.can_talk = can_talk;
    }


}
