/*
 * Static access to one private preferences file, ucs_chat, shared by whichever user is logged in.
 * Each call reopens it through the application context, so any Context may be passed in. Writes
 * use commit(), which blocks until the value is saved.
 */
package com.welrozo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrozo.im.UCSChatApplication;

/**
 * The app's own settings.
 */
public class SharePrefs {

    private static final String NAME = "ucs_chat";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * The number the user with this uid attends conferences on.
     */
    public static String getTmAttendNumber(String uid) {
        // The key carries the uid, so uid 42 reads tm_attend_number_42. A uid with nothing saved
        // gives the empty string.
        return prefs(UCSChatApplication.getContext()).getString("tm_attend_number_" + uid, "");
    }

    public static void setTmAttendNumber(String uid, String number) {
        prefs(UCSChatApplication.getContext()).edit().putString("tm_attend_number_" + uid, number).commit();
    }
}
