package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * How many members (host and invitees) the member list holds.
 */
public class SelectMemberCountEvent {

    private final int count;

    public SelectMemberCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
