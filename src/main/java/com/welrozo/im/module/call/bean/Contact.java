package com.welrozo.im.module.call.bean;

/**
 * A person to call: a name and a number, the user id when the person uses the app (0 otherwise),
 * and the phone book's contact and photo ids when the person comes from there.
 */
public class Contact {

    public String number;
    public long photoId;
    private String name;
    private long userid;
    private long contactId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return number;
    }

    public void setPhoneNum(String phoneNum) {
        this.number = phoneNum;
    }

    public long getUserid() {
        return userid;
    }

    public long getContactId() {
        return contactId;
    }
}
