/*
 * Holds per-category result counts as plain ints that match the keys in the sample above, each
 * defaulting to 0 when absent.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * "all": 33,
 * "topic": 1,
 * "users": 1,
 * "tutorial": 4,
 * "blog": 1,
 * "creations": 1,
 * "buzz": 7,
 * "trends": 1
 */

public class SearchTypeCount implements Serializable {
    /**
     * all is stored, not computed. In the sample it is 33, while the other seven add up to 16, so
     * don't derive it from them.
     */
    private int all, topic, users, tutorial, blog, creations, buzz, trends;

    public int getAll() {
        return all;
    }

    public int getBlog() {
        return blog;
    }

    public int getBuzz() {
        return buzz;
    }

    public int getCreations() {
        return creations;
    }

    public int getTopic() {
        return topic;
    }

    public int getTrends() {
        return trends;
    }

    public int getTutorial() {
        return tutorial;
    }

    public int getUsers() {
        return users;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setBlog(int blog) {
        this.blog = blog;
    }

    public void setBuzz(int buzz) {
        this.buzz = buzz;
    }

    public void setCreations(int creations) {
        this.creations = creations;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public void setTrends(int trends) {
        this.trends = trends;
    }

    public void setTutorial(int tutorial) {
        this.tutorial = tutorial;
    }

    public void setUsers(int users) {
        this.users = users;
    }
}
