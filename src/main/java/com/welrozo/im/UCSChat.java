/*
 * Static entry points for the logged-in user's state and the app's shared helpers. Login and user
 * info are read again from UCSAccount's preferences on each call rather than cached here. The
 * managers and the enterprise cache are single instances created when the class loads and shared
 * by every caller. Share-file queries run their HTTP action on a cached thread pool, then post the
 * answer to the main thread, where it is dropped if the owner's lifecycle is destroyed by then.
 */
package com.welrozo.im;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.action.imp.UCSShareFileHttpAction;
import com.welrozo.im.bean.AllShareFilePageBean;
import com.welrozo.im.bean.ShareFileListResultBean;
import com.welrozo.im.manager.UCSAudioDownloadManager;
import com.welrozo.im.manager.UCSChatDownloadManager;
import com.welrozo.im.manager.UCSFileUploadManager;
import com.welrozo.im.manager.UCSAudioPlayManager;
import com.welrozo.im.module.account.cache.CurrentUserEnterListCache;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.notification.NotificationMsg;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;
import com.welrozo.im.sdk.bean.UCSResultBean;
import com.welrozo.im.sdk.communication.course.bean.event.request.CaptureEventRequest;
import com.welrozo.im.utils.UCSChatSharePrefManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's entry to what the SDK holds for the logged-in user.
 */
public class UCSChat {

    /**
     * Created once when the class loads; every caller of the getter gets this same cache.
     */
    private static final CurrentUserEnterListCache sEnterListCache = new CurrentUserEnterListCache();
    private static final UCSChatSharePrefManager sSharePrefManager = new UCSChatSharePrefManager();
    private static final UCSAudioPlayManager sAudioPlayManager = new UCSAudioPlayManager();
    private static final UCSAudioDownloadManager sAudioDownloadManager = new UCSAudioDownloadManager();
    /**
     * Holds whatever setRunningForeground last stored; false until the first call.
     */
    private static boolean sRunningForeground;

    public static UCSLoginInfoEntity getUcsLoginInfoEntity() {
        // Parses the stored JSON again on each call, so it is null before the first login and
        // returns a fresh object each time.
        return UCSAccount.getLoginInfo(UCSChatApplication.getContext());
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public static long getUid() {
        // With no stored login this returns 0; with a stored uid of 1024 it returns 1024.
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
        // Builds a new NotificationMsg on the application context on each call.
        return new NotificationMsg(UCSChatApplication.getContext());
    }

    /**
     * Reports a screenshot or screen recording (eventType) on the page named by record.
     */
    public static long appearCaptureEvent(int eventType, String record) {
        // The event action exists only after UCSChatModule's doBuildModule has run, which the
        // application does in onCreate; the returned number is whatever that action returns.
        return UCSClient.getInstance().getService(UCSChatModule.class).getEventAppearsAction()
                .appearCaptureEvent(new CaptureEventRequest(eventType, record));
    }

    public static UserInfoEntity getUserInfoEntity() {
        // Null when no login has stored user info; changes to the returned entity are not written
        // back, since it is parsed fresh each time.
        String json = UCSAccount.getUserInfoJson(UCSChatApplication.getContext());
        return json == null ? null : new Gson().fromJson(json, UserInfoEntity.class);
    }

    public static UCSAudioPlayManager getUCSAudioPlayManager() {
        return sAudioPlayManager;
    }

    public static UCSAudioDownloadManager getUCSAudioDownloadManager() {
        return sAudioDownloadManager;
    }

    private static final UCSChatDownloadManager sChatDownloadManager = new UCSChatDownloadManager();
    private static final UCSFileUploadManager sFileUploadManager = new UCSFileUploadManager();
    /**
     * A cached pool creates a thread when every pooled thread is busy and reuses idle ones, so
     * concurrent share queries do not wait for each other.
     */
    private static final ExecutorService sShareFilePool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every share-file answer is delivered on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static UCSChatDownloadManager getUCSChatDownloadManager() {
        return sChatDownloadManager;
    }

    public static UCSFileUploadManager getUCSFileUploadManager() {
        return sFileUploadManager;
    }

    /**
     * The page and file counts of all share spaces.
     */
    public static void getAllShareFilePage(LifecycleOwner owner, String token, IResultReceiver<UCSResultBean<AllShareFilePageBean>> receiver) {
        // The lambda only names the action method; it runs later, on a pool thread inside
        // runShareFileAction.
        runShareFileAction(owner, action -> action.getAllShareFilePage(token), receiver);
    }

    /**
     * A page of the files of all share spaces, whose names contain fileName when it is given.
     */
    public static void getAllShareFileList(LifecycleOwner owner, String token, String fileName, int page, IResultReceiver<ShareFileListResultBean> receiver) {
        runShareFileAction(owner, action -> action.getAllShareFileList(token, fileName, page), receiver);
    }

    /**
     * A page of the folders and files in a folder (0 for the top) of a group's share space.
     */
    public static void getShareFileList(LifecycleOwner owner, String token, int groupId, long foldId, int pageSize, int page, IResultReceiver<ShareFileListResultBean> receiver) {
        runShareFileAction(owner, action -> action.getShareFileList(token, groupId, foldId, pageSize, page), receiver);
    }

    public static void getShareFileListByFoldId(LifecycleOwner owner, String token, int groupId, long foldId, int pageSize, int page, IResultReceiver<ShareFileListResultBean> receiver) {
        runShareFileAction(owner, action -> action.getShareFileListByFoldId(token, groupId, foldId, pageSize, page), receiver);
    }

    /**
     * Lets each public share-file method hand runShareFileAction the one action call it needs,
     * with its arguments captured.
     */
    private interface ShareFileCall<T> {
        T call(UCSShareFileHttpAction action);
    }

    /**
     * Runs the call off the main thread and answers on it, unless the owner is destroyed by then.
     */
    private static <T> void runShareFileAction(LifecycleOwner owner, ShareFileCall<T> call, IResultReceiver<T> receiver) {
        // A new action is built on the calling thread for each query, from the chat module and the
        // application context.
        UCSShareFileHttpAction action = new UCSShareFileHttpAction(
                UCSClient.getInstance().getService(UCSChatModule.class), UCSChatApplication.getContext());
        sShareFilePool.execute(() -> {
            Runnable answer;
            // Any Throwable from the call, runtime errors in parsing included, becomes an
            // onException answer instead of ending the pool thread.
            try {
                T result = call.call(action);
                answer = () -> receiver.complete(result);
            } catch (Throwable e) {
                answer = () -> receiver.onException(e);
            }
            // The lambda needs an effectively final variable, and answer is assigned in two
            // branches, so it is copied here.
            Runnable finalAnswer = answer;
            sMainHandler.post(() -> {
                // The lifecycle is checked when the answer reaches the main thread, so a page
                // destroyed while the request ran gets no callback, though the request itself
                // still finished.
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    finalAnswer.run();
                }
            });
        });
    }
}
