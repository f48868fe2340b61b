package com.welrozo.im.sdk.communication.course.bean.message;

/**
 * A voice message stored on the file server: its address and length in seconds.
 */
public class UCSMessageAudioOffline {

    private String url;
    private int duration;

    public UCSMessageAudioOffline(String url, int duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
