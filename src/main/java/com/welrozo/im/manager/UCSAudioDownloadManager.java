/*
 * Downloads a voice file into the app cache under a name taken from its URL's hash and answers
 * with the local path. A cached file answers at once on the caller's thread. Otherwise the
 * observer is recorded and an OkHttp call streams the body to a ".part" file that is renamed into
 * place. answer then posts the result to the main thread, where it reaches the observer only while
 * the observer is still recorded.
 */
package com.welrozo.im.manager;

import android.os.Handler;
import android.os.Looper;

import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.sdk.IResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches voice files into the app's cache, once per address, and answers the local path on the
 * main thread. Observers dropped by clearAllObserver hear nothing of downloads still running.
 */
public class UCSAudioDownloadManager {

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IResultReceiver<String>> mObservers = new ArrayList<>();

    public void download(String url, IResultReceiver<String> observer) {
        // The name is "audio_" plus the hex hash code, so a URL whose hash is -1 becomes
        // "audio_ffffffff".
        File file = new File(UCSChatApplication.getContext().getCacheDir(), "audio_" + Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            // Told synchronously, before download returns, and never recorded in mObservers.
            observer.complete(file.getPath());
            return;
        }
        mObservers.add(observer);
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(observer, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Written to a part file first, so a broken download is never taken as cached.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    // A non-2xx response is turned into an exception so its body is not saved as
                    // the voice file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    answer(observer, null, e);
                    return;
                }
                part.renameTo(file);
                answer(observer, file.getPath(), null);
            }
        });
    }

    public void clearAllObserver() {
        mObservers.clear();
    }

    private void answer(IResultReceiver<String> observer, String path, IOException e) {
        mMainHandler.post(() -> {
            // Removing the observer both silences it after clearAllObserver and keeps one download
            // from answering it twice; an observer recorded for two downloads loses one entry per
            // answer.
            if (mObservers.remove(observer)) {
                if (e == null) {
                    observer.complete(path);
                } else {
                    observer.onException(e);
                }
            }
        });
    }
}
