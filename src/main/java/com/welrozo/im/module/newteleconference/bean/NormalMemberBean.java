/*
 * Holds a member's name and mobile number and implements Parcelable, so it can be passed through
 * Android parcels by writing and reading its two strings.
 */
package com.welrozo.im.module.newteleconference.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalMemberBean implements Parcelable {
    @Override
    public String toString() {
        return "NormalMemberBean{" +
                "memberName='" + memberName + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    private String memberName;
    private String mobile;

    public NormalMemberBean(String memberName, String mobile) {
        this.memberName = memberName;
        this.mobile = mobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, or the name
        // and mobile would be swapped.
        dest.writeString(this.memberName);
        dest.writeString(this.mobile);
    }

    protected NormalMemberBean(Parcel in) {
        this.memberName = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NormalMemberBean> CREATOR = new Parcelable.Creator<NormalMemberBean>() {
        @Override
        public NormalMemberBean createFromParcel(Parcel source) {
            return new NormalMemberBean(source);
        }

        @Override
        public NormalMemberBean[] newArray(int size) {
            return new NormalMemberBean[size];
        }
    };
}
