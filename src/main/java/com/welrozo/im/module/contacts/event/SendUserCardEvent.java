/*
 * Carries a chosen contact card together with the session it is to be sent into. The session
 * fields are set one by one, while setCard sets the card's id and name in a single call. Only the
 * session id and the card's id and name can be read back. The class is Serializable, so the whole
 * object can travel wherever serialized extras or events are passed.
 */
package com.welrozo.im.module.contacts.event;

import java.io.Serializable;

/**
 * A contact's card to send into a session: posted once the card is chosen.
 */
public class SendUserCardEvent implements Serializable {

    private boolean chooseReceiver;
    private String sessionAvatar;
    private int sessionId;
    private String sessionName;
    private int sessionType;
    private long cardUserId;
    private String cardUserName;

    public void setChooseReceiver(boolean chooseReceiver) {
        this.chooseReceiver = chooseReceiver;
    }

    public void setSessionAvatar(String sessionAvatar) {
        this.sessionAvatar = sessionAvatar;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getCardUserId() {
        return cardUserId;
    }

    public String getCardUserName() {
        return cardUserName;
    }

    /**
     * Id and name are written together so a card never pairs one user's id with another user's
     * name.
     */
    public void setCard(long cardUserId, String cardUserName) {
        this.cardUserId = cardUserId;
        this.cardUserName = cardUserName;
    }
}
