package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

/**
 * The host's enter time, from which the call timer counts.
 */
public class TmTimeEvent {

    private final long time;

    public TmTimeEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
