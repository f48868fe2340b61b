/*
 * Models one entry in a member picker: an empty placeholder, a system user identified by userid, a
 * custom entry identified by phone number, or a department identified by departid and enterid. The
 * create* factories return new instances. The obtain* factories reuse the single static item and
 * overwrite only the fields they set, so a caller must not keep the result across another obtain
 * call. The equals method treats two entries with the same nonzero userid as the same member, and
 * otherwise compares by type. Only the type, name, userid and number go into a Parcel; a Contact
 * is rebuilt from these when a custom entry is read back.
 */
package com.welrozo.im.module.newteleconference.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.im.module.call.bean.Contact;
import com.welrozo.im.module.newteleconference.bean.showData.ShowNormalStateBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

public class SelectMemberItem implements Parcelable {

    public static final int EMPTY_TYPE = 0;
    public static final int USER_TYPE = 1;
    public static final int CUSTOM_TYPE = 2;
    public static final int DEPART_TYPE = 3;
    /**
     * Shared instance reused by every obtain* method; it is not thread-confined.
     */
    static SelectMemberItem item = new SelectMemberItem();
    public Contact contact;
    public int mType;
    public String name;
    public long userid;
    public long enterid;
    public String departid;
    public String number;
    /**
     * photoId and contactId stay 0 unless the source Contact has a positive photoId.
     */
    private long photoId = 0;
    private long contactId = 0;
    public int deptMemberCount = 0;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * The Contact is not written to the Parcel, so after unparceling a custom entry gets a minimal
     * Contact built from its number and name.
     */
    private void initContact() {
        if (mType == CUSTOM_TYPE && contact == null) {
            contact = new Contact();

            contact.number = number;
            contact.setName(name);
        }
    }

    public static SelectMemberItem createEmptyItem() {
        SelectMemberItem item = new SelectMemberItem();
        item.mType = EMPTY_TYPE;
        return item;
    }

    /**
     * Reuses the shared item: userid, name, number and contact keep whatever the previous obtain
     * call left.
     */
    public static SelectMemberItem obtainDepartItem(String departmentId, long enterId) {
        if (item == null) {
            item = new SelectMemberItem();
        }
        item.mType = DEPART_TYPE;
        item.departid = departmentId;
        item.enterid = enterId;
        return item;
    }

    /**
     * Reuses the shared item; name, number and contact keep their previous values.
     */
    public static SelectMemberItem obtainUserMember(long userid) {
        if (item == null) {
            item = new SelectMemberItem();
        }
        item.mType = USER_TYPE;
        item.userid = userid;
        return item;
    }

    /**
     * A null userid throws NullPointerException when unboxed; contact is cleared so it cannot
     * point to an earlier person.
     */
    public static SelectMemberItem obtainUserMember(Long userid, String phone, String contactName) {
        if (item == null) {
            item = new SelectMemberItem();
        }
        item.mType = CUSTOM_TYPE;
        item.userid = userid;

        item.number = phone;
        item.name = contactName;
        item.contact = null;

        return item;
    }

    public static SelectMemberItem createUserMember(long userid, String phone, String contactName) {
        SelectMemberItem item = new SelectMemberItem();
        item.mType = CUSTOM_TYPE;
        item.userid = userid;
        item.number = phone;
        item.name = contactName;
        item.contact = null;
        return item;
    }

    /**
     * userid is reset first so that a custom contact never inherits an earlier user's id. In the
     * user branch, number and contact keep their old values; in the custom branch, photoId and
     * contactId keep their old values when photoId is not positive.
     */
    public static SelectMemberItem obtainContact(Contact contact) {
        if (item == null) {
            item = new SelectMemberItem();
        }
        item.userid = 0;
        if (contact.getUserid() != 0) {
            item.mType = USER_TYPE;
            item.userid = contact.getUserid();
            item.name = contact.getName();
        } else {
            item.mType = CUSTOM_TYPE;

            item.contact = contact;
            item.name = contact.getName();
            item.number = contact.getPhoneNum();
            if (contact.photoId > 0) {
                item.setPhotoId(contact.photoId);
                item.setContactId(contact.getContactId());
            }
        }
        return item;
    }

    /**
     * The number comes from confPhoneNum, which the deserializer fills with the cleaned mobile
     * value; the entry is always CUSTOM, even when simbaID is nonzero.
     */
    public static SelectMemberItem createByMemberStateBean(MemberStateBean bean) {
        SelectMemberItem selectMemberItem = new SelectMemberItem();
        selectMemberItem.mType = CUSTOM_TYPE;
        selectMemberItem.userid = bean.getSimbaID();
        selectMemberItem.name = bean.getMemberName();
        selectMemberItem.number = bean.getConfPhoneNum();

        return selectMemberItem;
    }

