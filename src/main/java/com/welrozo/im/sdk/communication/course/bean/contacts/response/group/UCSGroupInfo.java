/*
 * A group with only its name; the field stays null until parsed.
 */
package com.welrozo.im.sdk.communication.course.bean.contacts.response.group;

public class UCSGroupInfo {

    private String name;

    public String getName() {
        return name;
    }
}
