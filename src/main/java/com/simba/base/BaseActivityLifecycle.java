/*
 * Application-wide lifecycle callbacks that track the last resumed activity through a weak
 * reference, so holding it does not keep the activity alive; the other callbacks do nothing.
 */
package com.simba.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the user last brought to the front.
 */
public class BaseActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> mCurrentActivity;

    public Activity getCurrentActivity() {
        // Null before any activity has resumed, and after the held activity was destroyed or
        // collected.
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held, so destroying an activity in
        // the background leaves the front one in place.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
