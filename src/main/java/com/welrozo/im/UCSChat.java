package com.welrozo.im;

import com.google.gson.Gson;
import com.welrozo.account.UCSAccount;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.sdk.bean.UCSLoginInfoEntity;

/**
 * The app's entry to what the SDK holds for the logged-in user.
 */
public class UCSChat {

    public static UCSLoginInfoEntity getUcsLoginInfoEntity() {
        return UCSAccount.getLoginInfo(UCSChatApplication.getContext());
    }

    /**
     * The logged-in user's id, 0 when nobody is logged in.
     */
    public static long getUid() {
        UCSLoginInfoEntity loginInfo = getUcsLoginInfoEntity();
        return loginInfo == null ? 0 : loginInfo.getUid();
    }

    public static UserInfoEntity getUserInfoEntity() {
        String json = UCSAccount.getUserInfoJson(UCSChatApplication.getContext());
        return json == null ? null : new Gson().fromJson(json, UserInfoEntity.class);
    }
}
