/*
 * Uploads files through the base class queue, keyed by absolute path. putUploadTask wraps the file
 * in a request body that streams it in 8 KB chunks and reports progress after each. It then builds
 * the POST with the task's headers, tells observers "before" and queues upload. upload executes
 * the call and needs an answer whose code is 0 and which holds a "url" string.
 */
package com.welrozo.im.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrozo.im.bean.UCSFileUploadBean;
import com.welrozo.im.sdk.manager.observer.UploadObserver;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Posts each file's bytes to its remote URL with its headers; the answer's "url" becomes its
 * success URL. The states: 1 running (before and progress), 4 complete, 7 failed or cancelled.
 */
public class UCSFileUploadManager extends UCSTransferManager<UploadObserver<UCSFileUploadBean>> {

    public void putUploadTask(UCSFileUploadBean task) {
        File file = new File(task.getAbsolutePath());
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long done = 0;
                try (Source source = Okio.source(file)) {
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        // Flushing each chunk passes it to the connection before progress is
                        // reported, so progress follows bytes sent rather than bytes buffered.
                        sink.flush();
                        // Example: a 20000-byte file gives chunks of 8192, 8192 and 3616 bytes and
                        // reports 40, 81 and 100. An empty file reads -1 at once and reports
                        // nothing, so the division never sees zero.
                        int progress = (int) ((done += n) * 100 / file.length());
                        answer(task, 1, progress, observer -> observer.handlerDownloadProgress(task));
                    }
                }
            }
        };
        Call call = mClient.newCall(new Request.Builder().url(task.getRemoteUrl())
                .headers(Headers.of(task.getHttpHeadMap())).post(body).build());
        answer(task, 1, 0, observer -> observer.handlerDownloadBefore(task));
        queue(task.getAbsolutePath(), call, () -> upload(task, call));
    }

    public void cancelUpload(String absolutePath) {
        cancel(absolutePath);
    }

    /**
     * A file that can't be opened fails before its request starts, so nothing half-sent is left on
     * the connection for the next upload.
     */
    private void upload(UCSFileUploadBean task, Call call) {
        try (Source readable = Okio.source(new File(task.getAbsolutePath())); Response response = call.execute()) {
            String text = response.body().string();
            // The body is read either way so the failure message can quote it; only a 2xx answer
            // is parsed.
            JsonObject json = response.isSuccessful() ? JsonParser.parseString(text).getAsJsonObject() : null;
            // A missing "code" or a body that is not a JSON object throws too, and like a
            // cancelled call it ends in the catch.
            if (json == null || json.get("code").getAsInt() != 0) {
                throw new IOException("upload failed: " + response.code() + " " + text);
            }
            task.setSuccessRemoteUrl(json.get("url").getAsString());
            answer(task, 4, 100, observer -> observer.handlerDownloadComplete(task));
        } catch (Exception e) {
            // Every failure here, cancellation included, gives state 7 with the exception as
            // thrown.
            answer(task, 7, 0, observer -> observer.handlerDownloadError(task, e));
        }
    }

    private void answer(UCSFileUploadBean task, int statue, int progress, Step<UploadObserver<UCSFileUploadBean>> step) {
        tell(() -> {
            task.setStatue(statue);
            task.setProgress(progress);
        }, step);
    }
}