    /**
     * A nonzero userid makes a USER entry, otherwise a CUSTOM one; both branches copy the same
     * name and mobile, and the custom branch's userid is 0.
     */
    public static SelectMemberItem createByNormalBean(ShowNormalStateBean bean) {
        SelectMemberItem selectMemberItem = new SelectMemberItem();
        if (bean.getUserid() != 0) {
            selectMemberItem.mType = USER_TYPE;
            selectMemberItem.userid = bean.getUserid();
            selectMemberItem.name = bean.getMemberName();
            selectMemberItem.number = bean.getMobile();
        } else {
            selectMemberItem.mType = CUSTOM_TYPE;
            selectMemberItem.number = bean.getMobile();
            selectMemberItem.name = bean.getMemberName();
            selectMemberItem.userid = bean.getUserid();
        }

        return selectMemberItem;
    }

    /**
     * Always CUSTOM, even if the contact has a userid, so a CUSTOM entry can carry a nonzero
     * userid.
     */
    public static SelectMemberItem createManualContact(Contact contact) {
        SelectMemberItem selectMemberItem = new SelectMemberItem();
        selectMemberItem.mType = CUSTOM_TYPE;
        selectMemberItem.contact = contact;
        selectMemberItem.number = contact.getPhoneNum();
        selectMemberItem.name = contact.getName();
        selectMemberItem.userid = contact.getUserid();

        if (contact.photoId > 0) {
            selectMemberItem.setPhotoId(contact.photoId);
            selectMemberItem.setContactId(contact.getContactId());
        }
        return selectMemberItem;
    }

    /**
     * Same choice as obtainContact but on a new instance; the user branch also copies the phone
     * number.
     */
    public static SelectMemberItem createContact(Contact contact) {
        SelectMemberItem item = new SelectMemberItem();
        if (contact.getUserid() != 0) {
            item.mType = USER_TYPE;
            item.userid = contact.getUserid();
            item.name = contact.getName();
            item.number = contact.getPhoneNum();
        } else {
            item.mType = CUSTOM_TYPE;
            item.contact = contact;
            item.number = contact.getPhoneNum();
            item.name = contact.getName();
            if (contact.photoId > 0) {
                item.setPhotoId(contact.photoId);
                item.setContactId(contact.getContactId());
            }
        }
        return item;
    }

    /**
     * First, the same nonzero userid matches across types, so USER userid 5 equals CUSTOM userid
     * 5. Otherwise the types must match: USER compares userid (two zeros match), CUSTOM needs a
     * non-null equal number, and DEPART needs an equal departid and enterid.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SelectMemberItem) {
            SelectMemberItem sItem = (SelectMemberItem) obj;
            if (sItem.userid == userid && sItem.userid != 0) {
                return true;
            }
            if (sItem.mType == mType) {
                switch (sItem.mType) {
                    case USER_TYPE:
                        if (sItem.userid == userid)
                            return true;
                        break;
                    case CUSTOM_TYPE:
                        if (sItem.number != null && sItem.number.equals(this.number))
                            return true;
                        break;
                    case DEPART_TYPE:
                        if (sItem.departid != null && sItem.departid.equals(this.departid) && sItem.enterid == this.enterid)
                            return true;
                        break;
                }
            }
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only four fields are written; contact, departid, enterid, photoId, contactId and
     * deptMemberCount are lost across a Parcel. The order must match createFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        dest.writeString(this.name);
        dest.writeLong(this.userid);
        dest.writeString(this.number);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mType" + ":" + mType);
        sb.append("" + "," + "name" + ":" + name);
        sb.append("" + "," + "userid" + ":" + userid);
        sb.append("" + "," + "number" + ":" + number);
        return sb.toString();
    }

    /**
     * Reads the fields back in write order, then rebuilds the Contact for CUSTOM entries.
     */
    public static final Creator<SelectMemberItem> CREATOR = new Creator<SelectMemberItem>() {
        public SelectMemberItem createFromParcel(Parcel in) {
            SelectMemberItem item = new SelectMemberItem();
            item.mType = in.readInt();
            item.name = in.readString();
            item.userid = in.readLong();
            item.number = in.readString();
            item.initContact();
            return item;
        }

        public SelectMemberItem[] newArray(int size) {
            return new SelectMemberItem[size];
        }
    };
}
