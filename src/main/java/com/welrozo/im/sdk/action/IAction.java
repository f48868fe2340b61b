package com.welrozo.im.sdk.action;

/**
 * A group of requests the app makes of the IM server.
 */
public interface IAction {
}
