/*
 * Group request action that fetches one group's info through a blocking remote string request and
 * parses the JSON with a group-specific Gson.
 */
package com.welrozo.im.action.imp;

import com.google.gson.Gson;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.sdk.action.ACourseRequestAction;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.group.UCSGroupInfo;
import com.welrozo.im.sdk.communication.course.remote.function.contacts.group.UCSGroupFunction;
import com.welrozo.im.sdk.communication.course.remote.function.contacts.group.gson.GroupGsonBuilde;

public class UCSChatGroupAction extends ACourseRequestAction {
    @Override
    protected Class getDefaultActionClass() {
        return UCSGroupFunction.class;
    }

    /**
     * 获取指定群组信息
     * @param groupId
     * @return
     */
    public UCSGroupInfo getGroupInfoBlock(int groupId) {
        // The id is sent as text, so 42 becomes "42"; an empty reply returns null, which callers
        // must check.
        String resultStr = requestStringRemote("getGroupInfoBlock", String.valueOf(groupId));
        if(SDTextUtil.isEmpty(resultStr)){
            return null;
        }
        Gson gson = GroupGsonBuilde.getGoupGson();
        return gson.fromJson(resultStr , UCSGroupInfo.class);
    }
}
