/*
 * Debug and warning log output under one shared tag.
 */
package com.simba.base.utils;

import android.util.Log;

public class UCSLogUtils {

    private static final String TAG = "UCSChat";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
