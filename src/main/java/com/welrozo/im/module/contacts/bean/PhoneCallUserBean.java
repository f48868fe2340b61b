/*
 * Immutable person record that moves between screens through a Parcel. The constructor and the
 * getters cover the four fields. writeToParcel writes them, the Parcel constructor reads them
 * back, and Android rebuilds the object through CREATOR.
 */
package com.welrozo.im.module.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person chosen to be called: name, number, avatar, and the user id (0 for a bare number).
 */
public class PhoneCallUserBean implements Parcelable {

    private final String userName;
    private final String phoneNumber;
    private final String avatar;
    private final long userId;

    public PhoneCallUserBean(String userName, String phoneNumber, String avatar, long userId) {
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.avatar = avatar;
        this.userId = userId;
    }

    /**
     * Reading out of order would shift the values: a name read first into phoneNumber would leave
     * every later field wrong, with no error.
     */
    protected PhoneCallUserBean(Parcel in) {
        userName = in.readString();
        phoneNumber = in.readString();
        avatar = in.readString();
        userId = in.readLong();
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written, only strings and a long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the Parcel constructor reads.
        dest.writeString(userName);
        dest.writeString(phoneNumber);
        dest.writeString(avatar);
        dest.writeLong(userId);
    }

    /**
     * Android finds this public static field named CREATOR by reflection when it unparcels the
     * object, so it must keep its name and stay static.
     */
    public static final Creator<PhoneCallUserBean> CREATOR = new Creator<PhoneCallUserBean>() {
        @Override
        public PhoneCallUserBean createFromParcel(Parcel in) {
            return new PhoneCallUserBean(in);
        }

        @Override
        public PhoneCallUserBean[] newArray(int size) {
            // Returns an array of the given size filled with nulls, for Parcel to fill.
            return new PhoneCallUserBean[size];
        }
    };
}
