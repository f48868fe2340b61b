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

    /**
     * Whether members attend conferences over the app's network by default, so that a member
     * with a user id is called on that id rather than on a phone number.
     */
    public static boolean isDefaultTelMeetingNetwork() {
        return UCSChatApplication.getContext().getResources().getBoolean(R.bool.is_default_tel_meeting_network);
    }
}
