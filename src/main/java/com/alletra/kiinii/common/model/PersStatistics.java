/*
 * Holds a set of activity counters as ints starting at 0 and a has_shop flag starting false, in a
 * Serializable bean with plain accessors. Nothing derives or checks the counts, so negative
 * values, or fans and followers counts that differ, are stored as given.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any added,
 * removed or retyped member breaks reading previously serialized instances.
 */
public class PersStatistics implements Serializable {
    /**
     * Each counter is a plain int; setters store any value, including negatives, with no check.
     */
    private int activities_number;
    private int blogs_number;
    private int buzzs_number;
    private int creations_number;
    private int fans_number;
    private int favorites_number;
    private int followers_number;
    private int followings_number;
    private int friends_number;
    /**
     * The boolean accessor uses the is prefix, giving isHas_shop rather than getHas_shop; tools
     * that pair accessors by JavaBeans rules see a property named has_shop.
     */
    private boolean has_shop;
    private int shares_number;
    private int topics_number;
    private int tutorials_number;
    private int wishlists_number;

    public int getActivities_number() {
        return activities_number;
    }

    public int getBlogs_number() {
        return blogs_number;
    }

    public int getBuzzs_number() {
        return buzzs_number;
    }

    public int getCreations_number() {
        return creations_number;
    }

    public int getFans_number() {
        return fans_number;
    }

    public int getFavorites_number() {
        return favorites_number;
    }

    public int getFollowers_number() {
        return followers_number;
    }

    public int getFollowings_number() {
        return followings_number;
    }

    public int getFriends_number() {
        return friends_number;
    }

    public int getShares_number() {
        return shares_number;
    }

    public int getTopics_number() {
        return topics_number;
    }

    public int getTutorials_number() {
        return tutorials_number;
    }

    public int getWishlists_number() {
        return wishlists_number;
    }

    /**
     * Returns false on a new instance until setHas_shop(true) is called.
     */
    public boolean isHas_shop() {
        return has_shop;
    }

    public void setActivities_number(int activities_number) {
        this.activities_number = activities_number;
    }

    public void setBlogs_number(int blogs_number) {
        this.blogs_number = blogs_number;
    }

    public void setBuzzs_number(int buzzs_number) {
        this.buzzs_number = buzzs_number;
    }

    public void setCreations_number(int creations_number) {
        this.creations_number = creations_number;
    }

    public void setFans_number(int fans_number) {
        this.fans_number = fans_number;
    }

    public void setFavorites_number(int favorites_number) {
        this.favorites_number = favorites_number;
    }

    public void setFollowers_number(int followers_number) {
        this.followers_number = followers_number;
    }

    public void setFriends_number(int friends_number) {
        this.friends_number = friends_number;
    }

    public void setHas_shop(boolean has_shop) {
        this.has_shop = has_shop;
    }

    public void setShares_number(int shares_number) {
        this.shares_number = shares_number;
    }

    public void setTopics_number(int topics_number) {
        this.topics_number = topics_number;
    }

    public void setTutorials_number(int tutorials_number) {
        this.tutorials_number = tutorials_number;
    }

    public void setWishlists_number(int wishlists_number) {
        this.wishlists_number = wishlists_number;
    }

}
