/*
 * Builds a display-ready ChatMessage from a stored secret-chat message entity. Identity, status,
 * timestamp and read fields are copied directly. The remaining show time is derived from the
 * destroy deadline when one is set. The JSON extend data and content are parsed with Gson. Content
 * is decoded only for message types 1, 2, 3 and 201, each passed to the matching ChatMessageUtils
 * initializer; any other type is returned without content fields filled.
 */
package com.welrozo.im.module.chat.secret.helper;

import com.google.gson.Gson;
import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.module.chat.utils.ChatMessageUtils;
import com.welrozo.im.sdk.communication.course.bean.message.UCSExtendData;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageAudioOffline;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRecall;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

/**
 * 秘密チャットのメッセージエンティティをChatMessageに変換します。
 */
public class SecretMsgEntityHelper {
    public static ChatMessage secretMsgEntity2ChatMessage(SecretMessageEntity secretMsg) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgId(secretMsg.getMsgId());
        chatMessage.setSessionId(secretMsg.getSessionId());
        chatMessage.setChatType(secretMsg.getSessionType());

        chatMessage.setSendStatus(secretMsg.getSendCode());

        chatMessage.setFromId(secretMsg.getSenderId());
        // A sender id different from the session id marks the message as sent by the local user.
        chatMessage.setFromMe(secretMsg.getSenderId() != secretMsg.getSessionId());

        chatMessage.setTime(secretMsg.getTimestamp());
        chatMessage.setShowTime(secretMsg.getTimestamp());
        chatMessage.setMessageType(secretMsg.getMessageType());
        // A destroy time of zero or less means no deadline is running, so the stored rest show
        // time is used as is. Otherwise the seconds left are recomputed from the clock: a deadline
        // 5,500 ms ahead gives 5, because integer division truncates, and a deadline already
        // passed gives 0.
        if (secretMsg.getDestroyTime() <= 0) {
            chatMessage.setRestShowTime(secretMsg.getRestShowTime());
        } else {
            long restShowTime = secretMsg.getDestroyTime() - System.currentTimeMillis();
            chatMessage.setRestShowTime(restShowTime > 0 ? (int) (restShowTime / 1000) : 0);
        }
        chatMessage.setRead(secretMsg.getIsRead());
        chatMessage.setNotifyReadStatus(secretMsg.getNotifyReadStatus());
        // Extend data is parsed for every message type, independently of the type switch below.
        chatMessage.setExtendData(new Gson().fromJson(secretMsg.getExtendData(), UCSExtendData.class));
        // The type code picks the class the content JSON is decoded into, so the code and the
        // stored JSON shape must agree.
        switch (secretMsg.getMessageType()) {
            case 1:
                UCSMessageRichText richTextMessage = new Gson().fromJson(secretMsg.getContent(), UCSMessageRichText.class);
                ChatMessageUtils.initUCSMessageRichText(chatMessage, richTextMessage);
                break;
            case 2:
                UCSMessageAudioOffline audioMessage = new Gson().fromJson(secretMsg.getContent(), UCSMessageAudioOffline.class);
                ChatMessageUtils.initUCSMessageAudioOffline(chatMessage,audioMessage);
                break;
            case 3:
                UCSMessageVideoOffline videoMessage = new Gson().fromJson(secretMsg.getContent(), UCSMessageVideoOffline.class);
                ChatMessageUtils.initUCSMessageVideoOffline(chatMessage, videoMessage);
                break;
            case 201:
                UCSMessageRecall recallMessage = new Gson().fromJson(secretMsg.getContent(), UCSMessageRecall.class);
                ChatMessageUtils.initUCSMessageRecall(chatMessage, recallMessage);
                break;
        }
        return chatMessage;
    }
}
