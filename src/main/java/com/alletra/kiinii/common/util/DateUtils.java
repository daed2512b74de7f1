/*
 * Turns epoch timestamps into short display strings and supplies calendar helpers, all in the
 * device's default time zone. String inputs are blank-checked, parsed as a long and scaled to
 * milliseconds when shorter than 13 digits. The year-aware formatters compare the value's year
 * with getCurrentYear and leave the year out for dates in the current year. getTodayStartSeconds
 * anchors daysSince, which counts whole days back from local midnight.
 */
package com.alletra.kiinii.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 返回短日期 11-03 11:08,精确到分钟
     *
     * @param timestamp
     * @return
     */
    public static String formatTimestampSafe(final String timestamp) {
        if (StringUtils.isBlank(timestamp) || "null".equals(timestamp)) {
            return "";
        }
        return DateUtils.formatTimestamp(timestamp, "");
    }

    /**
     * 格式化时间戳，输出样式为：2014-01-01 20:51，当年的时间省略年份. <br />
     * 支持秒或毫秒的String类型时间戳输入
     *
     * @param timestamp: 时间戳
     * @return
     */
    public static String formatTimestamp(final String timestamp, final String defaultDateTime) {
        if (StringUtils.isBlank(timestamp) || "null".equals(timestamp)) {
            return "";
        }

        int currYear = getCurrentYear();
        Calendar calendarTime = Calendar.getInstance();
        long updateTime = Long.parseLong(timestamp);
        // Fewer than 13 digits is taken as seconds: "1500000000" has 10 digits, so it becomes
        // 1500000000000 ms. A value with 13 or more digits is used as milliseconds unchanged.
        if (timestamp.length() < 13) {
            updateTime = Long.parseLong(timestamp) * 1000L;
        }
        calendarTime.setTimeInMillis(updateTime);
        int timeYear = calendarTime.get(Calendar.YEAR);
        String format;
        if (timeYear == currYear) {
            format = "MM-dd HH:mm";
        } else {
            // SimpleDateFormat shortens the year to two digits only when the pattern has exactly
            // two y letters, so three y letters print the full year.
            format = "yyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(format).format(new Date(updateTime));
    }

    /**
     * 按指定格式输出时间戳; seconds or milliseconds are read as in formatTimestamp.
     */
    public static String format(final String timestamp, final String pattern) {
        if (StringUtils.isBlank(timestamp) || "null".equals(timestamp)) {
            return "";
        }
        long time = Long.parseLong(timestamp);
        if (timestamp.length() < 13) {
            time = time * 1000L;
        }
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String formatSecondsDateTime(final Long seconds) {
        if (seconds == null) {
            return "";
        }

        int currYear = getCurrentYear();
        Calendar calendarTime = Calendar.getInstance();
        // Unlike format, the input here is always read as seconds, whatever its digit count.
        long updateTime = seconds * 1000L;
        calendarTime.setTimeInMillis(updateTime);
        int timeYear = calendarTime.get(Calendar.YEAR);
        String format;
        if (timeYear == currYear) {
            format = "MM-dd HH:mm";
        } else {
            format = "yyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(format).format(new Date(updateTime));
    }

    public static String formatSecondsDate(final Long seconds) {
        if (seconds == null) {
            return "";
        }

        int currYear = getCurrentYear();
        Calendar calendarTime = Calendar.getInstance();
        long updateTime = seconds * 1000L;
        calendarTime.setTimeInMillis(updateTime);
        int timeYear = calendarTime.get(Calendar.YEAR);
        String format;
        if (timeYear == currYear) {
            format = "MM-dd";
        } else {
            format = "yyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(new Date(updateTime));
    }

    /**
     * 获取今天0点的时间戳（秒）
     *
     * @return
     */
    public static long getTodayStartSeconds() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // Milliseconds were zeroed above, so this division loses nothing.
        return todayStart.getTimeInMillis() / 1000L;
    }

    /**
     * 获取distance 相比今天过去的天数，今天 distance 为 0
     *
     * @param distance
     * @return
     */
    public static int daysSince(final long distance) {
        if (distance > 0L) {
            // Both values are in seconds, and integer division truncates. A distance 90000 s
            // before today's midnight gives 90000 / 86400 = 1, while any time earlier today gives
            // 0. Zero or negative input also returns 0.
            return (int) ((getTodayStartSeconds() - distance) / (24 * 60 * 60));
        }
        return 0;
    }

    /**
     * 获取当前所在的月份
     *
     * @return
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so January returns 0.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 获取当前所在的年份
     *
     * @return
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
