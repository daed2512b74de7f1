/*
 * Pairs an int type with an arbitrary data object, plus a map of extra keyed values written by put
 * and read by get.
 */
package com.alletra.kiinii.common.model;

import java.util.HashMap;
import java.util.Map;

public class GeneralModel {

    private Object data;
    private int type;
    private Map<String, Object> mExtraParam = new HashMap<>();

    public GeneralModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Returns null both when the key is absent and when it was put with a null value; put replaces
     * any earlier value stored under the same key.
     */
    public Object get(String key){
        if(mExtraParam.containsKey(key)){
            return mExtraParam.get(key);
        }
        return  null;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void put(String key, Object data){
        mExtraParam.put(key, data);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
