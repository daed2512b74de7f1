package com.alletra.kiinii.common.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音, for sorting and searching names: "张三" gives the pinyin "zhangsan" and the first
 * letters "zs". Other characters stay as they are.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized String toLatin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return text == null ? "" : transliterator.transliterate(text).trim();
    }

    public static String getPinyin(String text) {
        return toLatin(text).replaceAll("\\s+", "");
    }

    public static String getFirstLetter(String text) {
        StringBuilder letters = new StringBuilder();
        for (String word : toLatin(text).split("\\s+")) {
            if (word.length() > 0) {
                letters.append(word.charAt(0));
            }
        }
        return letters.toString();
    }
}
