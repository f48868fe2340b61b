package com.welrozo.im.sdk.bean;

/**
 * What a login leaves: the session token and the user's id.
 */
public class UCSLoginInfoEntity {

    private String token;
    private long uid;

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }
}
