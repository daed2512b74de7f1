package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A background task for TaskIntentService: its id, its type (1 send a comment, 2 another request)
 * and its parameters by name.
 */
public class Task implements Serializable {

    private String id;

    private int type;

    private HashMap<String, Object> params = new HashMap<>();

    public Task(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }
}
