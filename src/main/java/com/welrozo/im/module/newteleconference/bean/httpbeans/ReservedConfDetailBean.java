/*
 * Holds one reserved conference as the server describes it. The class has only getters, so its
 * values come in by reflection, such as a JSON reader like Gson uses, and the field names must
 * match the answer's keys.
 */
package com.welrozo.im.module.newteleconference.bean.httpbeans;

import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.List;

/**
 * A reserved conference: when it starts, who hosts it and whom it will call.
 */
public class ReservedConfDetailBean extends ConfHttpRequestBaseEvent {

    private String conid;
    private String subject;
    private String scheduserMobile;
    private String startTime;
    /**
     * May be null when the answer carries no members; callers iterate it directly.
     */
    private List<NormalMemberBean> members;

    public String getConid() {
        return conid;
    }

    public String getSubject() {
        return subject;
    }

    public String getScheduserMobile() {
        return scheduserMobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<NormalMemberBean> getMembers() {
        return members;
    }
}
