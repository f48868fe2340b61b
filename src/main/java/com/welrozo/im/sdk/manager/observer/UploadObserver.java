package com.welrozo.im.sdk.manager.observer;

/**
 * Hears the steps of the upload manager's tasks, on the main thread.
 */
public interface UploadObserver<T> {

    void handlerDownloadBefore(T data);

    void handlerDownloadProgress(T data);

    void handlerDownloadError(T data, Throwable throwable);

    void handlerDownloadComplete(T data);
}
