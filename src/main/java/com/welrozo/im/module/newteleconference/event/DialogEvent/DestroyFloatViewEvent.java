package com.welrozo.im.module.newteleconference.event.DialogEvent;

/**
 * Posted when the conference has ended, so the floating conference window goes away.
 */
public class DestroyFloatViewEvent {
}
