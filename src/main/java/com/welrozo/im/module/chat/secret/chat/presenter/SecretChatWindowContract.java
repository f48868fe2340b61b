package com.welrozo.im.module.chat.secret.chat.presenter;

import android.content.Intent;

import com.simba.base.BaseView;
import com.simba.base.IPresenter;
import com.welrozo.im.module.chat.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the secret chat window. Sent messages are not handed back to the view: they come
 * back through the message store's observer once the server has kept them.
 */
public interface SecretChatWindowContract {

    interface SecretChatWindowView extends BaseView<SecretChatWindowPresenter> {
        /** Shows the session's messages, oldest first; may be called off the main thread. */
        void setMsgList(List<ChatMessage> list);

        void removeMsg(String msgId);

        void setValidTime(long validTime);

        void recallMsg(String msgId);

        void cancelMultiSelectState();
    }

    interface SecretChatWindowPresenter extends IPresenter {
        void initData(int sessionId, int sessionType);

        void getMsgList();

        void sendTextMsg(String text);

        void sendImageMsg(String path, boolean isOriginal);

        void sendImageMsg(List<String> paths, boolean isOriginal);

        void sendVideoMsg(Intent data);

        void readMsg(ChatMessage chatMessage);

        void notifyRead(ArrayList<String> msgIds, ArrayList<Long> times);

        void deleteMsgs(List<ChatMessage> chatMessages);
    }
}
