/*
 * Keeps one long-lived WebSocket for controlling a live teleconference, and opens a separate
 * one-shot socket for creating a conference, both through RxWebSocket, with the TLS setup done
 * once in the constructor. reConnection stores the conference id and login token, then startSocket
 * subscribes a listener whose messages go through classifyEvent, which turns them into EventBus
 * events; a type 0 reply with code 200 triggers openControl. The control commands (add, call, hang
 * up, mute, record, end) each build a JSON with a numeric type and send it to the URL from getUrl,
 * and do nothing while tmConfId is empty. closeConnection clears the subscriber, heartbeat and
 * conference id, so those commands stay no-ops until reConnection runs again. A heartbeat handler
 * sends "0" eight seconds after the latest received message.
 */
package com.welrozo.im.module.newteleconference.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.UCSLogUtils;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.newteleconference.bean.MemberStateDeserializer;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.StringResultBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.AddMembers;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.CreateNowConference;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.DialogEvent.DestroyFloatViewEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.WrongNumEvent;
import com.welrozo.im.module.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.net.webSocket.RxWebSocket;
import com.welrozo.im.module.newteleconference.net.webSocket.SocketConfig;
import com.welrozo.im.module.newteleconference.net.webSocket.WebSocketSubscriber;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.im.utils.TimeUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议WebSocket信息
 */
public class ConSocketRequest {
    /**
     * Created lazily by getInstance; classifyEvent also goes through getInstance, so all socket
     * state lives in this one object.
     */
    private static ConSocketRequest instance = null;
    /**
     * Login token read in createConferenceNow or reConnection; getUrl embeds it in the socket URL
     * and each command puts it in its JSON.
     */
    private String token;
    /**
     * Subscriber of the long-lived control socket; each startSocket replaces it and
     * closeConnection sets it to null.
     */
    private WebSocketSubscriber tmSubscriber;
    /**
     * Heartbeat handler; it is null after closeConnection, which onMessage uses to tell that the
     * connection was closed while a message was being handled.
     */
    private Handler tmHeartBeat;
    /**
     * Conference under control; an empty value makes every control command return without sending,
     * and closeConnection sets it to "" rather than null.
     */
    public String tmConfId;
    /**
     * Set on onOpen and cleared on reconnect, on close and by closeConnection.
     */
    private boolean isConnected = false;

