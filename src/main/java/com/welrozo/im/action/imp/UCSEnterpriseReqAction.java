/*
 * Enterprise request action that sends an id request remotely and hands back the raw reply string.
 */
package com.welrozo.im.action.imp;

import com.welrozo.im.sdk.action.ACourseRequestAction;
import com.welrozo.im.sdk.communication.course.bean.contacts.request.enterprise.EnterIdAndUserIdRequest;
import com.welrozo.im.sdk.communication.course.remote.function.contacts.enterprise.UCSEnterpriseFunction;

/**
 * 企业相关功能
 *
 */
public class UCSEnterpriseReqAction extends ACourseRequestAction {
    @Override
    protected Class getDefaultActionClass() {
        return UCSEnterpriseFunction.class;
    }

    /**
     * 获取企业用户信息
     * @param request
     * @return
     */
    public String getEnterUserInfoBlock(EnterIdAndUserIdRequest request) {
        // The reply is neither parsed nor checked for empty here; callers get it exactly as
        // returned.
        return requestStringRemote("getEnterUserInfoBlock", request);
    }
}
