package com.welrozo.im.sdk.communication.course.bean.account.response.user;

/**
 * The mobile number bound to a user number.
 */
public class UCSUserBindingInfo {

    private long userNumber;
    private String mobile;

    public long getUserNumber() {
        return userNumber;
    }

    public String getMobile() {
        return mobile;
    }
}
