/*
 * An integer code plus a map of named values; getType, getIndex, getEventType and getAction all
 * return that same code.
 */
package com.alletra.kiinii.params;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    private Map<String, Object> values = new HashMap<>();
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void put(String key, Object value) {
        // A repeated key replaces the earlier value.
        values.put(key, value);
    }

    public Object get(String key) {
        // Returns null for a key never put, as getExtra and getValue do.
        return values.get(key);
    }

    // Other names the event classes are read with: the code, and a value by key.
    public int getType() {
        return code;
    }

    public int getIndex() {
        return code;
    }

    public int getEventType() {
        return code;
    }

    public int getAction() {
        return code;
    }

    public Object getExtra(String key) {
        return values.get(key);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
