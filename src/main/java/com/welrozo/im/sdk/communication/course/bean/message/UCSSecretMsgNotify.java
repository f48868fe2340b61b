/*
 * Carries one push of secret messages for a session, with begin and end timestamps bounding the
 * batch. Parsed through MessageJsonUtils, each UCSMessageItem's content gets its typed bean.
 */
package com.welrozo.im.sdk.communication.course.bean.message;

import java.util.List;

/**
 * A push of secret messages of one session, sent between two timestamps.
 */
public class UCSSecretMsgNotify {

    private long sessionId;
    private int sessionType;
    private long beginTimestamp;
    private long endTimestamp;
    private List<UCSMessageItem> messages;

    public long getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public List<UCSMessageItem> getMessages() {
        return messages;
    }
}
