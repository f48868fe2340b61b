/*
 * Permission request action whose single method sends a token to fetch open SDK authority data.
 */
package com.welrozo.im.action.imp;

import com.welrozo.im.sdk.action.ACourseRequestAction;
import com.welrozo.im.sdk.communication.course.remote.function.power.UCSPowerFunction;

/**
 *
 * 权限相关的请求功能
 *
 */
public class UCSPowerAction extends ACourseRequestAction {
    @Override
    protected Class getDefaultActionClass() {
        return UCSPowerFunction.class;
    }

    /**
     * 获取开放版sdk登录成功后 token，权限列表相关数据(需要异步获取回调)
     *
     * @param token
     */
    public long getOpenJsSdkAuthorityByToken(String token) {
        // The token is forwarded unchanged, and the returned long is not the authority data
        // itself.
        return requestReqIdRemote("getOpenJsSdkAuthorityByToken", token);
    }
}
