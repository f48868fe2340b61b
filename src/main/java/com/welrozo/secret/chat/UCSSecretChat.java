package com.welrozo.secret.chat;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welrozo.im.UCSChat;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.secret.chat.bean.response.BARMsgNotifyAckResponseBean;
import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.dao.SecretChatSessionDao;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.welrozo.secret.chat.util.MsgTransferUtil;

import java.util.List;
import java.util.UUID;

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
     * push and is stored then. A message the server can't be reached for, or refuses, is stored
     * with send status 1 (failed) in its extend data.
     */
    public static void sendSecretMessage(UCSMessageItem item) {
        UCSClient.getInstance().request("sendSecretMessage", item, JsonObject.class, new IResultReceiver<JsonObject>() {
            @Override
            public void complete(JsonObject answer) {
                if (answer == null || answer.get("code").getAsInt() != 0) {
                    onException(new IllegalStateException("secret message refused: " + answer));
                }
            }

            @Override
            public void onException(Throwable throwable) {
                SecretMessageEntity failed = MsgTransferUtil.UCSMessageItem2SecretMsgItem(item,
                        UCSTextUtils.timeTo16LengthTime(System.currentTimeMillis()));
                failed.setMsgId(UUID.randomUUID().toString());
                failed.setSenderId(UCSChat.getUid());
                failed.setExtendData("{\"sendStatus\":1}");
                getSecretMessageDao().insertMsg(failed, null);
            }
        });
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
