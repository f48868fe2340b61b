/*
 * Sends the token as the only field of a JSON object through UCSClient.send and returns the long
 * that send gives back.
 */
package com.welrozo.im.sdk.communication.course.remote.function.power;

import com.google.gson.JsonObject;
import com.welrozo.im.sdk.UCSClient;

public class UCSPowerFunction {

    public long getOpenJsSdkAuthorityByToken(String token) {
        JsonObject args = new JsonObject();
        args.addProperty("token", token);
        return UCSClient.getInstance().send("getOpenJsSdkAuthorityByToken", args);
    }
}
