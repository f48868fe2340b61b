/*
 * Reads the display size in pixels from the system resources, so no Context is needed.
 */
package com.simba.base.utils;

import android.content.res.Resources;

public class SDScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
