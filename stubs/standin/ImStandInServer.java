/*
 * A request's func name is dispatched in handle, which answers from rows of the seed file read
 * once in the constructor. A request carrying a token issued by login binds that token's uid to
 * the sending connection, and binding sends any pushes queued for that uid. Secret messages,
 * recalls and read notices reach the other user through push, and reported events collect in the
 * list that getEvents returns. startAndWait blocks until onStart releases its latch.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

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
    private final Map<String, Long> mSenders = new ConcurrentHashMap<>();
    private final Map<String, Long> mPeers = new ConcurrentHashMap<>();
    private final AtomicLong mClock = new AtomicLong();
    private final List<JsonObject> mEvents = new CopyOnWriteArrayList<>();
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
            case "getUserEnters":
                return ok(userEnterprises(uid));
            case "getGroupInfoBlock":
                return orNull(findIn("groups", "groupId", args.get("groupId").getAsString()));
            case "getEnterUserInfoBlock":
                return enterUserInfo(args.get("enterId").getAsInt(), args.get("userId").getAsLong());
            case "appearCaptureEvent":
            case "appearShareEvent":
            case "getOpenJsSdkAuthorityByToken":
                JsonObject event = args.deepCopy();
                event.addProperty("func", func);
                event.addProperty("uid", uid);
                mEvents.add(event);
                return ok(JsonNull.INSTANCE);
            case "getPublicInfo":
                return ok(ok(publicInfo(findUser("uid", args.get("uid").getAsString()))));
            case "getUserBindingInfo":
                return ok(ok(bindingInfo(findUser("uid", args.get("userNumber").getAsString()))));
            case "getUserBindingInfos":
                JsonArray bindings = new JsonArray();
                for (JsonElement number : args.getAsJsonArray("userNumbers")) {
                    JsonObject user = findUser("uid", number.getAsString());
                    if (user != null) {
                        bindings.add(bindingInfo(user));
                    }
                }
                return ok(ok(bindings));
            case "getUserRegisterInfos":
                JsonArray registered = new JsonArray();
                for (JsonElement phone : args.getAsJsonArray("phones")) {
                    JsonObject user = findUser("mobile", phone.getAsString());
                    if (user != null) {
                        JsonObject info = publicInfo(user);
                        info.addProperty("userNumber", user.get("uid").getAsLong());
                        registered.add(info);
                    }
                }
                return ok(ok(registered));
            case "getContacts":
                JsonArray contacts = new JsonArray();
                for (JsonElement contact : findUser("uid", String.valueOf(uid)).getAsJsonArray("contacts")) {
                    contacts.add(publicInfo(findUser("uid", contact.getAsString())));
                }
                return ok(contacts);
            case "getCollections":
                JsonArray collections = new JsonArray();
                for (JsonElement item : seed("collections")) {
                    if (item.getAsJsonObject().get("uid").getAsLong() == uid) {
                        collections.add(item);
                    }
                }
                return ok(collections);
            case "sendSecretMessage":
                return sendSecretMessage(uid, args);
            case "recallSecretMessage":
                return recallSecretMessage(uid, args.get("msgid").getAsString());
            case "secretMsgRead":
                Map<Long, JsonArray> bySender = new HashMap<>();
                for (JsonElement msgid : args.getAsJsonArray("msgidList")) {
                    Long sender = mSenders.get(msgid.getAsString());
                    if (sender != null) {
                        bySender.computeIfAbsent(sender, k -> new JsonArray()).add(msgid);
                    }
                }
                bySender.forEach((sender, msgids) -> {
                    JsonObject notice = new JsonObject();
                    notice.add("msgidList", msgids);
                    push(sender, 0, 9, notice.toString());
                });
                return ok(JsonNull.INSTANCE);
            case "bARMsgNotifyAck":
                JsonObject ack = args.deepCopy();
                ack.addProperty("func", func);
                ack.addProperty("uid", uid);
                mEvents.add(ack);
                return ok(new JsonPrimitive(1));
            default:
                return error(-1, "unknown func " + func);
        }
    }

    /**
     * Stores the message with its id and time, answers the sender with the send result (flag 32,
     * secret) and pushes the message to the peer; each side's copy has the other's uid as its
     * session.
     */
    private JsonObject sendSecretMessage(long sender, JsonObject message) {
        long peer = message.get("sessionId").getAsLong();
        String msgid = UUID.randomUUID().toString();
        mSenders.put(msgid, sender);
        mPeers.put(msgid, peer);
        JsonObject item = message.deepCopy();
        item.addProperty("msgid", msgid);
        item.addProperty("senderId", sender);
        item.addProperty("timestamp", nextTimestamp());

        JsonObject result = new JsonObject();
        result.addProperty("sendFlag", 32);
        result.add("messageItem", item);
        JsonObject sendResult = new JsonObject();
        sendResult.add("sendResult", new JsonPrimitive(ok(result).toString()));
        send(sender, sendResult);
        pushSecretMessage(peer, item);
        JsonObject answer = ok(JsonNull.INSTANCE);
        answer.addProperty("msgid", msgid);
        return answer;
    }

    /**
     * Takes back the sender's own message: the peer gets a type-201 message under its msgid, whose
     * content names it.
     */
    private JsonObject recallSecretMessage(long sender, String msgid) {
        if (!Long.valueOf(sender).equals(mSenders.get(msgid))) {
            return error(3, "not the sender's message");
        }
        JsonObject recall = new JsonObject();
        recall.addProperty("msgid", msgid);
        JsonObject item = new JsonObject();
        item.addProperty("msgid", msgid);
        item.addProperty("senderId", sender);
        item.addProperty("messageType", 201);
        item.add("content", recall);
        item.addProperty("timestamp", nextTimestamp());
        pushSecretMessage(mPeers.get(msgid), item);
        return ok(JsonNull.INSTANCE);
    }

    /**
     * Microseconds now, each later than the last.
     */
    private long nextTimestamp() {
        return mClock.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }

    /**
     * Pushes the sender's message to the peer, as the peer's copy in the sender's session.
     */
    private void pushSecretMessage(long peer, JsonObject item) {
        long timestamp = item.get("timestamp").getAsLong();
        JsonObject peerItem = item.deepCopy();
        peerItem.addProperty("sessionId", item.get("senderId").getAsLong());
        JsonObject notify = new JsonObject();
        notify.add("sessionId", item.get("senderId"));
        notify.addProperty("sessionType", 1);
        notify.addProperty("beginTimestamp", timestamp);
        notify.addProperty("endTimestamp", timestamp);
        JsonArray messages = new JsonArray();
        messages.add(peerItem);
        notify.add("messages", messages);
        push(peer, 0, 8, notify.toString());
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
        return findIn("users", key, value);
    }

    private JsonObject findIn(String table, String key, String value) {
        for (JsonElement row : mSeed.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray userEnterprises(long uid) {
        JsonArray enterprises = new JsonArray();
        for (JsonElement row : mSeed.getAsJsonArray("enterprises")) {
            if (row.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
                JsonObject enterprise = row.getAsJsonObject().deepCopy();
                enterprise.remove("members");
                enterprises.add(enterprise);
            }
        }
        return enterprises;
    }

    private JsonElement enterUserInfo(int enterId, long userId) {
        for (JsonElement enterprise : userEnterprises(userId)) {
            if (enterprise.getAsJsonObject().get("enterId").getAsInt() == enterId) {
                JsonObject info = publicInfo(findUser("uid", String.valueOf(userId)));
                info.add("enterId", enterprise.getAsJsonObject().get("enterId"));
                info.add("enterName", enterprise.getAsJsonObject().get("enterName"));
                return info;
            }
        }
        return JsonNull.INSTANCE;
    }

    /**
     * Adds the user to the enterprise and tells the user's app that its enterprises changed.
     */
    public void joinEnterprise(long uid, int enterId) {
        findIn("enterprises", "enterId", String.valueOf(enterId)).getAsJsonArray("members").add(uid);
        push(uid, 2, 1, String.valueOf(enterId));
    }

    /**
     * The events and authority requests the apps have reported, oldest first.
     */
    public List<JsonObject> getEvents() {
        return mEvents;
    }

    /**
     * The uid a login token belongs to, 0 for an unknown one; servers that share the IM sessions
     * (the conference stand-in) ask it.
     */
    public long uidOfToken(String token) {
        Long uid = token == null ? null : mTokens.get(token);
        return uid == null ? 0 : uid;
    }

    private static JsonObject publicInfo(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"uid", "nickName", "mobile", "avatar"}) {
            info.add(key, user.get(key));
        }
        return info;
    }

    private static JsonObject bindingInfo(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.add("userNumber", user.get("uid"));
        info.add("mobile", user.get("mobile"));
        return info;
    }

    private static JsonElement orNull(JsonElement element) {
        return element == null ? JsonNull.INSTANCE : element;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("result", result);
        return answer;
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
        send(uid, message);
    }

    private void send(long uid, JsonObject message) {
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
