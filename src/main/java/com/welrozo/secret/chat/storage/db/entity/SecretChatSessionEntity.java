package com.welrozo.secret.chat.storage.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One secret-chat session, keyed by the peer's id. The timestamp is that of the session's latest
 * message (16 digits) and orders the list newest first.
 */
@Entity
public class SecretChatSessionEntity {
    @Id
    private long sessionId;
    private String title;
    private int unReadCount;
    private long timestamp;

    @Generated(hash = 2087713552)
    public SecretChatSessionEntity(long sessionId, String title, int unReadCount, long timestamp) {
        this.sessionId = sessionId;
        this.title = title;
        this.unReadCount = unReadCount;
        this.timestamp = timestamp;
    }

    @Generated(hash = 1430447310)
    public SecretChatSessionEntity() {
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
