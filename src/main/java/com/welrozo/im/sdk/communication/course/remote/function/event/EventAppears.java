/*
 * Each method forwards its request bean to UCSClient.send under the method's own name and returns
 * the long it gives back, which ACourseRequestAction.requestReqIdRemote hands on as the request
 * id.
 */
package com.welrozo.im.sdk.communication.course.remote.function.event;

import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.event.request.CaptureEventRequest;
import com.welrozo.im.sdk.communication.course.bean.event.request.ShareEventRequest;

/**
 * Reports of what happens in the app.
 */
public class EventAppears {

    public long appearCaptureEvent(CaptureEventRequest request) {
        return UCSClient.getInstance().send("appearCaptureEvent", request);
    }

    public long appearShareEvent(ShareEventRequest request) {
        return UCSClient.getInstance().send("appearShareEvent", request);
    }
}
