package com.welrozo.im.utils;

import com.welrozo.im.UCSChatApplication;

/**
 * Whether this version's guide is still to be shown: set until the guide has been shown.
 */
public class VersionReadSharePrefsUtil {

    private static final String KEY_SHOW_NEW_VERSION_GUIDE = "show_new_version_guide";

    public static boolean isShowNewVersionGuid() {
        return SharePrefs.getBoolean(UCSChatApplication.getContext(), KEY_SHOW_NEW_VERSION_GUIDE, true);
    }

    public static void setShowNewVersionGuid(boolean show) {
        SharePrefs.putBoolean(UCSChatApplication.getContext(), KEY_SHOW_NEW_VERSION_GUIDE, show);
    }
}
