package com.welrozo.secret.chat.bean.response;

/**
 * The server's answer to an acknowledgement of received secret messages: how many it let go.
 */
public class BARMsgNotifyAckResponseBean {

    private int code;
    private int result;

    public int getResult() {
        return result;
    }
}
