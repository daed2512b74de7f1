package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * 登录用户: the profile plus the session token. avatar is the avatar version, birthday a time in
 * seconds.
 */
public class User implements Serializable {

    private String id;
    private String username;
    private String name;
    private String token;
    private int avatar;
    private String gender;
    private int birthday;
    private int age;
    private String created_at;
    private String email;
    private String province;
    private String living_in;
    private String intro;
    private boolean activated;
    private int client_notification_subscribe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLiving_in() {
        return living_in;
    }

    public void setLiving_in(String living_in) {
        this.living_in = living_in;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public int getClient_notification_subscribe() {
        return client_notification_subscribe;
    }

    public void setClient_notification_subscribe(int client_notification_subscribe) {
        this.client_notification_subscribe = client_notification_subscribe;
    }
}
