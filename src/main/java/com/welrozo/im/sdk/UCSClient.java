package com.welrozo.im.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The connection to the IM server: a WebSocket carrying requests {reqId, func, token, args}
 * answered by {reqId, result}, and pushes {mainType, subType, content} or {sendResult} that go to
 * the modules built on it. Once logged in, the token goes with each request and binds the
 * connection to the user, so the user's pushes reach it.
 */
public class UCSClient {

    private static final long TIMEOUT_SECONDS = 10;
    private static UCSClient sInstance;

    private final OkHttpClient mHttpClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final Gson mGson = new Gson();
    private final AtomicLong mReqId = new AtomicLong();
    private final Map<Long, CompletableFuture<JsonElement>> mPending = new ConcurrentHashMap<>();
    private final List<AModule> mModules = new CopyOnWriteArrayList<>();
    private final List<Object> mServices = new CopyOnWriteArrayList<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mToken;
    private WebSocket mSocket;

    public static synchronized UCSClient getInstance() {
        if (sInstance == null) {
            sInstance = new UCSClient();
        }
        return sInstance;
    }

    /**
     * Starts afresh for the application; with a token the connection is bound to its user at once.
     * The server's address is read from the config each time a connection opens.
     */
    public synchronized void init(Context context, String token) {
        mContext = context.getApplicationContext();
        mToken = token;
        mModules.clear();
        mServices.clear();
        closeSocket();
        if (token != null) {
            send("bind", new JsonObject());
        }
    }

    public synchronized void setToken(String token) {
        mToken = token;
    }

    public void registerModule(AModule module) {
        mModules.add(module);
        mServices.add(module);
    }

    /**
     * Makes a module's service reachable through getService.
     */
    public void registerService(Object service) {
        mServices.add(service);
    }

    /**
     * The module, or the service of a module, of the given type that the application built, or
     * null.
     */
    public <T> T getService(Class<T> type) {
        for (Object service : mServices) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /**
     * Sends a request and waits for its answer; not to be called on the main thread. The args are
     * a JsonObject or a bean sent as JSON.
     */
    public JsonElement request(String func, Object args) throws Exception {
        CompletableFuture<JsonElement> future = new CompletableFuture<>();
        long reqId = mReqId.incrementAndGet();
        mPending.put(reqId, future);
        try {
            if (!sendRequest(reqId, func, args)) {
                throw new IllegalStateException("IM server not reachable");
            }
            return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } finally {
            mPending.remove(reqId);
        }
    }

    /**
     * Runs the request off the main thread and hands its result, read as the given type, to the
     * receiver on the main thread.
     */
    public <T> void request(String func, Object args, Type type, IResultReceiver<T> receiver) {
        mExecutor.execute(() -> {
            try {
                T result = mGson.fromJson(request(func, args), type);
                mMainHandler.post(() -> receiver.complete(result));
            } catch (Throwable e) {
                mMainHandler.post(() -> receiver.onException(e));
            }
        });
    }

    /**
     * Sends a request without waiting for its answer and returns the request's id; an answer that
     * nobody waits for is logged.
     */
    public long send(String func, Object args) {
        long reqId = mReqId.incrementAndGet();
        sendRequest(reqId, func, args);
        return reqId;
    }

    private synchronized boolean sendRequest(long reqId, String func, Object args) {
        JsonObject message = new JsonObject();
        message.addProperty("reqId", reqId);
        message.addProperty("func", func);
        if (mToken != null) {
            message.addProperty("token", mToken);
        }
        message.add("args", mGson.toJsonTree(args));
        return socket().send(message.toString());
    }

    private WebSocket socket() {
        if (mSocket == null) {
            String url = UCSConfig.getConfigSharedPreferencesManager().getImUrl(mContext);
            mSocket = mHttpClient.newWebSocket(new Request.Builder().url(url).build(), new Listener());
        }
        return mSocket;
    }

    private synchronized void closeSocket() {
        if (mSocket != null) {
            mSocket.cancel();
            mSocket = null;
        }
    }

    private void onText(String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        if (message.has("reqId")) {
            CompletableFuture<JsonElement> future = mPending.get(message.get("reqId").getAsLong());
            if (future != null) {
                future.complete(message.get("result"));
            } else {
                Log.d("UCSClient", "answer " + message);
            }
        } else if (message.has("sendResult")) {
            String result = message.get("sendResult").getAsString();
            for (AModule module : mModules) {
                if (module.isReceivePushSendMessageProgress()) {
                    mMainHandler.post(() -> module.pushSendMessageProgressHandler(result));
                }
            }
        } else {
            int mainType = message.get("mainType").getAsInt();
            int subType = message.get("subType").getAsInt();
            String content = message.get("content").getAsString();
            for (AModule module : mModules) {
                if (module.isReceivePushMessage()) {
                    mMainHandler.post(() -> module.pushModuleMessageHandler(mainType, subType, content));
                }
            }
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onText(text);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, t);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            lost(webSocket, new IllegalStateException("IM server closed the connection: " + reason));
        }
    }

    /**
     * The connection is gone: the next request opens a new one, and the requests waiting on this
     * one fail. A connection already replaced is ignored.
     */
    private void lost(WebSocket webSocket, Throwable cause) {
        synchronized (this) {
            if (mSocket != webSocket) {
                return;
            }
            mSocket = null;
        }
        for (CompletableFuture<JsonElement> future : mPending.values()) {
            future.completeExceptionally(cause);
        }
    }
}
