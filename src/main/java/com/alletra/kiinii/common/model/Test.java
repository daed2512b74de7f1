/*
 * Mutable holder of one account's values, among them username, avatar, intro, a list of creations
 * and a nested list of friend integers, each behind a plain getter and setter. creations_number is
 * stored on its own and is not derived from the creations list.
 */
package com.alletra.kiinii.common.model;

import java.util.List;

public class Test {
    private boolean can_follow;
    private  int avatar;
    private boolean is_first_home;
    private  int id;
    private String username;
    private List<Creation> creations;
    /**
     * Each friend entry is itself a list of Integers; no size for the inner lists is enforced.
     */
    private List<List<Integer>> friends;
    private  int creations_number;
    private String intro;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCreations_number() {
        return creations_number;
    }

    public void setCreations_number(int creations_number) {
        this.creations_number = creations_number;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public boolean isIs_first_home() {
        return is_first_home;
    }

    public void setIs_first_home(boolean is_first_home) {
        this.is_first_home = is_first_home;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns List<?> although setCreations takes List<Creation>, so callers must cast to get
     * Creation elements back.
     */
    public List<?> getCreations() {
        return creations;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    /**
     * Returns the stored outer list itself, or null if it was never set.
     */
    public List<List<Integer>> getFriends() {
        return friends;
    }

    public void setFriends(List<List<Integer>> friends) {
        this.friends = friends;
    }
}
