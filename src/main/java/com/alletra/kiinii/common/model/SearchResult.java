/*
 * Extends Publish with user fields, so one search result object can carry the inherited post
 * fields and the user fields declared here at the same time. Each added member is a plain accessor
 * over a single field.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class SearchResult extends Publish implements Serializable {

    /**
     * id, username and intro are separate from Publish's creator_id and creator_name; setting one
     * does not change the other.
     */
    private int id, creations_number;
    private String username, intro;
    private boolean can_follow, is_first_home;
    private List<List<Integer>> friends;
    private List<Creation> creations;

    /**
     * Exposed as List<?> although the setter takes List<Creation>, so callers must cast to read
     * elements as Creation.
     */
    public List<?> getCreations() {
        return creations;
    }

    public int getCreations_number() {
        return creations_number;
    }

    public List<List<Integer>> getFriends() {
        return friends;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public boolean isIs_first_home() {
        return is_first_home;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    public void setCreations_number(int creations_number) {
        this.creations_number = creations_number;
    }

    public void setFriends(List<List<Integer>> friends) {
        this.friends = friends;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_first_home(boolean is_first_home) {
        this.is_first_home = is_first_home;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
