/*
 * Runs download tasks through the base class queue, keyed by remote URL. putDownloadTask builds
 * the call at once, tells observers "before" and queues download. download streams the body into
 * the ".tmp" file with progress per 8 KB chunk, then either renames it and reports completion, or
 * deletes it and reports an error. answer posts each state change with its observer step to the
 * main thread, so observers see the state of that step.
 */
package com.welrozo.im.manager;

import com.simba.base.utils.UCSLogUtils;
import com.welrozo.im.action.error.UCSChatDownloadException;
import com.welrozo.im.bean.UCSChatDownloadable;
import com.welrozo.im.sdk.action.error.UCSDownloadException;
import com.welrozo.im.sdk.manager.observer.DownloadObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads into "name.tmp", renamed to the complete name at the end. The states: 1 running (before
 * and progress), 5 complete, 7 cancelled, 8 failed (errors, then after).
 */
public class UCSChatDownloadManager extends UCSTransferManager<DownloadObserver<UCSChatDownloadable>> {

    public void putDownloadTask(UCSChatDownloadable task) {
        Call call = mClient.newCall(new Request.Builder().url(task.getRemoteUrl()).build());
        answer(task, 1, 0, observer -> observer.handlerDownloadBefore(task));
        // A second task with the same URL replaces the first in the base class call map, so
        // cancelDownloadTask reaches only the later call.
        queue(task.getRemoteUrl(), call, () -> download(task, call));
    }

    public void cancelDownloadTask(String remoteUrl) {
        cancel(remoteUrl);
    }

    private void download(UCSChatDownloadable task, Call call) {
        File dir = new File(task.getLocalPath());
        File tmp = new File(dir, task.getCompleteFileName() + ".tmp");
        try {
            // If the folder cannot be made, opening the temp file fails and the task ends in state
            // 8.
            dir.mkdirs();
            try (Response response = call.execute(); InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(tmp)) {
                if (!response.isSuccessful()) {
                    throw new UCSDownloadException(UCSDownloadException.DOWNLOAD_FAIL, "HTTP " + response.code());
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    // contentLength is -1 when unknown, and max(total, done) caps the result at
                    // 100. Example: a total of 1000 after 250 bytes gives 25; with -1 every chunk
                    // reports 100.
                    int progress = (int) ((done += n) * 100 / Math.max(total, done));
                    answer(task, 1, progress, observer -> observer.handlerDownloadProgress(task));
                }
            }
            if (!tmp.renameTo(new File(dir, task.getCompleteFileName()))) {
                throw new UCSChatDownloadException(UCSChatDownloadException.DOWNLOAD_FILE_CHANGE_COMPLETE_FILE_NAME_FAIL, "cannot rename " + tmp);
            }
            answer(task, 5, 100, observer -> {
                observer.handlerDownloadComplete(task);
                after(observer, task);
            });
        } catch (Exception e) {
            tmp.delete();
            // A call cancelled while waiting or running fails with an exception, so isCanceled
            // turns any such failure into state 7 with a cancel error.
            Exception error = call.isCanceled() ? new UCSDownloadException(UCSDownloadException.DOWNLOAD_CANCEL, "cancelled") : e;
            answer(task, call.isCanceled() ? 7 : 8, 0, observer -> {
                observer.handlerDownloadError(task, error);
                after(observer, task);
            });
        }
    }

    private void answer(UCSChatDownloadable task, int statue, int progress, Step<DownloadObserver<UCSChatDownloadable>> step) {
        tell(() -> {
            task.setStatue(statue);
            task.setProgress(progress);
        }, step);
    }

    /**
     * Wrapped so an observer throwing in its after step is logged, and the loop still tells the
     * other observers.
     */
    private static void after(DownloadObserver<UCSChatDownloadable> observer, UCSChatDownloadable task) {
        try {
            observer.handlerDownloadAfter(task);
        } catch (Exception e) {
            UCSLogUtils.w("download observer failed: " + e);
        }
    }
}
