package com.alletra.kiinii.common.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 解析一个JSONArray为对应类型的集合
     *
     * @param jsonArray 待解析的jsonArray
     * @param type      对应的javabean类型
     * @param <T>       对应的javabean类型
     * @return jsonArray转换成的javabean对应类型的集合
     * @throws JSONException Unable to parse JSON payload.
     */
    public static <T> List<T> parseArray(@NonNull JSONArray jsonArray, @NonNull Class<T> type)
            throws JSONException {
        // Elements that Gson turns into null are skipped, so the list can be shorter than the
        // array.
        List<T> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            T t = GsonUtils.fromJson(jsonArray.get(i).toString(), type);
            if (t != null) items.add(t);
        }
        return items;
    }

    /**
     * 序列化数据为 @JSONArray
     *
     * @param items 待解析的数据集合
     * @param <T>   数据集合中的数据类型
     * @return 序列化后的JSONArray
     * @throws JSONException Unable to parse JSON payload.
     */
    public static <T> JSONArray toJsonArray(@NonNull List<T> items) throws JSONException {
        // Each item goes through a JSON string and must serialize to an object. A null item gives
        // "", and new JSONObject("") throws.
        JSONArray arr = new JSONArray();
        for (T item : items) {
            String json = GsonUtils.toJson(item);
            arr.put(new JSONObject(json));
        }
        return arr;
    }

    /**
     * 判断JSONArray是否非空
     *
     * @param jsonArray 判断对象
     * @return jsonArray是否非空
     */
    public static boolean isNotEmptyArray(JSONArray jsonArray) {
        return jsonArray != null && jsonArray.length() > 0;
    }

    /**
     * 获取Json中的javabean属性
     *
     * @param content json内容
     * @param key     javabean属性名称
     * @return javabean属性
     * @throws JSONException Unable to parse JSON payload
     */
    public static boolean getJsonBoolean(String content, String key) throws JSONException {
        // The key check is a plain substring test on the whole text. A key found only inside a
        // value passes, and getBoolean then throws JSONException.
        if (StringUtils.isBlank(content))
            return false;
        else if (!content.contains(key))
            return false;
        else {
            return new JSONObject(content).getBoolean(key);
        }
    }

    /**
     * 获取json中的javabean对应的数据
     *
     * @param content json内容
     * @param key     json中key
     * @return json中的javabean对应的json数据
     * @throws org.json.JSONException
     */
    public static JSONArray getJsonArray(String content, String key) throws JSONException {
        if (StringUtils.isBlank(content))
            return new JSONArray();
        else if (!content.contains(key))
            return new JSONArray();
        else {
            JSONObject json = new JSONObject(content);
            // Throws ClassCastException when the value is not an array.
            return (JSONArray) json.get(key);
        }
    }

    /**
     * 解析json字符串为json对象
     *
     * @param content json格式的字符串
     * @return 解析后的json对象
     * @throws org.json.JSONException Unable to parse JSON payload.
     */
    public static JSONObject parseJsonObject(String content) throws JSONException {
        if (StringUtils.isBlank(content))
            return new JSONObject();
        return new JSONObject(content);
    }

    /**
     * 获取json中的javabean对应的数据
     *
     * @param content json内容
     * @param key     json中key
     * @return json中的javabean对应的json数据
     * @throws org.json.JSONException
     */
    public static JSONObject getJsonObject(String content, String key) throws JSONException {
        if (StringUtils.isBlank(content))
            return new JSONObject();
        else if (!content.contains(key))
            return new JSONObject();
        else {
            JSONObject json = new JSONObject(content);
            // Throws ClassCastException when the value is not an object.
            return (JSONObject) json.get(key);
        }
    }

    /**
     * 解析json字符串为javabean数组
     *
     * @param content json格式的字符串
     * @param type    javabean对应的类型
     * @param <T>     javabean对应的类型
     * @return 解析后的javabean数组
     * @throws org.json.JSONException Unable to parse JSON payload.
     */
    public static <T> List<T> parseList(String content, Class<T> type) throws JSONException {
        // Returns null, not an empty list, for blank content or an empty array, unlike parseArray.
        if (StringUtils.isBlank(content))
            return null;

        JSONArray jsonArray = new JSONArray(content);
        if (isNotEmptyArray(jsonArray)) {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                T t = GsonUtils.fromJson(jsonArray.get(i).toString(), type);
                if (t != null) items.add(t);
            }
            return items;
        }
        return null;
    }

    /**
     * 获取Json中的特定key对应的String值
     *
     * @param content 用于解析的jsonString
     * @param key     key值
     * @return key值对应的value
     * @throws JSONException Unable to parse JSON payload.
     */
    public static String getJsonString(String content, String key) throws JSONException {
        if (StringUtils.isBlank(content))
            return "";
        else if (!content.contains(key))
            return "";
        else {
            JSONObject json = new JSONObject(content);
            // getString turns non-string values into their text, so 5 becomes "5".
            return json.getString(key);
        }
    }

    /**
     * 获取Json中的特定key对应的int值
     *
     * @param content 用于解析的jsonString
     * @param key     key值
     * @return key值对应的value
     * @throws JSONException Unable to parse JSON payload.
     */
    public static int getJsonInt(String content, String key) throws JSONException {
        // Returns -1 for blank content, text not starting with "{" or "[", or a missing key.
        // Content starting with "[" still reaches new JSONObject and throws. optInt yields 0 for a
        // value that is not a number.
        if (StringUtils.isBlank(content))
            return -1;
        else {
            content = content.trim();
            if (!content.startsWith("{") && !content.startsWith("["))
                return -1;
            else if (!content.contains(key))
                return -1;
            else {
                JSONObject json = new JSONObject(content);
                return json.optInt(key);
            }
        }
    }
}
