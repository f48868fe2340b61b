package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the IM server, on loopback only: a WebSocket taking requests {reqId, func, token,
 * args} and answering {reqId, result}; it pushes {mainType, subType, content} to a user's
 * connection, keeping them while the user is offline. Its users come from im-seed.json beside it.
 * Run it with `main [port]`, or start it in-process.
 */
public class ImStandInServer extends WebSocketServer {

    private final JsonObject mSeed;
    private final Map<String, Long> mTokens = new ConcurrentHashMap<>();
    private final Map<Long, WebSocket> mOnline = new ConcurrentHashMap<>();
    private final Map<Long, List<String>> mQueued = new ConcurrentHashMap<>();
    private final CountDownLatch mStarted = new CountDownLatch(1);

    public ImStandInServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        mSeed = JsonParser.parseReader(new InputStreamReader(
                ImStandInServer.class.getResourceAsStream("im-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Starts and waits until the port is open.
     */
    public void startAndWait() throws InterruptedException {
        start();
        mStarted.await();
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort() + "/im";
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        mOnline.values().remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        long uid = 0;
        if (request.has("token") && mTokens.containsKey(request.get("token").getAsString())) {
            uid = mTokens.get(request.get("token").getAsString());
            bind(uid, conn);
        }
        JsonObject args = request.has("args") ? request.getAsJsonObject("args") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("reqId", request.get("reqId"));
        answer.add("result", handle(conn, request.get("func").getAsString(), uid, args));
        conn.send(answer.toString());
    }

    protected JsonElement handle(WebSocket conn, String func, long uid, JsonObject args) {
        switch (func) {
            case "login":
                return login(conn, args.get("account").getAsString(), args.get("password").getAsString());
            case "bind":
                return JsonNull.INSTANCE;
            default:
                return error(-1, "unknown func " + func);
        }
    }

    private JsonObject login(WebSocket conn, String account, String password) {
        JsonObject user = findUser("account", account);
        if (user == null) {
            return error(1, "账号不存在");
        }
        if (!user.get("password").getAsString().equals(password)) {
            return error(2, "密码错误");
        }
        long uid = user.get("uid").getAsLong();
        String token = UUID.randomUUID().toString();
        mTokens.put(token, uid);
        bind(uid, conn);
        JsonObject userInfo = user.deepCopy();
        userInfo.remove("password");
        userInfo.remove("account");
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("token", token);
        result.addProperty("uid", uid);
        result.add("userInfo", userInfo);
        return result;
    }

    protected JsonObject findUser(String key, String value) {
        for (JsonElement user : mSeed.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    protected JsonArray seed(String name) {
        return mSeed.getAsJsonArray(name);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private void bind(long uid, WebSocket conn) {
        if (mOnline.get(uid) != conn) {
            mOnline.values().removeIf(c -> c == conn);
            mOnline.put(uid, conn);
            List<String> queued = mQueued.remove(uid);
            if (queued != null) {
                queued.forEach(conn::send);
            }
        }
    }

    /**
     * Pushes to the user's connection, or keeps the push until the user connects again.
     */
    public void push(long uid, int mainType, int subType, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("mainType", mainType);
        message.addProperty("subType", subType);
        message.addProperty("content", content);
        WebSocket conn = mOnline.get(uid);
        if (conn != null && conn.isOpen()) {
            conn.send(message.toString());
        } else {
            mQueued.computeIfAbsent(uid, k -> new ArrayList<>()).add(message.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        ImStandInServer server = new ImStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.startAndWait();
        System.out.println("IM stand-in listening on " + server.getUrl());
    }
}
