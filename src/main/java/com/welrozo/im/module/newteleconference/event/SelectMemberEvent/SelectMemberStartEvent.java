package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * Members were picked before the conference started.
 */
public class SelectMemberStartEvent extends SelectBaseEvent {
}
