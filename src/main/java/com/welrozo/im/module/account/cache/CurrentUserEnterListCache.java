/*
 * Holds the last enterprise-list response and a separately stored current enterprise id; the id is
 * not checked against the list. getUserEnterIdList flattens the response into ids in response
 * order.
 */
package com.welrozo.im.module.account.cache;

import com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise.UCSUserEntersAndDeptsInfo;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.enterprise.UCSUserEntersResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's enterprises as last loaded, and the one currently shown.
 */
public class CurrentUserEnterListCache {

    private UCSUserEntersResponse mUCSUserEntersResult;
    /**
     * Defaults to 0 until setCurrentEnterId is called.
     */
    private int mCurrentEnterId;

    public UCSUserEntersResponse getUCSUserEntersResult() {
        return mUCSUserEntersResult;
    }

    public void setUCSUserEntersResult(UCSUserEntersResponse result) {
        mUCSUserEntersResult = result;
    }

    public int getCurrentEnterId() {
        return mCurrentEnterId;
    }

    public void setCurrentEnterId(int enterId) {
        mCurrentEnterId = enterId;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. A null response or a null
     * result gives an empty list, and duplicate ids are kept.
     */
    public List<Integer> getUserEnterIdList() {
        List<Integer> ids = new ArrayList<>();
        if (mUCSUserEntersResult != null && mUCSUserEntersResult.getResult() != null) {
            for (UCSUserEntersAndDeptsInfo info : mUCSUserEntersResult.getResult()) {
                ids.add(info.getEnterId());
            }
        }
        return ids;
    }
}
