package com.welrozo.im.module.newteleconference.event.HttpRequsetEvent;

/**
 * Base of what the conference HTTP calls post.
 */
public class ConfHttpRequestBaseEvent {
}
