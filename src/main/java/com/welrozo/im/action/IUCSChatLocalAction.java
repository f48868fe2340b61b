/*
 * Contract for handling pushed network status, device status and kick-out events on the local
 * side.
 */
package com.welrozo.im.action;

import com.welrozo.im.sdk.action.IAction;

public interface IUCSChatLocalAction  extends IAction {

    void handlePushNetworkStatusUpdate(int networkStatus);

    void handlePushDeviceStatusUpdate(int deviceType, int status);

    void handlePushOnKickOut(int deviceType, long time, int reason, String reasonStr);

}
