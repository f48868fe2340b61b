package com.welrozo.im.sdk.communication.course.bean.message;

/**
 * A video stored on the file server: its address, length in seconds and size in bytes.
 */
public class UCSMessageVideoOffline {

    private String url;
    private int duration;
    private long size;

    public UCSMessageVideoOffline(String url, int duration, long size) {
        this.url = url;
        this.duration = duration;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
