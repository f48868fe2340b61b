package com.welrozo.secret.chat;

import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.util.MsgTransferUtil;

/**
 * Handles what the server answers to the user's own secret messages.
 */
public class SecretChatService {

    private final SecretChatModule mModule;

    public SecretChatService(SecretChatModule module) {
        mModule = module;
    }

    /**
     * Stores the sent message as the server kept it. Send observers are told at once for a new
     * message, and by the store itself when it replaces one.
     */
    public void AfterSendMsgInsertDb(SendMessageResponse<UCSMessageItem> sendMessageResponse) {
        if (sendMessageResponse == null || sendMessageResponse.getResult() == null) {
            return;
        }
        SecretMessageDao messageDao = mModule.getSecretMessageDao();
        boolean isNew = messageDao.getMsgById(sendMessageResponse.getResult().getMessageItem().getMsgid()) == null;
        messageDao.insertMsg(MsgTransferUtil.sendMsgResponse2MsgItem(sendMessageResponse), sendMessageResponse);
        if (isNew) {
            mModule.getSecretChatObservable().notifySendSecretMsgChanged(sendMessageResponse);
        }
    }
}
