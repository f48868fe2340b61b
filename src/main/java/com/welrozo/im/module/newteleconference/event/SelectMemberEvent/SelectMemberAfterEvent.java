package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * Members were picked while the conference runs, so they are added to it.
 */
public class SelectMemberAfterEvent extends SelectBaseEvent {
}
