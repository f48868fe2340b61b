package com.welrozo.im.module.chat.dao;

/**
 * What a chat adapter asks its screen to do: show the unread mark, point at a new message below,
 * or enter multi-select (after a long press on a message).
 */
public interface OnRefreshBaseUIListener {

    void onUIUnRead();

    void onUIBottomNewMsg(String msgId);

    void onUIForward();
}
