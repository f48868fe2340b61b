package com.welrozo.im.module.chat.event;

/**
 * Marker event asking the open chat screen to scroll to its newest message.
 */
public class ScrollToBottomEvent {
}
