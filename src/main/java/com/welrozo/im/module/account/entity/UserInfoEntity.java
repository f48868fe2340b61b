/*
 * Read-only record of the logged-in user's id, nickname, mobile and avatar: it has getters only,
 * so its fields keep 0 or null until filled from outside.
 */
package com.welrozo.im.module.account.entity;

/**
 * The logged-in user's own info.
 */
public class UserInfoEntity {

    private long uid;
    private String nickName;
    private String mobile;
    private String avatar;

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }
}
