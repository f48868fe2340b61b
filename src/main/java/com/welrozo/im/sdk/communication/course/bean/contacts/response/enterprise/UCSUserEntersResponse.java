/*
 * The server's answer listing the user's enterprises; success means code 0, and result stays null
 * when the field is absent, so check both.
 */
package com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise;

import java.util.List;

/**
 * The server's answer listing the user's enterprises.
 */
public class UCSUserEntersResponse {

    private int code;
    private List<UCSUserEntersAndDeptsInfo> result;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public List<UCSUserEntersAndDeptsInfo> getResult() {
        return result;
    }
}
