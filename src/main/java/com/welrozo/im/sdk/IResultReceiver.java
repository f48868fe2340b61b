package com.welrozo.im.sdk;

/**
 * Receives the answer of an SDK call on the main thread.
 */
public interface IResultReceiver<T> {

    void complete(T result);

    void onException(Throwable throwable);
}
