package com.welrozo.im.module.newteleconference.bean.httpbeans;

/**
 * The conference account of the user: name, mobile and the minutes left to call.
 */
public class ConfUserInfoBean {

    private String userName;
    private String mobile;
    private int minutesLeft;

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMinutesLeft() {
        return minutesLeft;
    }
}
