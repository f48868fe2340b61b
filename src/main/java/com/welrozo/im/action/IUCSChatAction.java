/*
 * Chat action contract that adds access to the permission-request action on top of IAction.
 */
package com.welrozo.im.action;

import com.welrozo.im.action.imp.UCSPowerAction;
import com.welrozo.im.sdk.action.IAction;

/**
 * 用户态、群态行为接口
 */
public interface IUCSChatAction extends IAction {

    UCSPowerAction getUCSPowerAction();
}
