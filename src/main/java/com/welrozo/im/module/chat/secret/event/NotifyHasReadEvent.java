package com.welrozo.im.module.chat.secret.event;

/**
 * Posted when the secret session list closes, so screens showing unread marks refresh them.
 */
public class NotifyHasReadEvent {
}
