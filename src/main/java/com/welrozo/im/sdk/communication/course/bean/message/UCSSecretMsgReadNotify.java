package com.welrozo.im.sdk.communication.course.bean.message;

import java.util.List;

/**
 * A push telling the sender that the peer read these messages.
 */
public class UCSSecretMsgReadNotify {

    private List<String> msgidList;

    public List<String> getMsgidList() {
        return msgidList;
    }
}
