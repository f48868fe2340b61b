package com.welrozo.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the conference screens.
 */
public class CommonUtil {

    /**
     * The time of day of a moment in milliseconds, "HH:mm:ss".
     */
    public static String getFormatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A call's length in seconds as "mm:ss", or "H:mm:ss" from an hour on, e.g. 91 -> "01:31".
     */
    public static String formatCallingTimeStr(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
