/*
 * Base class for Robolectric tests that run the app against a local IM server. JUnit runs the
 * class-level start first, so the per-test setup can read the server's URL and store it as the
 * app's IM URL. Helpers pump the main looper until a condition holds, act as a second user over a
 * raw WebSocket, and launch whichever activity a screen started. The server is static, so all
 * tests in a subclass share one instance.
 */
package com.welrozo.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import standin.ImStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the IM stand-in on loopback; the config points the app at it.
 */
public abstract class AppTestBase {

    protected static ImStandInServer sImServer;

    @BeforeClass
    public static void startServers() throws Exception {
        sImServer = new ImStandInServer(0);
        sImServer.startAndWait();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // Runs once after the last test of the class, so no test may close the shared server
        // itself.
        sImServer.stop();
    }

    protected Application app;

    @Before
    public void pointAtStandIns() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the IM URL set to this server, so any screen or account call made
        // during the test connects to it.
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_IM_URL, sImServer.getUrl());
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs the main looper until the condition holds, as answers from the servers arrive.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives a 10-second deadline. Each pass sleeps 20 ms and then idles the main looper, so
        // callbacks posted by server answers run between checks. A condition that never holds ends
        // in AssertionError after about 500 passes. An exception thrown by the condition
        // propagates unchanged.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Another user's app, talking to the IM stand-in over its own connection.
     */
    protected static class Peer {
        private final OkHttpClient mClient = new OkHttpClient();
        /**
         * Messages are split by the presence of reqId: those with one are answers to request, all
         * others are unsolicited pushes. Both queues are filled from OkHttp's listener thread and
         * read from the test thread.
         */
        private final BlockingQueue<JsonObject> mAnswers = new LinkedBlockingQueue<>();
        final BlockingQueue<JsonObject> pushes = new LinkedBlockingQueue<>();
        private final WebSocket mSocket;
        /**
         * incrementAndGet runs before the id is sent, so the first request uses 1001.
         */
        private final AtomicLong mReqId = new AtomicLong(1000);
        private String mToken;

        Peer(String account, String password) throws Exception {
            mSocket = mClient.newWebSocket(new Request.Builder().url(sImServer.getUrl()).build(), new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    (message.has("reqId") ? mAnswers : pushes).add(message);
                }
            });
            JsonObject login = new JsonObject();
            login.addProperty("account", account);
            login.addProperty("password", password);
            // Login is sent while mToken is still null, so it carries no token; every later
            // request carries the token it returned.
            mToken = request("login", login).get("token").getAsString();
        }

        JsonObject request(String func, JsonObject args) throws Exception {
            JsonObject message = new JsonObject();
            message.addProperty("reqId", mReqId.incrementAndGet());
            message.addProperty("func", func);
            if (mToken != null) {
                message.addProperty("token", mToken);
            }
            message.add("args", args);
            mSocket.send(message.toString());
            // Takes the next queued answer without matching its reqId, so requests must be made
            // one at a time. If none arrives within 10 seconds, poll gives null and the
            // dereference throws.
            return mAnswers.poll(10, TimeUnit.SECONDS).getAsJsonObject("result");
        }

        void close() {
            // 1000 is the WebSocket status for a normal closure.
            mSocket.close(1000, null);
        }
    }

    /**
     * Starts the activity that the given one started last, as the system would.
     */
    protected <A extends Activity> A next(Activity from, Class<A> type) {
        // Looks at the activity's own started list first and then at the application's, since a
        // screen may start the next one through the application context. Each lookup removes the
        // entry it returns.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        org.junit.Assert.assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        // setup drives the new activity through create, start and resume, so its views exist when
        // it is returned.
        return controller.setup().get();
    }
}
