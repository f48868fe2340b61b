/*
 * Serves the app's conference calls from one in-memory state: a list of conference JSON objects,
 * deep-copied from the seed, plus a map from conference id to the sockets that opened control. The
 * HTTP handler, socket commands, socket closes and the delayed dial tasks each hold the server's
 * monitor while they change that state. Seed users are changed in place, so a host's minutes stay
 * lowered until restart. mHandled is a copy-on-write list, so getHandled may be read from any
 * thread. Construct, then call start, which blocks on the socket latch; stop also drops any
 * pending dial tasks.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the telephone conference server, on loopback only, written from the app's callers
 * (TeleconferenceService, ConSocketRequest). It knows a user by the IM login token (asking the IM
 * stand-in); an unknown token gets msgCode "302", an unknown conference "404".
 * HTTP: the GET routes of TeleconferenceService, answering {msgCode, msg, result} from its state
 * (conference kinds: 1 running, 2 reserved, 3 ended), and guide.html.
 * WebSocket at /tm?'token':'...': {type 0, msgCode "200"} on open, then the commands of
 * ConSocketRequest: 12 create (result: the new id; "353" without minutes left), 2 open control,
 * 3 add, 4 hang up, 5 call, 7 speak, 8 mute, 9 record, 10 mute all, 11 end. Member changes go to
 * the sockets that opened control as type 16 (a speak change as type 0 whose result says 16),
 * conference changes as type 15 (3 running, 4 ended); an unknown phone gets type 17, a command
 * for an ended conference "307".
 * It dials no phones: a called member (the host too) goes to 2 (calling) and DIAL_MILLIS later to
 * 1 (joined), or 7 (absent) for a seed "unanswered" number; a number neither 11-digit phone nor
 * 8-digit user number goes to 8 (invalid). Once the host joins the conference runs.
 * Users, minutes and history come from conference-seed.json. Run it with
 * `main [httpPort wsPort imPort]` (which starts the IM stand-in too), or start it in-process.
 */
public class ConferenceStandInServer {

    private static final long DIAL_MILLIS = 1500;

    private final JsonObject mSeed;
    private final ToLongFunction<String> mTokens;
    private final HttpServer mHttp;
    private final Sockets mSockets;
    private final List<JsonObject> mConferences = new ArrayList<>();
    private final Map<String, Set<WebSocket>> mControllers = new HashMap<>();
    private final ScheduledExecutorService mDialer = Executors.newSingleThreadScheduledExecutor();
    private final List<String> mHandled = new CopyOnWriteArrayList<>();
    private int mNextId = 3001;

