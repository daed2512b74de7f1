/*
 * Carries one user entry as a Serializable bean: basic profile fields, a follow flag and a list of
 * Creations with their image references. Every accessor reads or writes one field without checks.
 * Unlike the other reference fields, _additional starts as an empty HashMap, so get_additional
 * returns a usable map even when nothing has set it.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendUser implements Serializable {
    /**
     * Strings and the creations list stay null until set; ints default to 0 and can_follow to
     * false.
     */
    private String intro, username, avatar_url;
    private int avatar, id, creations_number;
    private boolean can_follow;
    private List<Creations> creations;
    /**
     * Values are typed Object, so Java serialization of a RecommendUser succeeds only if every
     * value put here is itself Serializable.
     */
    private Map<String, Object> _additional = new HashMap<>();

    public int getAvatar() {
        return avatar;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public List<Creations> getCreations() {
        return creations;
    }

    public int getCreations_number() {
        return creations_number;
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

    /**
     * Returns the live map, not a copy. Entries added by callers stay on this object, and the
     * result is null only after set_additional(null).
     */
    public Map<String, Object> get_additional() {
        return _additional;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setCreations(List<Creations> creations) {
        this.creations = creations;
    }

    public void setCreations_number(int creations_number) {
        this.creations_number = creations_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_additional(Map<String, Object> _additional) {
        this._additional = _additional;
    }

    /**
     * Static nested, so instances need no RecommendUser and carry no reference to one.
     */
    public static class Creations implements Serializable {
        private String cover_photo, photo_url;
        private int id;

        public String getCover_photo() {
            return cover_photo;
        }

        public int getId() {
            return id;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setCover_photo(String cover_photo) {
            this.cover_photo = cover_photo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }
    }
}
