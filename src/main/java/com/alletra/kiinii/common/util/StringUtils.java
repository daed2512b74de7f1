/*
 * String checks and small transforms used across the app, mostly null-tolerant predicates built on
 * isBlank. isBlank treats only a few exact values as blank: empty, one space, one newline, or
 * "null" in any case. The length, username, email, digit, id and containment checks reject those
 * values before running their own test. The URL and id helpers extract parts of text, and
 * replaceWithMappings rewrites keys into photo URLs through ImageApi.
 */
package com.alletra.kiinii.common.util;

import android.text.TextUtils;

import com.alletra.kiinii.api.ImageApi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 判断字符串是否是指定长度以上
     *
     * @param str
     * @param size
     * @return
     */
    public static boolean isLengthAtLeast(final String str, final int size) {
        // Blank strings fail even when size is 0, and length counts UTF-16 chars.
        return isNotBlank(str) && str.length() >= size;
    }

    /**
     * 判断字符串是否低于指定长度
     *
     * @param str
     * @param size
     * @return
     */
    public static boolean isLengthBelow(final String str, final int size) {
        return isNotBlank(str) && str.length() < size;
    }

    /**
     * 判断用户名是否合法
     *
     * @param str
     * @return
     */
    public static boolean isValidUsername(final String str) {
        if (isBlank(str)) {
            return false;
        }
        // Allows letters, digits, '-', '.', '_' and characters in the same range as isChineseChar.
        // The ^ and $ anchors make find require the whole string to match.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9\\-._]+$");
        return pattern.matcher(str).find();
    }

    /**
     * 获取URL的host部分
     *
     * @param userUrl
     * @return
     */
    public static String getUrlHost(final String userUrl) {
        try {
            URL url = new URL(userUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Text that is not a well-formed URL, such as "example" with no scheme, comes back
            // unchanged rather than null.
            return userUrl;
        }
    }

    public static String getLastPathSegment(String url) {
        // split drops trailing empty strings, so "a/b/" yields "b", and a string without '/' comes
        // back whole.
        String[] ary = url.split("/");
        return ary[ary.length - 1];
    }

    public static String extractIdFromText(String text) {
        Pattern p = Pattern.compile("id_[\\w]+");
        Matcher m = p.matcher(text);
        if (m.find()) {
            // Only the first match is used. Since \w includes '_', "x id_ab_1 y" gives "ab_1", and
            // every "id_" inside the match is removed, not just the leading one.
            return m.group().replace("id_", "");
        }
        return "";
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(final String str) {
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char ch : chars) {
            if (isChineseChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 c 是否是中文
     *
     * @param c
     * @return
     */
    public static boolean isChineseChar(final char c) {
        return c >= 0x4e00 && c <= 0x9fa5;
    }

    /**
     * 判断邮箱是否合法
     *
     * @param str
     * @return
     */
    public static boolean isEmail(final String str) {
        if (isBlank(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        // The input is trimmed first, and matches requires the whole trimmed string to fit the
        // pattern.
        return pattern.matcher(str.trim()).matches();
    }

    /**
     * 判断CharSequence的长度是否为 0
     *
     * @param cs
     * @return
     */
    public static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.length() == 0);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * 判断字符串是否为空，空白符，换行符，字符串null
     *
     * @param str
     * @return
     */
    public static boolean isBlank(final String str) {
        // Matches exact values only: two spaces or a tab is not blank, while "NULL" is.
        return TextUtils.isEmpty(str) || "".equals(str) || " ".equals(str) || "\n".equals(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 判断字符串是否不为空，空白符，换行符，字符串null
     *
     * @param str
     * @return
     */
    public static boolean isNotBlank(final String str) {
        return !isBlank(str);
    }

    /**
     * 判断字符串是否 全由 0 到 9 的数字（0-9）组成
     *
     * @param str
     * @return
     */
    public static boolean isAllDigits(final String str) {
        if (isBlank(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            // Only ASCII digits count; full-width or other Unicode digits return false.
            if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串是否是长数字ID 长度 >= 11，且全由数字组成，且第一位不是0
     *
     * @param str
     * @return
     */
    public static boolean isLongNumericId(final String str) {
        if (isNotBlank(str) && str.length() >= 11) {
            // Together with the length check, "12345678901" (11 digits) passes, while
            // "01234567890" fails on its leading zero.
            Pattern pattern = Pattern.compile("^[1-9]\\d*$");
            return pattern.matcher(str).find();
        }
        return false;
    }

    /**
     * 判断字符串是否包含子串，不区分大小写
     *
     * @param firstString
     * @param secondSting
     * @return
     */
    public static boolean containsIgnoreCase(final String firstString, final String secondSting) {
        if (isBlank(firstString) || isBlank(secondSting)) {
            return false;
        }
        return firstString.toUpperCase().contains(secondSting.toUpperCase());
    }

    /**
     * 判断字符串中是否包含url（http，使用 www. 开头的地址）
     *
     * @param str
     * @return
     */
    public static boolean containsUrl(String str) {
        boolean status = false;
        if (isNotBlank(str)) {
            status = str.contains("http://") || str.contains("www.") || str.contains("https://");
        }
        return status;
    }

    /**
     * 判断是否是优酷视频链接
     *
     * @param url
     * @return
     */
    public static boolean isYoukuLink(final String url) {
        if (isNotBlank(url)) {
            return url.contains("v.youku");
        }
        return false;
    }

    public static String replaceWithMappings(String org, List<String> key, List<String> value) {
        if (isBlank(org) || CollectionUtils.isEmptyList(key) || CollectionUtils.isEmptyList(value)) {
            return org;
        }
        for (int i = 0; i < key.size() && i < value.size(); i++) {
            // Each key is a regular expression, and in a replaceAll replacement '$' and '\' are
            // special. Pairing stops at the shorter list, and each replacement is the original
            // photo URL plus "!B".
            org = org.replaceAll(key.get(i), ImageApi.getOriginalPhotoUrl(value.get(i)) + "!B");
        }
        return org;
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }

        return str;
    }

}
