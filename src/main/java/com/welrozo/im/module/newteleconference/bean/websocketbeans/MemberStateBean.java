/*
 * Models one teleconference participant as tracked on the client, and can be passed between
 * Android components as a Parcelable. Every public constructor first cleans the given number with
 * replacePhoneNum, then stores it as mobile and, in most cases, as confPhoneNum. bindMobile or
 * simbaID is derived from that number when it looks like a phone number or is exactly eight
 * characters long. equals identifies members mainly by confPhoneNum, which is why hashCode is
 * constant. clone copies a member, and cloneInit also clears its time, entry time and call state.
 */
package com.welrozo.im.module.newteleconference.bean.websocketbeans;

import android.os.Parcel;
import android.os.Parcelable;

import com.simba.base.utils.SDStringUtils;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.UCSChat;
import com.welrozo.im.utils.CustomVersionUtil;
import com.welrozo.im.utils.SharePrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberStateBean implements Parcelable {

    private String memberName;//成员实际名称
    private String mobile;//成员手机号码
    private int memberRole;//成员的角色类型
    private int subscriberState;//成员的通话状态
    private long enterTime;//成员的时常
    private String confPhoneNum;//用于与会议室交互的手机号码
    /**
     * Stays 0 unless a constructor derives it from an eight-character number or receives it
     * directly; equals falls back to it when either side lacks a confPhoneNum.
     */
    private long simbaID;
    private long bindMobile;
    private String avatar;


    private String time;//手动输入的跟定时器的成员的存在时间
    private boolean isManualInput = false;//是否是手动输入的成员


    /**
     * Used by clone, which then fills every field through setters; until that happens all fields
     * hold their defaults.
     */
    protected MemberStateBean() {

    }

    //memberName,mobile,role,state,avatar
    public MemberStateBean(String memberName, String number, int role
            , int subscriberState, String avatar) {
        // Reassigning the parameter means every check below, including the length test, sees the
        // cleaned number rather than the raw input.
        number = replacePhoneNum(number);
        this.memberName = memberName;
        this.mobile = number;
        this.memberRole = role;
        this.confPhoneNum = number;
        this.subscriberState = subscriberState;
        this.avatar = avatar;
        if (SDStringUtils.isPhoneNum(number)) {
            this.bindMobile = SDTextUtil.stringToLong(number);
        } else if (number.length() == 8) {
            // An eight-character value that is not a phone number is stored as an id rather than a
            // mobile; a number matching neither rule leaves both bindMobile and simbaID at 0.
            this.simbaID = SDTextUtil.stringToLong(number);
        }
    }

    public MemberStateBean(String memberName, String number, int role, String avatar) {
        number = replacePhoneNum(number);
        this.memberName = memberName;
        this.mobile = number;
        this.memberRole = role;
        this.confPhoneNum = number;
        if (SDStringUtils.isPhoneNum(number)) {
            this.bindMobile = SDTextUtil.stringToLong(number);
        } else if (number.length() == 8) {
            this.simbaID = SDTextUtil.stringToLong(number);
        }
        this.avatar = avatar;
    }

    public MemberStateBean(String memberName, String number, int role, String avatar, long simbaId) {
        number = replacePhoneNum(number);
        this.memberName = memberName;
        this.mobile = number;
        this.memberRole = role;

        //默认电话会议网络下，有接入码则用接入码代替号码
        if (CustomVersionUtil.isDefaultTelMeetingNetwork() && simbaId > 0) {
            this.confPhoneNum = "" + simbaId;
        } else {
            this.confPhoneNum = number;
        }
        this.simbaID = simbaId;

        //是自己时，记录自己的参会号码
        if(UCSChat.getUid() == this.simbaID){
            SharePrefs.setTmAttendNumber("" + UCSChat.getUid(), this.confPhoneNum);
        }

        this.avatar = avatar;
        // Unlike the other constructors there is no eight-character fallback, because simbaID is
        // already given.
        if (SDStringUtils.isPhoneNum(number)) {
            this.bindMobile = SDTextUtil.stringToLong(number);
        }
    }

    /**
     * Variant for members typed in by hand, carrying a display time string; it leaves
     * isManualInput false, and that flag changes only through setManualInput.
     */
    public MemberStateBean(String time, String memberName, String number, int role, String avatar) {
        number = replacePhoneNum(number);
        this.memberName = memberName;
        this.mobile = number;
        this.memberRole = role;
        this.confPhoneNum = number;
        this.time = time;
        this.avatar = avatar;
        if (SDStringUtils.isPhoneNum(number)) {
            this.bindMobile = SDTextUtil.stringToLong(number);
        } else if (number.length() == 8) {
            this.simbaID = SDTextUtil.stringToLong(number);
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getSimbaID() {
        return simbaID;
    }

    public void setSimbaID(long simbaID) {
        this.simbaID = simbaID;
    }

    public long getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(long bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isManualInput() {
        return isManualInput;
    }

    public void setManualInput(boolean manualInput) {
        isManualInput = manualInput;
    }

    public String getConfPhoneNum() {
        return confPhoneNum;
    }

    public void setConfPhoneNum(String confPhoneNum) {
        this.confPhoneNum = confPhoneNum;
    }

    /**
     * Falls back to confPhoneNum when no name is stored, so a member without a name still shows
     * its conference number.
     */
    public String getMemberName() {
        return SDTextUtil.isEmpty(memberName) ? confPhoneNum : memberName;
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

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public int getSubscriberState() {
        return subscriberState;
    }

    public void setSubscriberState(int subscriberState) {
        this.subscriberState = subscriberState;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /*
    * remove all non-digit characters, unless the input is letters only
    * */
    private String replacePhoneNum(String number) {
        // An empty number, as SDTextUtil.isEmpty judges it, comes back as an empty string, which
        // then matches neither the phone-number rule nor the eight-character rule in the
        // constructors.
        if (SDTextUtil.isEmpty(number)) {
            return "";
        } else {
            // Letters-only input such as "abc" passes through unchanged, while mixed input such as
            // "a1b2" loses its letters and yields "12".
            if (number.matches("[a-zA-Z]+")) {
                return number;
            }
            String regEx = "[^0-9]";  // 只保留数字
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(number);
            String result = m.replaceAll("");
            //keep only the last 11 digits
            int len = result.length();
            // Example: "+86 123-4567-8901" becomes "8612345678901", 13 digits, after stripping,
            // and this trim keeps "12345678901".
            if (len > 11) {
                result = result.substring(len - 11, len);
            }
            return result;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        MemberStateBean that = (MemberStateBean) obj;

        // When both sides have a confPhoneNum, only that is compared, so "12345678901" and
        // "10000001" differ even with matching simbaIDs; otherwise equal simbaIDs, including both
        // 0, or equal non-empty mobiles make two members equal.
        if (!SDTextUtil.isEmpty(confPhoneNum) && !SDTextUtil.isEmpty(that.confPhoneNum)) {
            return confPhoneNum.equals(that.confPhoneNum);
        } else {
            return (simbaID == that.simbaID) || (!SDTextUtil.isEmpty(mobile) && mobile.equals(that.mobile));
        }
    }

    @Override
    public int hashCode() {
        // Equal members may differ in confPhoneNum, simbaID and mobile alike, so only a constant
        // hash agrees with equals.
        return 0;
    }

    @Override
    public String toString() {
        return "MemberStateBean{" +
                "memberName='" + memberName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", memberRole=" + memberRole +
                ", subscriberState=" + subscriberState +
                ", enterTime=" + enterTime +
                ", confPhoneNum='" + confPhoneNum + '\'' +
                ", simbaID=" + simbaID +
                ", bindMobile=" + bindMobile +
                ", time='" + time + '\'' +
                ", isManualInput=" + isManualInput +
                '}';
    }

    @Override
    protected MemberStateBean clone() {

        MemberStateBean nBean = new MemberStateBean();
        nBean.setBindMobile(getBindMobile());
        nBean.setAvatar(getAvatar());
        nBean.setConfPhoneNum(getConfPhoneNum());
        nBean.setEnterTime(getEnterTime());
        nBean.setManualInput(isManualInput());
        // Reads the field directly rather than getMemberName, so a missing name stays missing
        // instead of being filled with confPhoneNum.
        nBean.setMemberName(memberName);
        nBean.setMemberRole(getMemberRole());
        nBean.setMobile(getMobile());
        nBean.setSimbaID(getSimbaID());
        nBean.setSubscriberState(getSubscriberState());
        nBean.setTime(getTime());
        return nBean;
    }

    /**
     * Copies the member and then clears time, enterTime and subscriberState, keeping number, ids,
     * role and avatar.
     */
    public MemberStateBean cloneInit() {
        MemberStateBean nBean = clone();
        nBean.setTime("");
        nBean.setEnterTime(0);
        nBean.setSubscriberState(0);
        return nBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a new field has to go in the same position in both.
        dest.writeString(this.memberName);
        dest.writeString(this.mobile);
        dest.writeInt(this.memberRole);
        dest.writeInt(this.subscriberState);
        dest.writeLong(this.enterTime);
        dest.writeString(this.confPhoneNum);
        dest.writeLong(this.simbaID);
        dest.writeLong(this.bindMobile);
        dest.writeString(this.avatar);
        dest.writeString(this.time);
        dest.writeByte(this.isManualInput ? (byte) 1 : (byte) 0);
    }

    protected MemberStateBean(Parcel in) {
        this.memberName = in.readString();
        this.mobile = in.readString();
        this.memberRole = in.readInt();
        this.subscriberState = in.readInt();
        this.enterTime = in.readLong();
        this.confPhoneNum = in.readString();
        this.simbaID = in.readLong();
        this.bindMobile = in.readLong();
        this.avatar = in.readString();
        this.time = in.readString();
        this.isManualInput = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild single members and member arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<MemberStateBean> CREATOR = new Creator<MemberStateBean>() {
        @Override
        public MemberStateBean createFromParcel(Parcel source) {
            return new MemberStateBean(source);
        }

        @Override
        public MemberStateBean[] newArray(int size) {
            return new MemberStateBean[size];
        }
    };
}