    /**
     * tokens gives the uid of a login token, 0 for none.
     */
    public ConferenceStandInServer(int httpPort, int wsPort, ToLongFunction<String> tokens) throws IOException {
        mSeed = JsonParser.parseReader(new InputStreamReader(
                ConferenceStandInServer.class.getResourceAsStream("conference-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement conference : mSeed.getAsJsonArray("conferences")) {
            mConferences.add(conference.getAsJsonObject().deepCopy());
        }
        mTokens = tokens;
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        mHttp.createContext("/", this::http);
        mSockets = new Sockets(wsPort);
    }

    /**
     * Starts and waits until both ports are open.
     */
    public void start() throws InterruptedException {
        mHttp.start();
        mSockets.start();
        mSockets.started.await();
    }

    public void stop() throws InterruptedException {
        mHttp.stop(0);
        mSockets.stop();
        mDialer.shutdownNow();
    }

    public String getHttpUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public String getWsUrl() {
        return "ws://127.0.0.1:" + mSockets.getPort() + "/tm?";
    }

    /**
     * The HTTP calls answered, oldest first, as "path msgCode".
     */
    public List<String> getHandled() {
        return mHandled;
    }

    private void http(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JsonObject answer;
        synchronized (this) {
            answer = path.equals("guide.html") ? null : answer(path, query);
        }
        String body = answer == null ? "<html><body><h1>Audio conference</h1><p>The host starts a conference;"
                + " the server calls every member. Each minute of talk is taken from the host's minutes.</p></body></html>"
                : answer.toString();
        int status = answer == null && !path.equals("guide.html") ? 404 : 200;
        if (answer != null) {
            mHandled.add(path + " " + answer.get("msgCode").getAsString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer == null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> query) {
        JsonObject user = userOf(query.get("token"));
        if (user == null) {
            return reply(-1, "302", "用户信息异常");
        }
        long uid = user.get("uid").getAsLong();
        String conid = query.get("conid");
        JsonObject c = null;
        JsonElement result;
        switch (path) {
            case "query/historyconf.html":
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject ended : conferences(uid, 3)) {
                    String day = ended.get("startTime").getAsString().substring(0, 10);
                    if (ended.get("subject").getAsString().contains(query.getOrDefault("subject", ""))
                            && day.compareTo(query.getOrDefault("startdate", "")) >= 0
                            && day.compareTo(query.getOrDefault("enddate", "9")) <= 0) {
                        found.add(0, ended);
                    }
                }
                result = page(found, query);
                break;
            case "conference/home.html":
                result = page(conferences(uid, parseInt(query.get("mi"))), query);
                break;
            case "query/detail.html":
            case "query/appo.html":
            case "conference/cancel.html":
                c = conference(uid, conid, path.equals("query/detail.html") ? 3 : 2);
                if (c != null && path.equals("conference/cancel.html")) {
                    mConferences.remove(c);
                }
                result = c == null ? null : path.equals("conference/cancel.html") ? new JsonPrimitive("canceled") : c.deepCopy();
                if (result instanceof JsonObject) {
                    result.getAsJsonObject().add("userName", user.get("name"));
                }
                break;
            case "conference/time.html":
            case "conference/theme.html":
                c = conference(uid, conid, 1);
                if (c == null && path.equals("conference/time.html")) {
                    c = conference(uid, conid, 2);
                }
                if (c != null && path.equals("conference/theme.html")) {
                    c.addProperty("subject", query.get("subject"));
                }
                long used = c != null && c.has("startMillis") ? (System.currentTimeMillis() - c.get("startMillis").getAsLong()) / 1000 : 0;
                result = c == null ? null : path.equals("conference/theme.html") ? c.get("subject")
                        : new JsonPrimitive(String.valueOf(Math.max(0, user.get("minutesLeft").getAsLong() * 60 - used)));
                break;
            case "query/historynum.html":
                JsonArray emcee = new JsonArray();
                JsonArray members = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (JsonObject any : conferences(uid, 0)) {
                    if (!emcee.contains(any.get("scheduserMobile"))) {
                        emcee.add(any.get("scheduserMobile"));
                    }
                    for (JsonElement m : any.getAsJsonArray("members")) {
                        JsonObject member = m.getAsJsonObject();
                        if ((!member.has("memberRole") || member.get("memberRole").getAsInt() == 2) && seen.add(member.get("mobile").getAsString())) {
                            members.add(member);
                        }
                    }
                }
                result = new JsonObject();
                result.getAsJsonObject().add("emcee", emcee);
                result.getAsJsonObject().add("members", members);
                break;
            case "conference/sendsms.html":
                if (query.get("phone") == null || conid == null) {
                    return reply(-1, "400", "缺少参数");
                }
                result = new JsonPrimitive("sent");
                break;
            case "query/userinfo.html":
                result = user.deepCopy();
                result.getAsJsonObject().add("userName", user.get("name"));
                break;
            default:
                return null;
        }
        if (result == null) {
            return reply(-1, "404", "会议不存在");
        }
        JsonObject answer = reply(-1, "200", "ok");
        answer.add("result", result);
        return answer;
    }

    /**
     * The user's conferences of a kind (0 for all), in seed and creation order.
     */
    private List<JsonObject> conferences(long uid, int kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : mConferences) {
            if (c.get("owner").getAsLong() == uid && (kind == 0 || c.get("kind").getAsInt() == kind)) {
                found.add(c);
            }
        }
        return found;
    }

    private JsonObject conference(long uid, String conid, int kind) {
        for (JsonObject c : conferences(uid, kind)) {
            if (c.get("conid").getAsString().equals(conid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * {total, list} of page currentpage (from 1) of pagesize items.
     */
    private static JsonObject page(List<JsonObject> all, Map<String, String> query) {
        int size = parseInt(query.get("pagesize"));
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, parseInt(query.get("currentpage"))) - 1) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.add("list", list);
        return page;
    }

    private class Sockets extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Sockets(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Matcher token = Pattern.compile("'token':'([^']*)'").matcher(URLDecoder.decode(handshake.getResourceDescriptor()));
            conn.setAttachment(token.find() ? token.group(1) : "");
            conn.send(reply(0, userOf(conn.getAttachment()) == null ? "302" : "200", "").toString());
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            if (!text.trim().equals("0")) {
                synchronized (ConferenceStandInServer.this) {
                    command(conn, userOf(conn.getAttachment()), JsonParser.parseString(text).getAsJsonObject());
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (ConferenceStandInServer.this) {
                mControllers.values().forEach(controllers -> controllers.remove(conn));
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }

    private void command(WebSocket conn, JsonObject user, JsonObject command) {
        int type = command.get("type").getAsInt();
        String conid = command.has("tmConfId") ? command.get("tmConfId").getAsString() : "";
        if (user != null && type == 12) {
            create(conn, user, command);
            return;
        }
        JsonObject c = user == null ? null : conference(user.get("uid").getAsLong(), conid, 1);
        if (c == null) {
            boolean ended = user != null && conference(user.get("uid").getAsLong(), conid, 3) != null;
            conn.send(reply(type, user == null ? "302" : ended ? "307" : "404", "").toString());
            return;
        }
        int state = command.has("state") ? command.get("state").getAsInt() : 0;
        JsonObject member = command.has("phone") ? member(c, command.get("phone").getAsString()) : null;
        if (command.has("phone") && member == null) {
            JsonObject wrong = reply(17, "200", "号码不在会议中");
            wrong.addProperty("tmConfId", conid);
            JsonObject unknown = new JsonObject();
            unknown.add("mobile", command.get("phone"));
            wrong.add("members", new JsonArray());
            wrong.getAsJsonArray("members").add(unknown);
            conn.send(wrong.toString());
            return;
        }
        switch (type) {
            case 2:
                mControllers.computeIfAbsent(conid, k -> new HashSet<>()).add(conn);
                JsonObject control = new JsonObject();
                for (String key : new String[]{"members", "mute", "recordStatus", "conferenceState"}) {
                    control.add(key, c.get(key));
                }
                control.add("accessNumber", mSeed.get("accessNumber"));
                JsonObject answer = reply(2, "200", "");
                answer.add("result", control);
                conn.send(answer.toString());
                break;
            case 3:
                for (JsonElement m : command.getAsJsonArray("members")) {
                    String phone = m.getAsJsonObject().get("mobile").getAsString();
                    if (member(c, phone) == null) {
                        c.getAsJsonArray("members").add(newMember(m.getAsJsonObject(), phone, 2));
                    }
                    dial(c, member(c, phone));
                }
                break;
            case 4:
                member.addProperty("subscriberState", 3);
                changed(c, member, 16);
                break;
            case 5:
                dial(c, member);
                break;
            case 7:
            case 8:
                member.addProperty(type == 7 ? "banned" : "muted", state == 1);
                inCallChanged(c, member, type == 7 ? 0 : 16);
                break;
            case 9:
                c.addProperty("recordStatus", state);
                break;
            case 10:
                c.addProperty("mute", state);
                for (JsonElement m : c.getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("memberRole").getAsInt() == 2) {
                        m.getAsJsonObject().addProperty("banned", state == 1);
                        inCallChanged(c, m.getAsJsonObject(), 16);
                    }
                }
                break;
            case 11:
                end(c);
                break;
        }
    }

    /**
     * Creates the conference and calls everyone.
     */
    private void create(WebSocket conn, JsonObject user, JsonObject command) {
        JsonArray invitees = command.has("members") ? command.getAsJsonArray("members") : new JsonArray();
        if (invitees.size() == 0 || user.get("minutesLeft").getAsInt() <= 0) {
            conn.send(reply(12, invitees.size() == 0 ? "400" : "353", invitees.size() == 0 ? "请选择参会人" : "通话时长不足，请充值").toString());
            return;
        }
        JsonObject c = new JsonObject();
        String conid = "c" + mNextId++;
        c.addProperty("conid", conid);
        c.add("owner", user.get("uid"));
        c.addProperty("kind", 1);
        c.add("subject", command.get("subject"));
        c.add("scheduserMobile", command.get("scheduserMobile"));
        c.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.addProperty("startMillis", System.currentTimeMillis());
        c.addProperty("conferenceState", 2);
        c.addProperty("mute", 0);
        c.addProperty("recordStatus", 0);
        JsonArray members = new JsonArray();
        JsonObject host = new JsonObject();
        host.add("memberName", user.get("name"));
        members.add(newMember(host, command.get("scheduserMobile").getAsString(), 1));
        for (JsonElement m : invitees) {
            members.add(newMember(m.getAsJsonObject(), m.getAsJsonObject().get("mobile").getAsString(), 2));
        }
        c.add("members", members);
        mConferences.add(c);
        JsonObject answer = reply(12, "200", "会议创建成功");
        answer.addProperty("result", conid);
        conn.send(answer.toString());
        members.forEach(m -> dial(c, m.getAsJsonObject()));
    }

    /**
     * Calls the member: 8 for a number that cannot be called, else 2 and later 1 (or 7).
     */
    private void dial(JsonObject c, JsonObject member) {
        String phone = member.get("mobile").getAsString();
        member.addProperty("subscriberState", phone.matches("1\\d{10}|\\d{8}") ? 2 : 8);
        changed(c, member, 16);
        mDialer.schedule(() -> {
            synchronized (ConferenceStandInServer.this) {
                if (c.get("kind").getAsInt() != 1 || member.get("subscriberState").getAsInt() != 2) {
                    return;
                }
                boolean answers = !mSeed.getAsJsonArray("unanswered").contains(member.get("mobile"));
                member.addProperty("subscriberState", answers ? inCallState(member) : 7);
                member.addProperty("enterTime", answers ? System.currentTimeMillis() : 0);
                changed(c, member, 16);
                if (answers && member.get("memberRole").getAsInt() == 1 && c.get("conferenceState").getAsInt() == 2) {
                    c.addProperty("conferenceState", 3);
                    conferenceChanged(c);
                }
            }
        }, DIAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    private static int inCallState(JsonObject member) {
        boolean banned = member.has("banned") && member.get("banned").getAsBoolean();
        boolean muted = member.has("muted") && member.get("muted").getAsBoolean();
        return banned && muted ? 6 : banned ? 4 : muted ? 5 : 1;
    }

    /**
     * A member in the call (1, 4, 5, 6) takes the state its flags give.
     */
    private void inCallChanged(JsonObject c, JsonObject member, int type) {
        int state = member.get("subscriberState").getAsInt();
        if (state == 1 || state >= 4 && state <= 6) {
            member.addProperty("subscriberState", inCallState(member));
            changed(c, member, type);
        }
    }

    /**
     * Tells the controllers the member's state, as type 16, or as type 0 whose result says 16.
     */
    private void changed(JsonObject c, JsonObject member, int type) {
        JsonObject message = member.deepCopy();
        for (Map.Entry<String, JsonElement> field : reply(type, "200", "").entrySet()) {
            message.add(field.getKey(), field.getValue());
        }
        if (type == 0) {
            message.add("result", reply(16, "200", ""));
        }
        message.add("tmConfId", c.get("conid"));
        broadcast(c, message);
    }

    private void conferenceChanged(JsonObject c) {
        JsonObject message = reply(15, "200", "");
        message.add("tmConfId", c.get("conid"));
        message.add("conferenceState", c.get("conferenceState"));
        broadcast(c, message);
    }

    /**
     * State 4; the conference moves to the history and its minutes are taken from the host's.
     */
    private void end(JsonObject c) {
        c.addProperty("conferenceState", 4);
        conferenceChanged(c);
        mControllers.remove(c.get("conid").getAsString());
        long seconds = (System.currentTimeMillis() - c.get("startMillis").getAsLong()) / 1000;
        JsonObject owner = userOfUid(c.get("owner").getAsLong());
        owner.addProperty("minutesLeft", Math.max(0, owner.get("minutesLeft").getAsLong() - (seconds + 59) / 60));
        c.getAsJsonArray("members").remove(0);
        c.addProperty("kind", 3);
        c.addProperty("duration", seconds);
        c.addProperty("chargeSum", (seconds + 59) / 60 * 0.1);
        c.addProperty("recordFileUrl", "");
    }

    private void broadcast(JsonObject c, JsonObject message) {
        for (WebSocket conn : mControllers.getOrDefault(c.get("conid").getAsString(), new HashSet<>())) {
            if (conn.isOpen()) {
                conn.send(message.toString());
            }
        }
    }

    private static JsonObject member(JsonObject c, String phone) {
        for (JsonElement m : c.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("mobile").getAsString().equals(phone)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The member as MemberStateBean reads it; without a name, the name of the user with that
     * mobile or user number.
     */
    private JsonObject newMember(JsonObject given, String phone, int role) {
        JsonObject member = new JsonObject();
        String name = given.has("memberName") ? given.get("memberName").getAsString() : "";
        for (JsonElement u : mSeed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (name.isEmpty() && (user.get("mobile").getAsString().equals(phone) || user.get("uid").getAsString().equals(phone))) {
                name = user.get("name").getAsString();
            }
        }
        member.addProperty("memberName", name);
        member.addProperty("mobile", phone);
        member.addProperty("memberRole", role);
        member.addProperty("subscriberState", 0);
        member.addProperty("enterTime", 0);
        member.addProperty("avatar", "");
        return member;
    }

    private JsonObject userOf(String token) {
        return token == null ? null : userOfUid(mTokens.applyAsLong(token));
    }

    private JsonObject userOfUid(long uid) {
        for (JsonElement u : mSeed.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsLong() == uid) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * {type, msgCode, msg}; a negative type is left out (HTTP answers).
     */
    private static JsonObject reply(int type, String msgCode, String msg) {
        JsonObject reply = new JsonObject();
        if (type >= 0) {
            reply.addProperty("type", type);
        }
        reply.addProperty("msgCode", msgCode);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws Exception {
        ImStandInServer im = new ImStandInServer(args.length > 2 ? Integer.parseInt(args[2]) : 8765);
        im.startAndWait();
        ConferenceStandInServer server = new ConferenceStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8767,
                args.length > 1 ? Integer.parseInt(args[1]) : 8768, im::uidOfToken);
        server.start();
        System.out.println("IM stand-in on " + im.getUrl() + ", conference stand-in on " + server.getHttpUrl()
                + " and " + server.getWsUrl());
    }
}
