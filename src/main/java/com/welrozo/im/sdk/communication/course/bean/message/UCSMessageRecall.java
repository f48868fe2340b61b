package com.welrozo.im.sdk.communication.course.bean.message;

/**
 * Notice that the sender took back the message msgid.
 */
public class UCSMessageRecall {

    private String msgid;

    public String getMsgid() {
        return msgid;
    }
}
