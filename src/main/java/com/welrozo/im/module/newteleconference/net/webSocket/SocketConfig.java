/*
 * Holds fixed settings for RxWebSocket. Builder collects values with defaults: no logging, the tag
 * "RxWebSocket" and a reconnect delay of 1000 ms. The private constructor resolves them once,
 * taking the given OkHttp client or a new one and, when an SSL factory was given, deriving a
 * client that uses it.
 */
package com.welrozo.im.module.newteleconference.net.webSocket;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * How RxWebSocket opens its sockets: the OkHttp client (with the TLS factory, when given), whether
 * and under which tag it logs, and how long it waits before it reconnects a dropped socket.
 */
public class SocketConfig {

    final OkHttpClient client;
    final boolean showLog;
    final String logTag;
    final long reconnectMillis;

    private SocketConfig(Builder builder) {
        // With no client set, each build makes its own default OkHttpClient.
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        if (builder.sslSocketFactory != null) {
            // newBuilder returns a new client that shares the original's settings, so the caller's
            // client keeps its own TLS setup. OkHttp requires a non-null trust manager that
            // matches the factory.
            client = client.newBuilder().sslSocketFactory(builder.sslSocketFactory, builder.trustManager).build();
        }
        this.client = client;
        this.showLog = builder.showLog;
        this.logTag = builder.logTag;
        this.reconnectMillis = builder.reconnectMillis;
    }

    public static class Builder {
        private OkHttpClient client;
        private boolean showLog;
        private String logTag = "RxWebSocket";
        /**
         * setReconnectInterval converts to milliseconds; for example, 5 with TimeUnit.SECONDS
         * becomes 5000.
         */
        private long reconnectMillis = 1000;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Leaves logTag as it is, "RxWebSocket" unless set.
         */
        public Builder setShowLog(boolean showLog) {
            this.showLog = showLog;
            return this;
        }

        public Builder setShowLog(boolean showLog, String logTag) {
            this.showLog = showLog;
            this.logTag = logTag;
            return this;
        }

        public Builder setReconnectInterval(long interval, TimeUnit unit) {
            this.reconnectMillis = unit.toMillis(interval);
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public SocketConfig build() {
            return new SocketConfig(this);
        }
    }
}
