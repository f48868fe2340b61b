package com.welrozo.secret.chat.observer;

/**
 * Listener for changes to the stored session list, registered by string key in
 * SecretChatObservable.
 */
public interface ISessionListDBObserver {
    void insertOrUpdate();
}
