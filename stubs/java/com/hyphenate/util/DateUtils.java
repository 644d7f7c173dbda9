// Stand-in for the Hyphenate IM SDK date helper (com.hyphenate.util.DateUtils): time of day for today, else date and time.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTimestampString(Date date) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
        String time = new SimpleDateFormat("aa hh:mm", Locale.ENGLISH).format(date);
        return today ? time : day + " " + time;
    }
}
