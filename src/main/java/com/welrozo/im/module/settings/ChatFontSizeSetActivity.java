package com.welrozo.im.module.settings;

import cn.simba.activity.R;

/**
 * The chat font size setting (stored as "chat_fontsize_set"): 0 small, 1 normal, 2 large, 3
 * larger. Only the theme lookup the chat screens use is here.
 */
public class ChatFontSizeSetActivity {

    /**
     * The chat theme for a font size; unknown sizes get the normal one.
     */
    public static int getChatStyle(int fontSize) {
        switch (fontSize) {
            case 0:
                return R.style.ChatFontSize_Small;
            case 2:
                return R.style.ChatFontSize_Large;
            case 3:
                return R.style.ChatFontSize_Larger;
            default:
                return R.style.ChatFontSize_Normal;
        }
    }
}
