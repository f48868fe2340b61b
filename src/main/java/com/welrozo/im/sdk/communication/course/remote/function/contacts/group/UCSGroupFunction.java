package com.welrozo.im.sdk.communication.course.remote.function.contacts.group;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrozo.im.sdk.UCSClient;

public class UCSGroupFunction {

    /**
     * The group as JSON, or null for a group the server does not know.
     */
    public String getGroupInfoBlock(String groupId) throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("groupId", groupId);
        JsonElement group = UCSClient.getInstance().request("getGroupInfoBlock", args);
        return group == null || group.isJsonNull() ? null : group.toString();
    }
}
