package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;

import java.util.List;

/**
 * The members an operation named but the conference does not know (type 17).
 */
public class WrongNumEvent extends LongSocketBaseEvent {

    private List<NormalMemberBean> members;

    public List<NormalMemberBean> getMembers() {
        return members;
    }
}
