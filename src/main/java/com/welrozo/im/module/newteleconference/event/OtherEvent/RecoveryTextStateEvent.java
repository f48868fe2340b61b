package com.welrozo.im.module.newteleconference.event.OtherEvent;

/**
 * Posted when the conference screen re-attaches, so the state lines are shown again.
 */
public class RecoveryTextStateEvent {
}
