package com.welrozo.im.module.chat.bean;

/**
 * One tile of the chat function panel. Taps are told apart by the icon's resource id.
 */
public class ChatFunctionBean {

    public int mImgResId;
    public String mTitle;

    public ChatFunctionBean(int imgResId, String title) {
        mImgResId = imgResId;
        mTitle = title;
    }
}
