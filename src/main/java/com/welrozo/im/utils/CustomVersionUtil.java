package com.welrozo.im.utils;

import com.welrozo.im.UCSChatApplication;

import cn.simba.activity.R;

/**
 * Switches of this build of the app, set in its resources.
 */
public class CustomVersionUtil {

    public static boolean isShowSecureShotDialog() {
        return UCSChatApplication.getContext().getResources().getBoolean(R.bool.is_show_secure_shot_dialog);
    }
}
