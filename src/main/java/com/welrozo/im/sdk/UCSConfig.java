/*
 * Gives every caller the one ConfigSharedPreferencesManager, created when the class loads, through
 * which server addresses are read and set.
 */
package com.welrozo.im.sdk;

import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

public class UCSConfig {

    private static final ConfigSharedPreferencesManager sConfigManager = new ConfigSharedPreferencesManager();

    public static ConfigSharedPreferencesManager getConfigSharedPreferencesManager() {
        return sConfigManager;
    }
}
