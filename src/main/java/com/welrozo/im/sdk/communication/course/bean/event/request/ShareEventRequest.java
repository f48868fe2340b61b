package com.welrozo.im.sdk.communication.course.bean.event.request;

/**
 * A share (shareType) made from the page named by record.
 */
public class ShareEventRequest {

    private final int shareType;
    private final String record;

    public ShareEventRequest(int shareType, String record) {
        this.shareType = shareType;
        this.record = record;
    }
}
