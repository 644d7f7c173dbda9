/*
 * Converts between millisecond-timestamp strings and formatted dates, using Locale.CHINA and the
 * device's default time zone. The parsing methods turn bad input, null included, into a fallback
 * value instead of throwing.
 */
package com.obrobex.currencyframe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：时间戳为毫秒数字符串
 */
public class DateUtil {

    public static long getDate() {
        return System.currentTimeMillis();
    }

    // 毫秒 -> "yyyy-MM-dd HH:mm"，空或非数字返回""
    public static String timeStamp2Date(String ms) {
        return format(ms, "yyyy-MM-dd HH:mm");
    }

    // 毫秒 -> 分组用的日期
    public static String timeStamp3Date(String ms) {
        return format(ms, "yyyy年MM月dd日");
    }

    // 毫秒 -> 时分
    public static String timeStamp4Date(String ms) {
        return format(ms, "HH:mm");
    }

    // 按format解析date，返回毫秒字符串，失败返回"0"
    public static String date2TimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date.trim()).getTime());
        } catch (Exception e) {
            return "0";
        }
    }

    // 距"yyyy-MM-dd HH:mm"所示时间还有多少秒（已过为负）
    public static long show(String date) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date.trim()).getTime();
            // Integer division truncates toward zero, so 90.5 seconds ahead gives 90. A parse
            // failure returns 0, the same as the present moment.
            return (t - System.currentTimeMillis()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(String ms, String pattern) {
        try {
            // Long.parseLong rejects decimals and blanks, so 1.5e12 or blank input returns an
            // empty string.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(ms.trim())));
        } catch (Exception e) {
            return "";
        }
    }
}
