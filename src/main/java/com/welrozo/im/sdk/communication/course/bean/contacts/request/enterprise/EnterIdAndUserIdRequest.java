/*
 * Immutable enterprise id and user id pair, passed as the arguments of UCSEnterpriseFunction's
 * request.
 */
package com.welrozo.im.sdk.communication.course.bean.contacts.request.enterprise;

public class EnterIdAndUserIdRequest {

    private final int enterId;
    private final long userId;

    public EnterIdAndUserIdRequest(int enterId, long userId) {
        this.enterId = enterId;
        this.userId = userId;
    }
}
