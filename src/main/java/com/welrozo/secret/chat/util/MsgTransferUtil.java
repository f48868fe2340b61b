/*
 * Turns IM SDK message items into SecretMessageEntity rows for the secret-chat database. Content
 * and extend data are stored as Gson JSON, the session type is fixed at 1 and each row starts
 * unread. The remaining display time comes from CalculateMsgTimeUtil for message types 1, 2, 3 and
 * 201, and defaults to 30 for any other type.
 */
package com.welrozo.secret.chat.util;

import com.google.gson.Gson;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageAudioOffline;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRecall;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import org.jetbrains.annotations.NotNull;

/** 消息转换工具类 */
public class MsgTransferUtil {
    /** 发送后返回消息转化为数据库实体 */
    public static @NotNull SecretMessageEntity sendMsgResponse2MsgItem(SendMessageResponse<UCSMessageItem> sendMessageResult){
        // The saved timestamp is the local clock at conversion time, formatted by
        // timeTo16LengthTime, not a time taken from the returned item.
        return UCSMessageItem2SecretMsgItem(sendMessageResult.getResult().getMessageItem(), UCSTextUtils.timeTo16LengthTime(System.currentTimeMillis()));
    }

    /** 将UCS消息实体转换为数据库实体 */
    public static @NotNull SecretMessageEntity UCSMessageItem2SecretMsgItem(UCSMessageItem item,long savedTime){
        SecretMessageEntity entity=new SecretMessageEntity();
        entity.setMsgId(item.getMsgid());
        entity.setSessionId(item.getSessionId());
        entity.setSessionType(1);
        entity.setContent(new Gson().toJson(item.getContent()));
        entity.setTimestamp(savedTime);
        entity.setIsRead(false);
        entity.setSenderId(item.getSenderId());
        entity.setExtendData(new Gson().toJson(item.getExtendData()));
        entity.setMessageType(item.getMessageType());
        // Each listed type casts the content to its matching class, so content of any other class
        // throws ClassCastException. For example, messageType 4 skips every branch and keeps 30.
        int restShowTime=30;
        if(item.getMessageType()==1){
            restShowTime= CalculateMsgTimeUtil.getTime((UCSMessageRichText)item.getContent());
        }else if(item.getMessageType()==2){
            restShowTime=CalculateMsgTimeUtil.getTime((UCSMessageAudioOffline)item.getContent());
        }else if(item.getMessageType()==3){
            restShowTime=CalculateMsgTimeUtil.getTime((UCSMessageVideoOffline)item.getContent());
        }else if(item.getMessageType()==201){
            restShowTime=CalculateMsgTimeUtil.getTime((UCSMessageRecall)item.getContent());
        }
        entity.setRestShowTime(restShowTime);
        return entity;
    }
}
