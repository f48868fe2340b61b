package com.welrozo.im.module.newteleconference.event.HttpRequsetEvent;

/**
 * Whether the user is in a conference now, and which one.
 */
public class MeetingStateEvent extends ConfHttpRequestBaseEvent {

    private final boolean meeting;
    private final String confID;

    public MeetingStateEvent(boolean meeting, String confID) {
        this.meeting = meeting;
        this.confID = confID;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public String getConfID() {
        return confID;
    }
}
