package com.welrozo.im.module.chat.event;

/**
 * Asks the open chat screen to change: type 1 leaves multi-select, -1 clears the session's
 * messages, 2 closes the session's screen.
 */
public class RefreshChatAdapterEvent {

    private final int eventType;
    private final long sessionId;

    public RefreshChatAdapterEvent(int eventType, long sessionId) {
        this.eventType = eventType;
        this.sessionId = sessionId;
    }

    public int getEventType() {
        return eventType;
    }

    public long getSessionId() {
        return sessionId;
    }
}
