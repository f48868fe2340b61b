package com.welrozo.voip.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts of the call screens.
 */
public class ToastUtils {

    public static void display(Context context, int resId) {
        display(context, context.getString(resId));
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown in the middle of the screen rather than at the bottom.
     */
    public static void displayInMid(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
