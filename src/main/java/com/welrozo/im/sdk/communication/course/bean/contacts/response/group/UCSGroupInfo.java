package com.welrozo.im.sdk.communication.course.bean.contacts.response.group;

public class UCSGroupInfo {

    private int groupId;
    private String name;

    public int getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
}
