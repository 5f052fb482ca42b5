/*
 * Turns server time strings in the fixed pattern yyyy-MM-dd HH:mm:ss into display text, either
 * relative ages or dates in shorter patterns. parse is the single entry point. Whenever it returns
 * null, every public method gives back the input unchanged, or an empty string for null.
 */
package com.solradex.common.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化服务器时间 "yyyy-MM-dd HH:mm:ss"; 无法解析时原样返回.
 */
public class DateTimeUtils {

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state;
            // any parse error becomes null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 相对时间: 刚刚、N分钟前、N小时前、N天前, 30天以上为 yyyy-MM-dd
     */
    public static String getStandardDate(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // This is negative for times in the future, which then fall into the under-60 case and
        // show as 刚刚.
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        // Each bucket uses integer division, so 150 seconds gives 2分钟前, 7199 seconds gives 1小时前
        // and 29.9 days gives 29天前.
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 30 * 86400L) {
            return seconds / 86400 + "天前";
        }
        // Reached from 30 days on; format parses the string again and shows only the date.
        return format(time, "yyyy-MM-dd");
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getStandardDate2(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * yyyy-MM-dd
     */
    public static String getStandardDate3(String time) {
        return format(time, "yyyy-MM-dd");
    }
}
