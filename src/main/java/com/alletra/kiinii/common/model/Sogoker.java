/*
 * Carries one user's profile as a serializable bean: identity fields, profile text, location
 * fields, two permission flags and a list of Creation objects. Each member only reads or writes
 * one field, and nothing validates or links the values.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class Sogoker implements Serializable {
    /**
     * age and birthday are stored separately, so neither is derived from or checked against the
     * other.
     */
    private int age;
    /**
     * An int, unlike the string-typed profile fields, and its values are not interpreted in this
     * class.
     */
    private int avatar;
    private String birthday;
    /**
     * can_follow and can_talk default to false on a fresh instance.
     */
    private boolean can_follow;
    private boolean can_talk;
    /**
     * An int, so it cannot hold a value above 2147483647.
     */
    private int created_at;
    /**
     * Has no initializer, so getCreations returns null until setCreations runs. The getter then
     * returns the stored reference, not a copy.
     */
    private List<Creation> creations;
    private String gender;
    private int id;
    private String intro;
    private String living_in;
    private String province;
    private String store_name;
    private String username;

    public int getAge() {
        return this.age;
    }

    public int getAvatar() {
        return this.avatar;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public int getCreated_at() {
        return this.created_at;
    }

    public List<Creation> getCreations() {
        return this.creations;
    }

    public String getGender() {
        return this.gender;
    }

    public int getId() {
        return this.id;
    }

    public String getIntro() {
        return this.intro;
    }

    public String getLiving_in() {
        return this.living_in;
    }

    public String getProvince() {
        return this.province;
    }

    public String getStore_name() {
        return this.store_name;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isCan_follow() {
        return this.can_follow;
    }

    public boolean isCan_talk() {
        return this.can_talk;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public void setCan_talk(boolean can_talk) {
        this.can_talk = can_talk;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLiving_in(String living_in) {
        this.living_in = living_in;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
