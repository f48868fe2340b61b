/*
 * One row of the secret session list: a session entity paired with a message entity. The adapter
 * displays these rows, and the activity's timer reads the message's read flag and destroy time to
 * decide when to reload.
 */
package com.welrozo.im.module.chat.secret.session;

import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

public  class SecretSessionBean {
    private SecretChatSessionEntity sessionInfo;
    private SecretMessageEntity messageEntity;

    public SecretChatSessionEntity getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SecretChatSessionEntity sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SecretMessageEntity getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(SecretMessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }
}
