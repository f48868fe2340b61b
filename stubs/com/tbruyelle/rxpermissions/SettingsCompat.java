// Stand-in for the SettingsCompat helper of a runtime-permission library, written from the app's
// callers.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class SettingsCompat {

    private SettingsCompat() {
    }

    /**
     * Whether this app may draw over other apps. Before Android 6 the manifest grant is enough.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
