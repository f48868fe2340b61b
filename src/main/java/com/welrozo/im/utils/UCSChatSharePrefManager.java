/*
 * Per-user settings kept in a preferences file named after the uid that UCSChat reports at the
 * moment of each call. Because the file is looked up afresh every time, the same manager reads the
 * new user's file after another login. It stores the selected enter id and name, and a flag that
 * only ever goes from true to false. Every write is a blocking commit().
 */
package com.welrozo.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrozo.im.UCSChat;

/**
 * Settings of the logged-in user, kept apart for each user.
 */
public class UCSChatSharePrefManager {

    private static final String KEY_SELECT_ENTER_ID = "select_enter_id";
    private static final String KEY_SELECT_ENTER_NAME = "select_enter_name";
    private static final String KEY_TEL_MEETING_FIRST_SWITCH_CALL = "tel_meeting_first_switch_call";

    private SharedPreferences prefs(Context context) {
        // For example, uid 42 uses the file ucs_user_42, and a call made while another uid is
        // current touches that user's file instead.
        return context.getApplicationContext().getSharedPreferences("ucs_user_" + UCSChat.getUid(), Context.MODE_PRIVATE);
    }

    public int getCurrentUserSelectEnterId(Context context) {
        // The result is 0 when this user has saved no id.
        return prefs(context).getInt(KEY_SELECT_ENTER_ID, 0);
    }

    public void setCurrentUserSelectEnterId(Context context, int enterId) {
        prefs(context).edit().putInt(KEY_SELECT_ENTER_ID, enterId).commit();
    }

    public String getCurrentUserSelectEnterName(Context context) {
        return prefs(context).getString(KEY_SELECT_ENTER_NAME, "");
    }

    public void setCurrentUserSelectEnterName(Context context, String enterName) {
        prefs(context).edit().putString(KEY_SELECT_ENTER_NAME, enterName).commit();
    }

    /**
     * True until the tips of the first switch of all conference members' call mode were shown.
     */
    public boolean getCurrentUserTelMeetingFirstSwitchCall(Context context) {
        return prefs(context).getBoolean(KEY_TEL_MEETING_FIRST_SWITCH_CALL, true);
    }

    public void setCurrentUserTelMeetingFirstSwitchCall(Context context) {
        // The flag is only ever set to false here, so once the tips have been marked as shown,
        // this class offers no way to show them again.
        prefs(context).edit().putBoolean(KEY_TEL_MEETING_FIRST_SWITCH_CALL, false).commit();
    }
}
