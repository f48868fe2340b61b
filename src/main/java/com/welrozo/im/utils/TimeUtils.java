package com.welrozo.im.utils;

import com.welrozo.im.sdk.utils.UCSTextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as display text.
 */
public class TimeUtils {

    /** parseDate type for list rows: the time of day, the date, or the date with the year. */
    private static final int TYPE_LIST = 4;

    /**
     * The time, in seconds, milliseconds or microseconds, as text. TYPE_LIST gives "HH:mm" for
     * today, "MM-dd" for another day this year and "yyyy-MM-dd" for an earlier year; any other
     * type gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String parseDate(long time, int type) {
        long millis = UCSTextUtils.timeTo16LengthTime(time) / 1000;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if (type == TYPE_LIST) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                pattern = "yyyy-MM-dd";
            } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
                pattern = "MM-dd";
            } else {
                pattern = "HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The current time of day, "HH:mm:ss". */
    public static String getNowOnlyTimeStr() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
