/*
 * Null-safe emptiness checks for text and lists, plus a conversion that brings a timestamp of
 * unknown unit to microseconds by counting its decimal digits.
 */
package com.welrozo.im.sdk.utils;

import java.util.List;

public class UCSTextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A time in seconds (10 digits), milliseconds (13) or microseconds (16) as microseconds.
     */
    public static long timeTo16LengthTime(long time) {
        if (time <= 0) {
            return time;
        }
        // The digit count picks the unit. For example, 1700000000 has 10 digits and gains six
        // zeros, a 13-digit value is multiplied by 1000, and anything longer is kept as is.
        int digits = String.valueOf(time).length();
        if (digits <= 10) {
            return time * 1000000L;
        }
        return digits <= 13 ? time * 1000L : time;
    }
}