    /**
     * Builds a TLS context from the platform's default X509 trust manager and installs it, with an
     * OkHttp client and a 2 second reconnect interval, as the global RxWebSocket config. Any
     * failure is only printed, and this constructor then leaves RxWebSocket unconfigured.
     */
    public ConSocketRequest() {
        try {
            // 使用系统默认的证书信任管理器。
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            // Only the first X509TrustManager is kept; the same one goes into both the SSLContext
            // and setSSLSocketFactory, so the two agree.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            final X509TrustManager[] trustManager = new X509TrustManager[]{defaultTrustManager};
            // Create an ssl socket factory with the default trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManager, new SecureRandom());
            // The timeouts are given in seconds, so 3000 means 50 minutes each for read, connect
            // and write.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(3000, TimeUnit.SECONDS)//设置读取超时时间
                    .connectTimeout(3000, TimeUnit.SECONDS)//设置连接超时时间
                    .writeTimeout(3000, TimeUnit.SECONDS)//设置写的超时时间
                    .retryOnConnectionFailure(true)//设置进行连接失败重试
                    .build();

            // setConfig is static, so this config applies to both the one-shot creation socket and
            // the control socket.
            RxWebSocket.setConfig(new SocketConfig.Builder()
                    .setShowLog(true)
                    .setClient(client)
                    .setShowLog(true, "socket_state")
                    .setReconnectInterval(2, TimeUnit.SECONDS)
                    .setSSLSocketFactory(sslContext.getSocketFactory(), trustManager[0])
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy creation; the second null test inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static ConSocketRequest getInstance() {
        if (null == instance) {
            synchronized (ConSocketRequest.class) {
                if (null == instance) {
                    instance = new ConSocketRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 立即发起会议
     *
     * @param subject         会议主题
     * @param scheduserMobile 预约手机号
     * @param modeType        会议类型
     * @param members         人员列表
     */
    public void createConferenceNow(final String subject, final String scheduserMobile,
                                    final int modeType, final List<NormalMemberBean> members) {
        // Stored in the field because getUrl reads it, so the socket URL carries the token of the
        // latest caller.
        token = UCSChat.getUcsLoginInfoEntity().getToken();
        // This subscription is separate from tmSubscriber and starts no heartbeat; it only waits
        // for the creation reply.
        RxWebSocket.get(getUrl()).subscribe(new WebSocketSubscriber() {
            @Override
            protected void onOpen(WebSocket webSocket) {
                super.onOpen(webSocket);
                // With a null or empty member list nothing is sent and this subscription is
                // disposed at once; otherwise it is disposed when the type 12 reply arrives.
                if (!UCSTextUtils.isEmptyList(members)) {
                    CreateNowConference createNowConference = new CreateNowConference();
                    createNowConference.setToken(UCSChat.getUcsLoginInfoEntity().getToken());
                    createNowConference.setType(12);
                    createNowConference.setSubject(subject);
                    createNowConference.setScheduserMobile(scheduserMobile);
                    createNowConference.setModeType(modeType);
                    createNowConference.setMembers(members);
                    Gson gson = new Gson();
                    // Type 12 marks a create-now request; onMessage below waits for a reply that
                    // carries the same type.
                    RxWebSocket.send(getUrl(), gson.toJson(createNowConference));

                } else {
                    dispose();
                }
            }

            @Override
            protected void onMessage(String msg) {
                super.onMessage(msg);
                UCSLogUtils.d("socket_state====rec_msg1111=" + msg);
                JSONObject result = null;
                try {
                    result = new JSONObject(msg);
                    String msgCode = result.optString("msgCode");
                    String msgText = result.optString("msg");
                    String confId = result.optString("result");
                    // optInt yields 0 when type is missing, so such replies are ignored here and
                    // the subscription stays open.
                    int type = result.optInt("type");//获取type
                    if (type == 12) {
                        dispose();//立即创建会议完成后只解除本次订阅
                        String msgDesc = result.optString("msgDesc");
                        //结果发到eventbus
                        CreateOrReservedConfEvent createOrReservedConfEvent = new CreateOrReservedConfEvent();
                        createOrReservedConfEvent.setMsgCode(msgCode);
                        createOrReservedConfEvent.setMsg(msgText);
                        createOrReservedConfEvent.setMsgDesc(msgDesc);
                        // The result field is taken as the new conference id; for example, the
                        // reply {"type":12,"msgCode":"200","result":"abc"} posts an event with
                        // confID "abc".
                        createOrReservedConfEvent.setConfID(confId);
                        EventBus.getDefault().post(createOrReservedConfEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onClose() {
                super.onClose();
                UCSLogUtils.d("socket_state====onClose");
            }
        });

    }


    /**
     * 重新建立连接(传递会议号)
     */
    public void reConnection(final String tmConfId) {
        // Set before startSocket so that openControl, triggered by the server's type 0 reply, has
        // a conference id to send.
        this.tmConfId = tmConfId;
        token = UCSChat.getUcsLoginInfoEntity().getToken();
        startSocket();

    }

    private void startSocket() {
        // An earlier subscription and its heartbeat are stopped before they are replaced.
        if (tmSubscriber != null) {
            tmSubscriber.dispose();
        }
        if (tmHeartBeat != null) {
            tmHeartBeat.removeCallbacksAndMessages(null);
        }
        // A Handler built without a Looper binds to the calling thread's looper, so reConnection
        // must run on a thread that has one, such as the main thread. Each tick sends "0" and
        // re-arms itself for 8000 ms; nothing posts the first tick here, so heartbeats start only
        // once onMessage schedules one.
        tmHeartBeat = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RxWebSocket.send(getUrl(), "0");
                tmHeartBeat.sendEmptyMessageDelayed(0, 8000);
            }
        };

        tmSubscriber = new WebSocketSubscriber() {
            @Override
            protected void onOpen(WebSocket webSocket) {
                super.onOpen(webSocket);
                isConnected = true;
            }

            @Override
            protected void onMessage(String msg) {
                super.onMessage(msg);
                UCSLogUtils.d("socket_state====rec_msg2222=" + msg);
                // Events are dispatched before the heartbeat is rescheduled, because classifyEvent
                // may call closeConnection, which sets tmHeartBeat to null.
                classifyEvent(msg);
                // A message that ended the conference has closed the connection.
                if (tmHeartBeat == null) {
                    return;
                }
                // Each received message pushes the next heartbeat 8 s ahead; messages at 0 s and 5
                // s lead to a "0" at 13 s, and then one every 8 s while nothing arrives.
                tmHeartBeat.removeCallbacksAndMessages(null);
                tmHeartBeat.sendEmptyMessageDelayed(0, 8000);
            }


            @Override
            protected void onReconnect() {
                super.onReconnect();
                isConnected = false;
            }

            @Override
            protected void onClose() {
                super.onClose();
                isConnected = false;
            }
        };
        RxWebSocket.get(getUrl()).subscribe(tmSubscriber);
    }


    /**
     * Builds the address as the configured base URL followed by the literal text
     * 'token':'<token>'; an empty base URL returns "" without the token. Because the token is part
     * of the string, the get and later sends use the same URL only while token stays unchanged.
     */
    private String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UCSConfig.getConfigSharedPreferencesManager().getAudioConferenceTmWsUrl(UCSChatApplication.getContext()));
        if (SDTextUtil.isEmpty(url.toString())) {
            return "";
        }
        url.append("'token':'" + token + "'");
        return url.toString();
    }

    /**
     * Sends the type 2 request. classifyEvent calls it when a type 0 message with code 200
     * arrives, and a type 2 reply is later parsed into EnterConfControlEvent.
     */
    public void openControl() {
        if (UCSTextUtils.isEmpty(tmConfId)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("type", 2);
            jsonObject.put("tmConfId", tmConfId);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps a single member in a new list so it goes through the same checks and type 3 message as
     * addMembers.
     */
    public void addMember(NormalMemberBean normalMemberBean) {
        List<NormalMemberBean> members = new ArrayList<>();
        members.add(normalMemberBean);
        addMembers(members);
    }

    /**
     * 添加会议成员
     *
     * @param members 成员列表
     */
    public void addMembers(List<NormalMemberBean> members) {

        // A missing conference or an empty list skips the send.
        if (UCSTextUtils.isEmpty(tmConfId) || UCSTextUtils.isEmptyList(members)) {
            return;
        }

        AddMembers addMember = new AddMembers();
        addMember.setToken(token);
        addMember.setType(3);
        addMember.setTmConfId(tmConfId);
        addMember.setMembers(members);
        Gson gson = new Gson();
        // Gson serializes AddMembers with that bean's field names, so the JSON keys follow the
        // bean, not this method.
        RxWebSocket.send(getUrl(), gson.toJson(addMember));
    }

    /**
     * 挂断电话
     *
     * @param phone 手机
     */

    public void closePhones(String phone) {
        // The control commands share this guard and message shape: token, tmConfId and a numeric
        // type, plus the target phone here.
        if (UCSTextUtils.isEmpty(tmConfId) || UCSTextUtils.isEmpty(phone)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            // Type 4 hangs up the given phone; callPhones sends type 5 with the same fields.
            jsonObject.put("type", 4);
            jsonObject.put("tmConfId", tmConfId);
            jsonObject.put("phone", phone);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 拨打电话
     *
     * @param phone 手机
     */
    public void callPhones(String phone) {
        if (UCSTextUtils.isEmpty(tmConfId) || UCSTextUtils.isEmpty(phone)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("type", 5);
            jsonObject.put("tmConfId", tmConfId);
            jsonObject.put("phone", phone);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置成员是否发言
     *
     * @param state 发言状态
     * @param phone 成员手机
     */
    public void forbiddenSpeak(int state, String phone) {
        if (UCSTextUtils.isEmpty(tmConfId) || UCSTextUtils.isEmpty(phone)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("tmConfId", tmConfId);
            jsonObject.put("type", 7);
            // The state value is passed through as given; this class gives it no meaning.
            jsonObject.put("state", state);
            jsonObject.put("phone", phone);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 静音
     *
     * @param state 静音状态
     * @param phone 成员手机
     */
    public void mutePhones(int state, String phone) {
        if (UCSTextUtils.isEmpty(tmConfId) || UCSTextUtils.isEmpty(phone)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("tmConfId", tmConfId);
            // Type 8 targets one member; muteAll sends type 10 with the same state field but no
            // phone.
            jsonObject.put("type", 8);
            jsonObject.put("state", state);
            jsonObject.put("phone", phone);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音
     *
     * @param state 录音状态
     */
    public void recordConf(int state) {
        if (UCSTextUtils.isEmpty(tmConfId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("tmConfId", tmConfId);
            // Type 9 applies to the whole conference, so only tmConfId is checked.
            jsonObject.put("type", 9);
            jsonObject.put("state", state);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 全员静音
     *
     * @param state 静音状态
     */
    public void muteAll(int state) {
        if (UCSTextUtils.isEmpty(tmConfId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("tmConfId", tmConfId);
            jsonObject.put("type", 10);
            jsonObject.put("state", state);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束会议
     */
    public void ConfOver() {
        // ConfOver does not close the socket itself; in this class closing follows a type 15
        // message with an ending state.
        if (UCSTextUtils.isEmpty(tmConfId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("type", 11);
            jsonObject.put("tmConfId", tmConfId);
            RxWebSocket.send(getUrl(), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes one control-socket message and dispatches it by type as EventBus events; a parse
     * failure is printed and the message is dropped.
     */
    private void classifyEvent(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgCode = jsonObject.optString("msgCode");
            String msgText = jsonObject.optString("msg");
            String result = jsonObject.optString("result");
            int type = jsonObject.optInt("type");
            // A type 0 message carries its real type inside result when result is non-empty. For
            // example, {"type":0,"result":"{\"type\":2}"} becomes type 2, while
            // {"type":0,"msgCode":"200","result":""} stays 0.
            if (type == 0) {
                //区分连接成功与 发言状态
                if (!SDTextUtil.isEmpty(result)) {
                    // If result is non-empty but is not a JSON object, this throws and the whole
                    // message is dropped in the catch below.
                    JSONObject resultObject = new JSONObject(result);
                    type = resultObject.optInt("type");
                }

            }
            UCSLogUtils.d("socket_state====type=" + type);
            if (type == 0) {
                // optString gives "" for a missing code, so equals never runs on null here.
                if (msgCode.equals("200")) {
                    //开启会议控制权
                    getInstance().openControl();
                }
            } else {
                // For type 2 the payload is the result string, not the whole message; the custom
                // deserializer handles the MemberStateBean entries inside it.
                if (type == 2) {//打开控制
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.registerTypeAdapter(MemberStateBean.class, new MemberStateDeserializer()).disableHtmlEscaping();
                    Gson gson = gsonb.create();
                    EnterConfControlEvent event = gson.fromJson(result, EnterConfControlEvent.class);
                    if (event != null) {
                        EventBus.getDefault().post(event);
                    }
                } else if (type == 15) {//会议状态
                    // Type 15 is parsed from the whole message and posted before the state check,
                    // so listeners also see ending states.
                    ConferenceStateEvent conferenceStateEvent = new Gson().fromJson(msg, ConferenceStateEvent.class);
                    EventBus.getDefault().post(conferenceStateEvent);
                    // States 21, 4, 42, 43 and 46 end the conference here: the float view is
                    // destroyed and the socket closed. After that tmConfId is "" and every control
                    // command is ignored.
                    if (conferenceStateEvent.getConferenceState() == 21
                            || conferenceStateEvent.getConferenceState() == 4
                            || conferenceStateEvent.getConferenceState() == 42
                            || conferenceStateEvent.getConferenceState() == 43
                            || conferenceStateEvent.getConferenceState() == 46) {//会议结束相关状态时关闭socket及销毁浮窗
                        EventBus.getDefault().post(new DestroyFloatViewEvent());
                        // After this, the onMessage that called classifyEvent finds tmHeartBeat
                        // null and does not reschedule the heartbeat.
                        getInstance().closeConnection();
                    }
                } else if (type == 16) {//成员变化
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.registerTypeAdapter(MemberStateBean.class, new MemberStateDeserializer()).disableHtmlEscaping();
                    Gson gson = gsonb.create();
                    // Type 16 is parsed from the whole message and stamped with the local time
                    // before it is cached.
                    MemberStateBean memberStateBean = gson.fromJson(msg, MemberStateBean.class);
                    memberStateBean.setTime(TimeUtils.getNowOnlyTimeStr());
                    // For subscriber state 1 with role 2, the cached earlier state decides: the
                    // bean is cached unless that earlier state is 4, 5 or 6.
                    if (memberStateBean.getSubscriberState() == 1 && memberStateBean.getMemberRole() == 2) {
                        int state = TmCache.getInstance().findBeforeState(memberStateBean);
                        if (state != 4
                                && state != 5
                                && state != 6) {
                            MemberStateBean memberStateBean2 = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), memberStateBean.getMemberName(), memberStateBean.getMobile(), memberStateBean.getMemberRole(), memberStateBean.getAvatar());
                            memberStateBean2.setSubscriberState(memberStateBean.getSubscriberState());
                            TmCache.getInstance().addState2Cache(memberStateBean);
                        }
                    } else {
                        // Otherwise the bean is cached only when its role is not 1 and its own
                        // state is not 4, 5 or 6.
                        if (memberStateBean.getMemberRole() != 1
                                && memberStateBean.getSubscriberState() != 4
                                && memberStateBean.getSubscriberState() != 5
                                && memberStateBean.getSubscriberState() != 6) {
                            TmCache.getInstance().addState2Cache(memberStateBean);
                        }
                    }
                    // The event is posted whether or not the bean was cached.
                    MemberStateEvent memberStateEvent = new MemberStateEvent(memberStateBean);
                    EventBus.getDefault().post(memberStateEvent);
                } else if (type == 17) {//操作号码时没有该号码
                    // Type 17 is posted only when its tmConfId matches the current conference;
                    // after closeConnection tmConfId is "", so such messages are dropped unless
                    // they carry an empty id.
                    if (jsonObject.optString("tmConfId").equals(getInstance().tmConfId)) {
                        Gson gson = new Gson();
                        WrongNumEvent wrongNumEvent = gson.fromJson(msg, WrongNumEvent.class);
                        EventBus.getDefault().post(wrongNumEvent);
                    }
                }


                // Every non-zero type, including unhandled ones and an ending type 15, also posts
                // its msgCode and msg as a StringResultBean; type 0 posts none.
                StringResultBean stringResultBean = new StringResultBean(msgCode, msgText);
                EventBus.getDefault().post(stringResultBean);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects only the control socket's callbacks; the socket from createConferenceNow does not
     * change it.
     */
    public boolean isConnetioned() {
        return isConnected;
    }

    /**
     * Reconnects to the stored conference; after closeConnection that id is "", so the socket
     * opens but openControl sends nothing.
     */
    public void retryOnConnect() {
        reConnection(tmConfId);
    }

    /**
     * Calling this twice is harmless because of the null checks. It can also be called from within
     * tmSubscriber's own onMessage, as the type 15 handling does; onMessage then stops there.
     */
    public void closeConnection() {
        if (tmSubscriber != null) {
            tmSubscriber.dispose();
            tmSubscriber = null;
        }
        if (tmHeartBeat != null) {
            tmHeartBeat.removeCallbacksAndMessages(null);
            tmHeartBeat = null;
        }
        tmConfId = "";
        isConnected = false;
    }
}
