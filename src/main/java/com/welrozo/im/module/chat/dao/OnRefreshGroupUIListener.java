package com.welrozo.im.module.chat.dao;

/**
 * What a group chat adapter asks its screen to do. A secret chat is never a group, so nothing is
 * asked yet.
 */
public interface OnRefreshGroupUIListener {
}
