package com.welrozo.im.module.newteleconference.event.OtherEvent;

/**
 * Posted when the member list should leave its remove mode.
 */
public class CancelRemoveModeEvent {
}
