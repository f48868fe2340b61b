package com.welrozo.im;

import com.google.gson.Gson;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.manager.UCSAudioDownloadManager;
import com.welrozo.im.manager.UCSAudioPlayManager;
import com.welrozo.im.module.account.cache.CurrentUserEnterListCache;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.notification.NotificationMsg;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.communication.course.bean.event.request.CaptureEventRequest;
import com.welrozo.im.utils.UCSChatSharePrefManager;

/**
 * The app's entry to what the SDK holds for the logged-in user.
 */
public class UCSChat {

    private static final CurrentUserEnterListCache sEnterListCache = new CurrentUserEnterListCache();
    private static final UCSChatSharePrefManager sSharePrefManager = new UCSChatSharePrefManager();
    private static final UCSAudioPlayManager sAudioPlayManager = new UCSAudioPlayManager();
    private static final UCSAudioDownloadManager sAudioDownloadManager = new UCSAudioDownloadManager();
    private static boolean sRunningForeground;

    public static UCSLoginInfoEntity getUcsLoginInfoEntity() {
        return UCSAccount.getLoginInfo(UCSChatApplication.getContext());
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public static long getUid() {
        UCSLoginInfoEntity loginInfo = getUcsLoginInfoEntity();
        return loginInfo == null ? 0 : loginInfo.getUid();
    }

    public static CurrentUserEnterListCache getCurrentUserEnterListCache() {
        return sEnterListCache;
    }

    public static UCSChatSharePrefManager getUCSChatSharePrefManager() {
        return sSharePrefManager;
    }

    public static void setRunningForeground(boolean runningForeground) {
        sRunningForeground = runningForeground;
    }

    public static boolean isRunningForeground() {
        return sRunningForeground;
    }

    public static NotificationMsg getNotificationMsg() {
        return new NotificationMsg(UCSChatApplication.getContext());
    }

    /**
     * Reports a screenshot or screen recording (eventType) on the page named by record.
     */
    public static long appearCaptureEvent(int eventType, String record) {
        return UCSClient.getInstance().getService(UCSChatModule.class).getEventAppearsAction()
                .appearCaptureEvent(new CaptureEventRequest(eventType, record));
    }

    public static UserInfoEntity getUserInfoEntity() {
        String json = UCSAccount.getUserInfoJson(UCSChatApplication.getContext());
        return json == null ? null : new Gson().fromJson(json, UserInfoEntity.class);
    }

    public static UCSAudioPlayManager getUCSAudioPlayManager() {
        return sAudioPlayManager;
    }

    public static UCSAudioDownloadManager getUCSAudioDownloadManager() {
        return sAudioDownloadManager;
    }
}
