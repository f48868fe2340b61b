/*
 * Typed server answer to the binding query for one user number, whose payload is itself a result
 * bean.
 */
package com.welrozo.account.bean.user;

import com.welrozo.im.sdk.bean.UCSResultBean;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserBindingInfo;

public class UserBindingInfoResponse extends UCSResultBean<UCSResultBean<UCSUserBindingInfo>> {
}
