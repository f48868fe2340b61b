package com.welrozo.im.module.newteleconference.bean.showData;

/**
 * A member as a list shows it: name, mobile, and the user id when the member is a user of the app
 * (0 otherwise).
 */
public class ShowNormalStateBean {

    private final String memberName;
    private final String mobile;
    private final long userid;

    public ShowNormalStateBean(String memberName, String mobile, long userid) {
        this.memberName = memberName;
        this.mobile = mobile;
        this.userid = userid;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public long getUserid() {
        return userid;
    }
}
