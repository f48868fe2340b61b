/*
 * Immutable request to call a user: the callee's id, name and head image, and whether video is
 * wanted. In the panel tests it arrives on the default EventBus when a call tile is clicked.
 */
package com.welrozo.voip.event;

/**
 * Asks the call module to call a user, by voice or with video.
 */
public class StartCallVoIpEvent {

    private final String userId;
    private final String userName;
    private final String userHead;
    private final boolean isVideo;

    public StartCallVoIpEvent(String userId, String userName, String userHead, boolean isVideo) {
        this.userId = userId;
        this.userName = userName;
        this.userHead = userHead;
        this.isVideo = isVideo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    /**
     * False asks for a voice call and true for a video call. The panel test expects false from the
     * first call tile and true from the second.
     */
    public boolean isVideo() {
        return isVideo;
    }
}
