/*
 * A result bean whose result is a list of UCSUserRegisterInfo entries.
 */
package com.welrozo.im.sdk.communication.course.bean.account.response.user;

import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.ArrayList;

public class UCSUserRegisterInfoResponse extends UCSResultBean<ArrayList<UCSUserRegisterInfo>> {
}
