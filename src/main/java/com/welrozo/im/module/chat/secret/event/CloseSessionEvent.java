package com.welrozo.im.module.chat.secret.event;

/**
 * Asks the secret session list to close.
 */
public class CloseSessionEvent {
}
