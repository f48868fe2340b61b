/*
 * The user registered under a mobile number, read-only: with no setters or constructor arguments,
 * its fields stay at their defaults (0, null) unless a reflective parser such as Gson fills them.
 */
package com.welrozo.im.sdk.communication.course.bean.account.response.user;

/**
 * The user registered under a mobile number.
 */
public class UCSUserRegisterInfo {

    private long userNumber;
    private String mobile;
    private String nickName;
    private String avatar;

    public long getUserNumber() {
        return userNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
