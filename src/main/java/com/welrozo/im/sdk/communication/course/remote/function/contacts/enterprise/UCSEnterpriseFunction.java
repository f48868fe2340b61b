package com.welrozo.im.sdk.communication.course.remote.function.contacts.enterprise;

import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.contacts.request.enterprise.EnterIdAndUserIdRequest;

public class UCSEnterpriseFunction {

    /**
     * The user's info in the enterprise as JSON ("null" when the user is not a member).
     */
    public String getEnterUserInfoBlock(EnterIdAndUserIdRequest request) throws Exception {
        return UCSClient.getInstance().request("getEnterUserInfoBlock", request).toString();
    }
}
