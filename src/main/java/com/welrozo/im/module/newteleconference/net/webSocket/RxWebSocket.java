/*
 * Wraps OkHttp WebSockets in RxJava Observables keyed by URL. get returns a cold Observable, and
 * each subscription runs connect. The listener registers a socket in the shared sockets map once
 * it opens, forwards its texts, and on a drop unregisters it, emits a reconnect notice and
 * schedules another connect on the io scheduler with the same emitter. send reads the same map.
 * Disposing runs the cancellable, which unregisters and closes the socket.
 */
package com.welrozo.im.module.newteleconference.net.webSocket;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSockets as Observables, addressed by their URL. Each subscription opens its own socket;
 * send(url, ...) uses the one opened last of those open for that URL. A dropped socket is
 * opened again after the configured interval until the subscription is disposed, which closes it.
 * Events arrive on the main thread.
 */
public class RxWebSocket {

    /**
     * Read at every connect, reconnects included, so setConfig affects only sockets opened after
     * it. log reads it too.
     */
    private static SocketConfig config = new SocketConfig.Builder().build();
    /**
     * Open sockets per URL. A list is created on the first open for a URL and is copy-on-write, so
     * send can read it while OkHttp listener threads add and remove.
     */
    private static final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<>();

    public static void setConfig(SocketConfig socketConfig) {
        config = socketConfig;
    }

    public static Observable<WebSocketInfo> get(final String url) {
        // observeOn moves only the emissions to the main thread. connect itself runs on the
        // subscribing thread, and OkHttp calls the listener on its own threads.
        return Observable.<WebSocketInfo>create(emitter -> connect(url, emitter))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends on the socket now open for url; false when there is none.
     */
    public static boolean send(String url, String msg) {
        // An unknown URL yields an empty list. toArray takes a snapshot, so the last element
        // cannot disappear between the length check and the read.
        Object[] open = sockets.getOrDefault(url, new CopyOnWriteArrayList<>()).toArray();
        // With two sockets open for one URL, length is 2 and open[1], the one registered later, is
        // used.
        WebSocket webSocket = open.length == 0 ? null : (WebSocket) open[open.length - 1];
        log("send " + (webSocket != null) + " " + msg);
        // OkHttp's send returns false when the socket is closing or its outgoing buffer is full,
        // so true means queued, not delivered.
        return webSocket != null && webSocket.send(msg);
    }

    private static void connect(final String url, final ObservableEmitter<WebSocketInfo> emitter) {
        // Captured so the reconnect delay below keeps this connect's setting even if setConfig
        // runs meanwhile.
        final SocketConfig socketConfig = config;
        final WebSocket webSocket = socketConfig.client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                log("open " + url);
                // Registered only once the socket opens, so send cannot pick a socket that is
                // still connecting.
                sockets.computeIfAbsent(url, k -> new CopyOnWriteArrayList<>()).add(webSocket);
                emitter.onNext(new WebSocketInfo(webSocket, null, false));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                emitter.onNext(new WebSocketInfo(webSocket, text, false));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close with normal code 1000 and treats it as a drop, so a
                // server-side close also leads to a reconnect.
                webSocket.close(1000, null);
                dropped(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // onClosing usually removed the socket already; removing an absent element does
                // nothing.
                closed(url, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                log("failure " + t);
                dropped(webSocket);
            }

            // The socket is unregistered before the reconnect notice goes out, so from then on
            // send returns false instead of writing to a dead socket.
            private void dropped(WebSocket webSocket) {
                closed(url, webSocket);
                // After dispose, the cancellable has already closed the socket, and returning here
                // ends the reconnect loop.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(new WebSocketInfo(webSocket, null, true));
                // The dispose check is repeated when the delay ends, since the subscription can be
                // disposed while waiting.
                Schedulers.io().scheduleDirect(() -> {
                    if (!emitter.isDisposed()) {
                        connect(url, emitter);
                    }
                }, socketConfig.reconnectMillis, TimeUnit.MILLISECONDS);
            }
        });
        // A reconnect's connect sets a new cancellable, which makes RxJava run this one on the
        // dropped socket. Removing before closing keeps send from choosing a socket that is
        // closing.
        emitter.setCancellable(() -> {
            closed(url, webSocket);
            webSocket.close(1000, null);
        });
    }

    private static void closed(String url, WebSocket webSocket) {
        sockets.getOrDefault(url, new CopyOnWriteArrayList<>()).remove(webSocket);
    }

    private static void log(String msg) {
        if (config.showLog) {
            Log.d(config.logTag, msg);
        }
    }

    /**
     * One thing that happened on a socket: it opened, a text arrived, or it dropped and will be
     * opened again.
     */
    public static final class WebSocketInfo {
        final WebSocket webSocket;
        /**
         * Null for open and drop notices. WebSocketSubscriber tells the kinds apart by checking
         * reconnect first and then whether message is null.
         */
        final String message;
        final boolean reconnect;

        WebSocketInfo(WebSocket webSocket, String message, boolean reconnect) {
            this.webSocket = webSocket;
            this.message = message;
            this.reconnect = reconnect;
        }
    }
}
