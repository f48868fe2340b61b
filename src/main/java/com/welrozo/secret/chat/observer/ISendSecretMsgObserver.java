/*
 * Callback for send results of secret messages and for changes to a message id's read state, both
 * reported by SecretChatObservable.
 */
package com.welrozo.secret.chat.observer;

import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.msg.message.bean.response.SendMessageResponse;

public interface ISendSecretMsgObserver {
    void sendMessagesStatus(SendMessageResponse<UCSMessageItem> sendMessageResponse);
    void readMessagesStatus(String messageId,boolean read);
}
