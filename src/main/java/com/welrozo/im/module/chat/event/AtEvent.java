package com.welrozo.im.module.chat.event;

/**
 * Posted when a mention in a message is tapped: the mentioned user's nickname and id, and the id
 * to open (the same user for a mention).
 */
public class AtEvent {

    private final String nickname;
    private final long userid;
    private final long targetId;

    public AtEvent(String nickname, long userid, long targetId) {
        this.nickname = nickname;
        this.userid = userid;
        this.targetId = targetId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUserid() {
        return userid;
    }
}
