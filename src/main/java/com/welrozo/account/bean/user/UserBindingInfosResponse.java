/*
 * Typed server answer to the binding query for several user numbers, carrying a
 * UCSUserBindingInfosResponse.
 */
package com.welrozo.account.bean.user;

import com.welrozo.im.sdk.bean.UCSResultBean;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserBindingInfosResponse;

public class UserBindingInfosResponse extends UCSResultBean<UCSUserBindingInfosResponse> {
}
