package com.welrozo.im.module.newteleconference.event.LongWebSocketEvent;

import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

/**
 * One member's new state (type 16), or a local notice line (role 3).
 */
public class MemberStateEvent extends LongSocketBaseEvent {

    private final MemberStateBean data;

    public MemberStateEvent(MemberStateBean data) {
        this.data = data;
    }

    public MemberStateBean getData() {
        return data;
    }
}
