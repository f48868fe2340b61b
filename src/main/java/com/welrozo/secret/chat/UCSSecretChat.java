package com.welrozo.secret.chat;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.secret.chat.bean.response.BARMsgNotifyAckResponseBean;
import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.dao.SecretChatSessionDao;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;

import java.util.List;

/**
 * The app's entry to secret chat: its storage, observers and requests, held by the
 * SecretChatModule the application built.
 */
public class UCSSecretChat {

    private static SecretChatModule module() {
        return UCSClient.getInstance().getService(SecretChatModule.class);
    }

    public static SecretChatObservable getSecretChatObservable() {
        return module().getSecretChatObservable();
    }

    public static SecretMessageDao getSecretMessageDao() {
        return module().getSecretMessageDao();
    }

    public static SecretChatSessionDao getSecretChatSessionDao() {
        return module().getSecretChatSessionDao();
    }

    /**
     * The sessions, newest first.
     */
    public static List<SecretChatSessionEntity> loadSessionList() {
        return getSecretChatSessionDao().loadSessionList();
    }

    /**
     * Sends a secret message to the session's peer; the server's send result comes back as a
     * push and is stored then.
     */
    public static long sendSecretMessage(UCSMessageItem item) {
        return UCSClient.getInstance().send("sendSecretMessage", item);
    }

    /**
     * Tells the senders that these messages were read, each at its time.
     */
    public static long notifyRead(List<String> msgIds, List<Long> times) {
        JsonObject args = new JsonObject();
        args.add("msgidList", new com.google.gson.Gson().toJsonTree(msgIds));
        args.add("readTimes", new com.google.gson.Gson().toJsonTree(times));
        return UCSClient.getInstance().send("secretMsgRead", args);
    }

    /**
     * Acknowledges the session's messages received between the two timestamps, so the server
     * stops keeping them; run by the module's action wrapper, answered on the main thread.
     */
    public static void bARMsgNotifyAck(LifecycleOwner owner, long sessionId, int sessionType, long beginTimestamp, long endTimestamp,
                                       IResultReceiver<BARMsgNotifyAckResponseBean> receiver) {
        JsonObject args = new JsonObject();
        args.addProperty("sessionId", sessionId);
        args.addProperty("sessionType", sessionType);
        args.addProperty("beginTimestamp", beginTimestamp);
        args.addProperty("endTimestamp", endTimestamp);
        module().getActionWrapper().request(owner, "bARMsgNotifyAck", args,
                new TypeToken<BARMsgNotifyAckResponseBean>() {}.getType(), receiver);
    }
}
