/*
 * Shows long toasts through the application context, so callers need no Context of their own.
 */
package com.simba.base.utils;

import android.widget.Toast;

import com.welrozo.im.UCSChatApplication;

public class SDToastUtils {

    public static void showLongToast(String text) {
        Toast.makeText(UCSChatApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int resId) {
        showLongToast(UCSChatApplication.getContext().getString(resId));
    }
}
