/*
 * Holds one message: identity and routing fields read from JSON, plus a content object whose class
 * depends on messageType.
 */
package com.welrozo.im.sdk.communication.course.bean.message;

/**
 * One message. Its content is the bean its messageType names: 1 rich text, 2 offline audio,
 * 3 offline video, 201 recall.
 */
public class UCSMessageItem {

    private String msgid;
    private long sessionId;
    private long senderId;
    private long timestamp;
    private int messageType;
    private Object content;
    private UCSExtendData extendData;

    public UCSMessageItem() {
    }

    /**
     * Builds an outgoing message; msgid, senderId, timestamp and extendData stay unset (null or 0)
     * here.
     */
    public UCSMessageItem(long sessionId, int messageType, Object content) {
        this.sessionId = sessionId;
        this.messageType = messageType;
        this.content = content;
    }

    public String getMsgid() {
        return msgid;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object getContent() {
        return content;
    }

    /**
     * MessageJsonUtils sets this after parsing, so content is a typed bean for types 1, 2, 3 and
     * 201 and a raw JsonElement otherwise.
     */
    public void setContent(Object content) {
        this.content = content;
    }

    public UCSExtendData getExtendData() {
        return extendData;
    }
}
