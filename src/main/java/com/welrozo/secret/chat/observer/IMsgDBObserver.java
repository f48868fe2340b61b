/*
 * Callback for message table changes: a row inserted or replaced, rows deleted, or a sent message
 * read.
 */
package com.welrozo.secret.chat.observer;

import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

public interface IMsgDBObserver {
    void insertOrUpdate(SecretMessageEntity messageEntity);

    void msgDeleted();

    void sendSecretMsgRead(String msgId);
}
