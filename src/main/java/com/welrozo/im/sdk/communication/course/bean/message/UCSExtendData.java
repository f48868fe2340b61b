package com.welrozo.im.sdk.communication.course.bean.message;

/**
 * What the app keeps beside a message: its send status (1 = sending failed).
 */
public class UCSExtendData {

    private int sendStatus;

    public int getSendStatus() {
        return sendStatus;
    }
}
