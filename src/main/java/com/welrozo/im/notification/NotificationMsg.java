/*
 * Clears the app's status-bar notifications through the system NotificationManager.
 */
package com.welrozo.im.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications in the status bar.
 */
public class NotificationMsg {

    private final Context mContext;

    public NotificationMsg(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    public void cancelNotifyAll() {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
