package com.welrozo.secret.chat.storage.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One stored secret message. The timestamp has 16 digits (microseconds), the destroy time is in
 * milliseconds and the rest show time in seconds; content and extendData hold JSON.
 */
@Entity
public class SecretMessageEntity {
    @Id
    private String msgId;
    private long sessionId;
    private int sessionType;
    private long senderId;
    private long timestamp;
    private int messageType;
    private String content;
    private String extendData;
    private boolean isRead;
    private long destroyTime;
    private int restShowTime;
    private int notifyReadStatus;
    private int sendCode;

    @Generated(hash = 1520930441)
    public SecretMessageEntity(String msgId, long sessionId, int sessionType, long senderId, long timestamp,
            int messageType, String content, String extendData, boolean isRead, long destroyTime,
            int restShowTime, int notifyReadStatus, int sendCode) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.messageType = messageType;
        this.content = content;
        this.extendData = extendData;
        this.isRead = isRead;
        this.destroyTime = destroyTime;
        this.restShowTime = restShowTime;
        this.notifyReadStatus = notifyReadStatus;
        this.sendCode = sendCode;
    }

    @Generated(hash = 1006329315)
    public SecretMessageEntity() {
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getSenderId() {
        return this.senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtendData() {
        return this.extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getDestroyTime() {
        return this.destroyTime;
    }

    public void setDestroyTime(long destroyTime) {
        this.destroyTime = destroyTime;
    }

    public int getRestShowTime() {
        return this.restShowTime;
    }

    public void setRestShowTime(int restShowTime) {
        this.restShowTime = restShowTime;
    }

    public int getNotifyReadStatus() {
        return this.notifyReadStatus;
    }

    public void setNotifyReadStatus(int notifyReadStatus) {
        this.notifyReadStatus = notifyReadStatus;
    }

    public int getSendCode() {
        return this.sendCode;
    }

    public void setSendCode(int sendCode) {
        this.sendCode = sendCode;
    }
}
