package com.welrozo.account.bean.user;

import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.sdk.bean.UCSResultBean;

/**
 * A user's public info (nickname, avatar).
 */
public class PublicInfoResponse extends UCSResultBean<UCSResultBean<UserInfoEntity>> {
}
