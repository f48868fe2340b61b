/*
 * Watches the media store's external images once startListen registers the observer. Each change
 * notice makes checkNewest read the single newest picture and pass its path to the listener if it
 * passes four checks: it was added after listening began, it has a path, it was not already
 * reported, and its path holds a keyword. startListen and stopListen can be repeated, and
 * mListening keeps the observer registered at most once.
 */
package com.welrozo.im.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store while listening and reports each new picture whose path names it a
 * screenshot.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lowercased path, so "/DCIM/Screenshots/Screenshot_1.png"
     * matches on "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context mContext;
    private final ContentObserver mObserver;
    private OnScreenShotListener mListener;
    private long mStartSeconds;
    private String mLastPath;
    private boolean mListening;

    private ScreenShotListenManager(Context context) {
        // The application context keeps the manager from holding on to the screen it was created
        // from.
        mContext = context.getApplicationContext();
        // The observer's handler is on the main looper, so checkNewest, its query and the listener
        // run on the main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkNewest();
            }
        };
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Only pictures added from now on are reported.
     */
    public void startListen() {
        // DATE_ADDED is in seconds, hence the division; calling this while already listening only
        // moves the start time. Example: 12,345,678 ms gives 12,345, and a picture added at 12,344
        // is ignored.
        mStartSeconds = System.currentTimeMillis() / 1000;
        if (!mListening) {
            mListening = true;
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        }
    }

    public void stopListen() {
        if (mListening) {
            mListening = false;
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    private void checkNewest() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // Several change notices for one picture all see the same newest path, and mLastPath
            // makes it reported once.
            if (cursor.getLong(1) < mStartSeconds || path == null || path.equals(mLastPath) || !isScreenShot(path)) {
                return;
            }
            mLastPath = path;
            if (mListener != null) {
                mListener.onShot(path);
            }
        }
    }

    private static boolean isScreenShot(String path) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
