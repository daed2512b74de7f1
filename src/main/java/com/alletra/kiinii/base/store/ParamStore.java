/*
 * Holds an int code, zero until set, plus string-keyed values of any type.
 */
package com.alletra.kiinii.base.store;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {
    private int code;
    private Map<String, Object> extras = new HashMap<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void putExtra(String key, Object value){
        extras.put(key, value);
    }

    /**
     * Gives null both for an absent key and for a key stored with null.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }
}
