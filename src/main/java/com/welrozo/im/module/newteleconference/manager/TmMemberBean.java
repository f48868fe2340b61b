/*
 * Parcelable conference member that carries a name, a number, a type and a user ID. It is built
 * from a selection item or a contact and can be turned back into a contact. Equality and hashing
 * use only the phone number, so sets and lists treat two beans with the same number as one member.
 */
package com.welrozo.im.module.newteleconference.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.im.module.call.bean.Contact;
import com.welrozo.im.module.newteleconference.bean.SelectMemberItem;

/**
 * Class description:会议成员信息
 * 包含是SimbaNumber类型还是电话类型
 *
 */
public class TmMemberBean implements Parcelable{
    int type = -1;
    String phoneNum = "";
    String name = "";
    private long userId = 0;

    public int photoId = 0;
    private int contactId=0;

    public TmMemberBean() {

    }

    public int getContactId() {
        return contactId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSimbaNumber(){
        // A bean counts as a Simba account when its type is the selection list's user type or when
        // it carries a nonzero user ID.
        return type == SelectMemberItem.USER_TYPE || userId != 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * 将Simba账号区分出来,减少混乱
     */
    public String getSimbaNumber() {
        return phoneNum;
    }
    public String getAttendNumber() {
        // Both branches return the phoneNum field, because getSimbaNumber reads phoneNum as well.
        if(isSimbaNumber()){
            return "" + getSimbaNumber();
        }else{
            return getPhoneNum();
        }
    }


    /**
     * 将SelectMemberItem转化为TmMemberBean
     * @param item 持有的item
     * @return bean
     */
    public static TmMemberBean createBean(SelectMemberItem item){
        TmMemberBean bean = new TmMemberBean();
        bean.type = item.mType;
        bean.name = item.name;
        bean.phoneNum = item.number;
        bean.userId = item.userid;
        return bean;
    }

    /**
     * Only the name and number are copied; type stays -1 and userId stays 0.
     */
    public static TmMemberBean createBean(Contact contact){
        TmMemberBean bean = new TmMemberBean();
        bean.name = contact.getName();
        bean.phoneNum = contact.getPhoneNum();
        return bean;
    }

    public Contact turnToContact(){
        Contact contact = new Contact();
        contact.setName(name);
        contact.setPhoneNum(phoneNum);
        return contact;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof TmMemberBean)){
            return false;
        }
        TmMemberBean bean = (TmMemberBean) o;

        // A null number on either side makes the beans unequal, even when a bean is compared with
        // itself.
        if(phoneNum == null || bean.phoneNum == null){
            return false;
        }

        return phoneNum.equals(bean.phoneNum);
    }

    @Override
    public int hashCode() {
        return phoneNum == null ? 0 : phoneNum.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in TmMemberBean(Parcel); changing one without
        // the other shifts every later field.
        dest.writeInt(type);
        dest.writeString(phoneNum);
        dest.writeString(name);
        dest.writeLong(userId);
        dest.writeInt(photoId);
        dest.writeInt(contactId);
    }

    protected TmMemberBean(Parcel in) {
        type = in.readInt();
        phoneNum = in.readString();
        name = in.readString();
        userId = in.readLong();
        photoId = in.readInt();
        contactId = in.readInt();
    }

    /**
     * Leaves type at -1 and photoId and contactId at 0.
     */
    public TmMemberBean(String mName, String mPhoneNum,long mUserId)
    {
        this.name=mName;
        this.phoneNum=mPhoneNum;
        this.userId=mUserId;
    }
    public static final Creator<TmMemberBean> CREATOR = new Creator<TmMemberBean>() {
        @Override
        public TmMemberBean createFromParcel(Parcel in) {
            return new TmMemberBean(in);
        }

        @Override
        public TmMemberBean[] newArray(int size) {
            return new TmMemberBean[size];
        }
    };
}
