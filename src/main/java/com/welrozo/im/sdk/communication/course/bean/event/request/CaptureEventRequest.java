package com.welrozo.im.sdk.communication.course.bean.event.request;

/**
 * A screenshot or screen recording (eventType) taken on the page named by record.
 */
public class CaptureEventRequest {

    private final int eventType;
    private final String record;

    public CaptureEventRequest(int eventType, String record) {
        this.eventType = eventType;
        this.record = record;
    }
}
