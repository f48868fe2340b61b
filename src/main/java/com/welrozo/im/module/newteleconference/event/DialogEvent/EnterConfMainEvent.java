package com.welrozo.im.module.newteleconference.event.DialogEvent;

/**
 * Posted when the members to start a conference with are ready in TmCache.
 */
public class EnterConfMainEvent {
}
