package com.welrozo.im.module.chat.bean;

import com.welrozo.im.sdk.communication.course.bean.message.UCSExtendData;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;

/**
 * One row of a chat screen: the stored message's state plus what its row shows. The view type is
 * the layout id of the row.
 */
public class ChatMessage {

    private String msgId;
    private long sessionId;
    private int chatType;
    private int sendStatus;
    private long fromId;
    private boolean fromMe;
    /** Send time, 16-digit microseconds. */
    private long time;
    /** Time shown above the row; 0 shows none. */
    private long showTime;
    private int messageType;
    /** Seconds the message stays once read. */
    private int restShowTime;
    private boolean read;
    /** 0 not yet told to the sender, 2 told. */
    private int notifyReadStatus;
    private UCSExtendData extendData;
    private int viewType;
    private UCSMessageRichText richText;
    /** Address of the voice or video file. */
    private String fileUrl;
    /** Length of the voice or video in seconds. */
    private int duration;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getRestShowTime() {
        return restShowTime;
    }

    public void setRestShowTime(int restShowTime) {
        this.restShowTime = restShowTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getNotifyReadStatus() {
        return notifyReadStatus;
    }

    public void setNotifyReadStatus(int notifyReadStatus) {
        this.notifyReadStatus = notifyReadStatus;
    }

    public void setExtendData(UCSExtendData extendData) {
        this.extendData = extendData;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public UCSMessageRichText getRichText() {
        return richText;
    }

    public void setRichText(UCSMessageRichText richText) {
        this.richText = richText;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
