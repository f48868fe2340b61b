package com.simba.base.utils;

import java.util.List;

public class SDTextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when the index is not a position of the list, or the list is null.
     */
    public static boolean isOutIndex(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    /**
     * The text as an int; 0 when it is not a number (null, empty, letters, too large).
     */
    public static int stringToInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The text as a long; 0 when it is not a number (null, empty, letters, too large).
     */
    public static long stringToLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
