package com.welrozo.im.sdk.manager.observer;

/**
 * Hears the steps of the download manager's tasks, on the main thread.
 */
public interface DownloadObserver<T> {

    void handlerDownloadBefore(T data);

    void handlerDownloadProgress(T data);

    void handlerDownloadError(T data, Throwable throwable);

    void handlerDownloadComplete(T data);

    /**
     * After the complete or error step of a task.
     */
    void handlerDownloadAfter(T data) throws Exception;
}
