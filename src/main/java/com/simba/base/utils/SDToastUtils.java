package com.simba.base.utils;

import android.widget.Toast;

import com.welrozo.im.UCSChatApplication;

public class SDToastUtils {

    public static void showLongToast(String text) {
        Toast.makeText(UCSChatApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
