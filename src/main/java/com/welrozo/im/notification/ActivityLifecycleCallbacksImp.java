/*
 * Counts started activities to flag UCSChat as foreground or background and to clear
 * notifications, and runs a screenshot listener while the app is visible. On each screenshot it
 * takes the base class's current activity, reports that page's record tag and may show an
 * information dialog. The started-activity count and the single ScreenShotListenManager are the
 * state shared across callbacks.
 */
package com.welrozo.im.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import cn.isimba.dialog.custom.TextDialogBuilder;
import cn.simba.activity.R;

import com.simba.base.BaseActivity;
import com.simba.base.BaseActivityLifecycle;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.UCSLogUtils;
import com.thinksns.sociax.SNSClient;
import com.thinksns.sociax.t4.android.ThinksnsAbscractActivity;
import com.welrozo.im.UCSChat;
import com.welrozo.im.manager.ScreenShotListenManager;
import com.welrozo.im.module.browser.dcloud.OncePlusActivity;
import com.welrozo.im.utils.CustomVersionUtil;

public class ActivityLifecycleCallbacksImp extends BaseActivityLifecycle {

    private ScreenShotListenManager screenShotListenManager;

    public ActivityLifecycleCallbacksImp(Context context) {
        // The callback is attached here once; listening itself only begins in onActivityResumed.
        screenShotListenManager = ScreenShotListenManager.newInstance(context);
        initCaptureListener();
    }

    /**
     * Started minus stopped activities: for example A starts (1), B starts (2), A stops (1), so
     * the app stays in the foreground.
     */
    private int mActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
    }

    @Override public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        mActivityCount++;
        // The first started activity brings the app back to the foreground.
        if (mActivityCount == 1) {
            UCSChat.setRunningForeground(true);
            UCSChat.getNotificationMsg().cancelNotifyAll();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Listening restarts on every resume and only stops in onActivityStopped, once no activity
        // is started.
        startCaptureListener(activity);
    }

    @Override public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        mActivityCount--;
        // A count of 0 means no activity is visible, so the app is marked as background and stops
        // listening for screenshots. Otherwise another activity is still started, and all
        // notifications are cancelled.
        if (mActivityCount == 0) {
            UCSChat.setRunningForeground(false);
            stopCaptureListener(activity);
        } else {
            UCSChat.setRunningForeground(true);
            UCSChat.getNotificationMsg().cancelNotifyAll();
        }
    }

    /**
     * 初始化截屏监听
     */
    private void initCaptureListener() {
        // The image path is ignored, so any detected screenshot leads to captureEvent.
        screenShotListenManager.setListener(imagePath -> captureEvent());
    }

    private void startCaptureListener(Activity activity) {
        // Start and stop each log the activity that triggered them.
        if (screenShotListenManager != null) {
            screenShotListenManager.startListen();
            UCSLogUtils.w("startCaptureListener---activity=" + activity);
        }
    }

    private void stopCaptureListener(Activity activity){
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
            UCSLogUtils.w("stopCaptureListener---activity=" + activity);
        }
    }

    /**
     * 截屏事件
     */
    private void captureEvent() {
        // Without a current activity there is no page to tag and no dialog to show, so the
        // screenshot is dropped.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        captureAppear(getCurrentActivity());
        // The dialog appears only when CustomVersionUtil enables it and a current activity still
        // exists.
        if (CustomVersionUtil.isShowSecureShotDialog() && getCurrentActivity() != null) {
            showCaptureDialog(getCurrentActivity());
        }

    }

    /**
     * 获取当前上传出现的事件
     */
    private void captureAppear(Activity actvity) {
        if (actvity == null) {
            return;
        }
        String record = null;
        // Only these three activity types expose a record tag; for any other activity, or an empty
        // tag, nothing is reported.
        if (actvity instanceof BaseActivity) {
            record = ((BaseActivity) actvity).getPageRecordTag();
        } else if (actvity instanceof ThinksnsAbscractActivity) {
            record = ((ThinksnsAbscractActivity) actvity).getPageRecordTag();
        }else if (actvity instanceof OncePlusActivity) {
            record = ((OncePlusActivity) actvity).getPageRecordTag();
        }
        if (SDTextUtil.isEmpty(record)) {
            return;
        }
        // In SNS course mode the tag is sent as a broadcast with event code 100010; otherwise it
        // goes to UCSChat.appearCaptureEvent with type 1.
        if (SNSClient.isSNSCourse()){
            SNSClient.sendBroadcastEvent(actvity, record, 100010);
        }else {
            UCSChat.appearCaptureEvent(1, record);
        }
    }

    private void showCaptureDialog(Activity activity){
        TextDialogBuilder builder = new TextDialogBuilder(activity);
        builder.withCustomTitleText(activity.getResources().getString(R.string.screen_shot_title_text));
        // The message is the screen_shot_text string formatted with the app name from the
        // io.dcloud resources.
        builder.withMessageText(activity.getResources().getString(R.string.screen_shot_text, activity.getString(io.dcloud.R.string.app_name)));
        builder.withMessageTextGravity(Gravity.CENTER);
        builder.withButton1Text("确定");
        // The single button only dismisses the dialog.
        builder.setButton1Click(v -> {
            builder.dismiss();
        });
        builder.show();
    }
}
