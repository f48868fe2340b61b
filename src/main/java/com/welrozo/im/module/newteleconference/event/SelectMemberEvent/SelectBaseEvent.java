package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * Base of the member-selection events the member list hands to its presenter.
 */
public class SelectBaseEvent {
}
