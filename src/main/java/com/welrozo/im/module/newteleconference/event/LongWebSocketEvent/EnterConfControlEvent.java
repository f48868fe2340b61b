package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

import java.util.List;

/**
 * The answer to open control (type 2), read by Gson from its "result": members, mute and record
 * switches (1 = on), the conference state and the number members dial in on.
 */
public class EnterConfControlEvent extends LongSocketBaseEvent {

    private List<MemberStateBean> members;
    private int mute;
    private int recordStatus;
    private int conferenceState;
    private String accessNumber;

    public List<MemberStateBean> getMembers() {
        return members;
    }

    public int getMute() {
        return mute;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public int getConferenceState() {
        return conferenceState;
    }

    public String getAccessNumber() {
        return accessNumber;
    }
}
