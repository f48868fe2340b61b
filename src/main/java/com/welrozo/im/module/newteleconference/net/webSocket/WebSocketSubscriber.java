/*
 * Turns one RxWebSocket stream into callbacks. onNext splits each WebSocketInfo into open, message
 * or reconnect, and error, completion and dispose all end in onClose. The Disposable from
 * onSubscribe is kept, so dispose can end the subscription and close the socket.
 */
package com.welrozo.im.module.newteleconference.net.webSocket;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.WebSocket;

/**
 * Receives one RxWebSocket subscription as callbacks; dispose() closes its socket.
 */
public abstract class WebSocketSubscriber implements Observer<RxWebSocket.WebSocketInfo> {

    /**
     * Null until subscribed, so a dispose before that does nothing.
     */
    private Disposable disposable;

    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public final void onNext(RxWebSocket.WebSocketInfo info) {
        // Checked first because a drop notice also has a null message and would otherwise be taken
        // for an open.
        if (info.reconnect) {
            onReconnect();
        } else if (info.message != null) {
            onMessage(info.message);
        } else {
            onOpen(info.webSocket);
        }
    }

    @Override
    public final void onError(Throwable e) {
        onClose();
    }

    @Override
    public final void onComplete() {
        onClose();
    }

    protected void onOpen(WebSocket webSocket) {
    }

    protected void onMessage(String msg) {
    }

    /**
     * The socket dropped; it is opened again after the reconnect interval.
     */
    protected void onReconnect() {
    }

    protected void onClose() {
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            // RxJava sends no onComplete after disposal, so onClose is called here. The guard
            // keeps it from running twice.
            disposable.dispose();
            onClose();
        }
    }
}
