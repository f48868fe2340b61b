/*
 * One enterprise in the user's list: its numeric id and display name, both left at defaults until
 * parsed.
 */
package com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise;

/**
 * An enterprise the user belongs to.
 */
public class UCSUserEntersAndDeptsInfo {

    private int enterId;
    private String enterName;

    public int getEnterId() {
        return enterId;
    }

    public String getEnterName() {
        return enterName;
    }
}
