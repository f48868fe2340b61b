package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

/**
 * Base of what the long conference socket posts.
 */
public class LongSocketBaseEvent {
}
