/*
 * Converts between strings and Dates with a pattern given by the caller. Empty or unparseable
 * input gives null, and a null date gives an empty string, instead of throwing.
 */
package com.calvilio.service.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date parse(String time, String format) {
        if (TextUtil.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String format(Date date, String format) {
        if(date != null) {
            return new SimpleDateFormat(format).format(date);
        }
        return "";
    }

}
