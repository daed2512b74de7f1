/*
 * Null-safe size and emptiness checks for lists and arrays, plus a Boolean lookup in a raw map;
 * every list check builds on isNotEmptyList, so a null list and an empty one give the same
 * answers.
 */
package com.alletra.kiinii.common.util;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * Strict comparison: a three-item list passes for size 2 but not for 3, and a null or empty
     * list gives false even for a negative size.
     */
    public static boolean isSizeGreaterThan(List items, int size) {
        return (isNotEmptyList(items) && items.size() > size);
    }

    /**
     * Inclusive comparison, so a three-item list passes for size 3.
     */
    public static boolean isSizeAtLeast(List items, int size) {
        return (isNotEmptyList(items) && items.size() >= size);
    }

    /**
     * 判断集合中是否包含指定key，不包含返回false,包含则取出key值返回
     *
     * @param map 待判断集合
     * @param key 指定key
     * @return key对应的布尔值，不包含时为false
     */
    public static boolean getBooleanValue(Map map, String key) {
        return map.containsKey(key) ? ((Boolean) map.get(key)).booleanValue() : false;
    }

    /**
     * @return 是否是空集合
     */
    public static boolean isEmptyList(List list) {
        return !isNotEmptyList(list);
    }

    /**
     * @return 是否是空数组
     */
    public static boolean isEmptyArray(Object[] array) {
        return !isNotEmptyArray(array);
    }

    /**
     * @return 是否是非空集合
     */
    public static boolean isNotEmptyList(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * @return 是否是非空数组
     */
    public static boolean isNotEmptyArray(Object[] array) {
        return array != null && array.length > 0;
    }
}
