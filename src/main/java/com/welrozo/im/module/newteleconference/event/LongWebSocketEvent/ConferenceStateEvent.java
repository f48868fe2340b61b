package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

/**
 * The conference's new state (type 15), read by Gson from the whole message.
 */
public class ConferenceStateEvent extends LongSocketBaseEvent {

    private int conferenceState;

    public int getConferenceState() {
        return conferenceState;
    }
}
