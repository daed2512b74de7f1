/*
 * Holds a user's profile fields: id, name, gender, avatar, birthday, living place, intro,
 * province, store name, age, follow state, creation time and that user's creations. Each accessor
 * reads or writes one field with no checks or copies.
 */
package com.alletra.kiinii.common.model;

import java.util.List;

public class CommentUser {

    private String id;

    private String username;

    private String gender;

    /**
     * An int, as in ChatMsg, rather than a String as in Artist.
     */
    private int avatar;

    private String birthday;

    private String living_in;

    /**
     * These accessors use created_at, declared just below, which is a long here while ChatMsg
     * keeps created_at as a String.
     */
    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    private long created_at;

    private String intro;
    private String province;
    private String store_name;

    /**
     * age is stored apart from birthday, and nothing here derives one from the other.
     */
    private int age;
    /**
     * Defaults to false on a new instance.
     */
    private boolean followed;
    /**
     * Null until set; setCreations keeps the caller's list rather than a copy.
     */
    private List<Creation> creations;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public List<Creation> getCreations() {
        return creations;
    }

    public void setCreations(List<Creation> creations) {
        this.creations = creations;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLiving_in() {
        return living_in;
    }

    public void setLiving_in(String living_in) {
        this.living_in = living_in;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}
