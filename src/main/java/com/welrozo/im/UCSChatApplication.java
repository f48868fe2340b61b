/*
 * Sets up the process at start: it keeps the application as a static context, starts the IM client
 * with the token from a stored login, builds the three SDK modules, and registers activity
 * lifecycle callbacks.
 */
package com.welrozo.im;

import android.app.Application;
import android.content.Context;

import com.welrozo.account.UCSAccount;
import com.welrozo.contacts.UCSContacts;
import com.welrozo.im.notification.ActivityLifecycleCallbacksImp;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.secret.chat.SecretChatModule;

public class UCSChatApplication extends Application {

    public static Context mContext;
    private static UCSChatApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getContext return this application to anything that later
        // steps of onCreate call.
        sInstance = this;
        mContext = this;
        UCSLoginInfoEntity loginInfo = UCSAccount.getLoginInfo(this);
        // The token is null when no login has been stored.
        UCSClient.getInstance().init(this, loginInfo == null ? null : loginInfo.getToken());
        try {
            new UCSChatModule().buildModule(this);
            new UCSContacts().buildModule(this);
            new SecretChatModule().buildModule(this);
        } catch (Exception e) {
            // A module that fails to build stops the app at start, with the cause wrapped in an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImp(this));
    }

    public static Context getContext() {
        return mContext;
    }

    public static UCSChatApplication getInstance() {
        return sInstance;
    }
}
