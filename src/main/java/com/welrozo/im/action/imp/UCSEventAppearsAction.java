/*
 * Reports capture events (screenshot or recording) and share events through remote requests, each
 * returning the long produced by requestReqIdRemote.
 */
package com.welrozo.im.action.imp;

import com.welrozo.im.sdk.action.ACourseRequestAction;
import com.welrozo.im.sdk.communication.course.bean.event.request.CaptureEventRequest;
import com.welrozo.im.sdk.communication.course.bean.event.request.ShareEventRequest;
import com.welrozo.im.sdk.communication.course.remote.function.event.EventAppears;

public class UCSEventAppearsAction extends ACourseRequestAction {
    @Override
    protected Class getDefaultActionClass() {
        return EventAppears.class;
    }

    /**
     * 截屏/录屏操作
     * @param request
     * @return
     */
    public long appearCaptureEvent(CaptureEventRequest request){
        // Both methods pass the request object unchanged and differ only in the remote method
        // name.
        return requestReqIdRemote("appearCaptureEvent", request);
    }

    /**
     * 应用切换上报-分享 event
     * @param request
     * @return
     */
    public long appearShareEvent(ShareEventRequest request){
        return requestReqIdRemote("appearShareEvent", request);
    }
}
