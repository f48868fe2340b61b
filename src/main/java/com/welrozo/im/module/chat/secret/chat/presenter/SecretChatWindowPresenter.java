package com.welrozo.im.module.chat.secret.chat.presenter;

import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.simba.base.BasePresenter;
import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.module.chat.secret.helper.SecretMsgEntityHelper;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;
import com.welrozo.im.utils.UploadFileUtils;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.observer.ISendSecretMsgObserver;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the session's stored messages and sends new ones. Pictures and videos are
 * uploaded first and sent as the file server's address.
 */
public class SecretChatWindowPresenter extends BasePresenter<SecretChatWindowContract.SecretChatWindowView> implements SecretChatWindowContract.SecretChatWindowPresenter {

    private int mSessionId;

    /**
     * Told when the peer read a sent message; the store already holds its destroy time then, so
     * the list is reloaded to start its countdown.
     */
    private final ISendSecretMsgObserver mSendSecretMsgObserver = new ISendSecretMsgObserver() {
        @Override
        public void sendMessagesStatus(SendMessageResponse<UCSMessageItem> sendMessageResponse) {
        }

        @Override
        public void readMessagesStatus(String messageId, boolean read) {
            getMsgList();
        }
    };

    public SecretChatWindowPresenter(LifecycleOwner owner, SecretChatWindowContract.SecretChatWindowView view) {
        super(owner, view);
    }

    /**
     * A secret chat is always with one peer, so only the session id is kept.
     */
    @Override
    public void initData(int sessionId, int sessionType) {
        mSessionId = sessionId;
    }

    @Override
    public void getMsgList() {
        List<ChatMessage> list = new ArrayList<>();
        for (SecretMessageEntity entity : UCSSecretChat.getSecretMessageDao().getMessageList(mSessionId)) {
            list.add(SecretMsgEntityHelper.secretMsgEntity2ChatMessage(entity));
        }
        mView.setMsgList(list);
    }

    @Override
    public void sendTextMsg(String text) {
        UCSMessageRichText richText = new UCSMessageRichText();
        richText.getElements().add(UCSMessageRichText.Element.text(text));
        sendMsg(1, richText);
    }

    /**
     * The picture is sent as it is; its size goes with it so the peer can lay it out before it
     * loads.
     */
    @Override
    public void sendImageMsg(String path, boolean isOriginal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        UploadFileUtils.upload(path, new IResultReceiver<String>() {
            @Override
            public void complete(String url) {
                UCSMessageRichText richText = new UCSMessageRichText();
                richText.getElements().add(UCSMessageRichText.Element.image(url, options.outWidth, options.outHeight));
                sendMsg(1, richText);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void sendImageMsg(List<String> paths, boolean isOriginal) {
        for (String path : paths) {
            sendImageMsg(path, isOriginal);
        }
    }

    /**
     * The recording screen answers the file as "video_path" and its length in seconds as
     * "video_duration".
     */
    @Override
    public void sendVideoMsg(Intent data) {
        String path = data.getStringExtra("video_path");
        int duration = data.getIntExtra("video_duration", 0);
        UploadFileUtils.upload(path, new IResultReceiver<String>() {
            @Override
            public void complete(String url) {
                sendMsg(3, new UCSMessageVideoOffline(url, duration, new File(path).length()));
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Marks the message read in the store, which starts its destroy countdown, and on the row.
     */
    @Override
    public void readMsg(ChatMessage chatMessage) {
        UCSSecretChat.getSecretMessageDao().updateIsRead(chatMessage.getMsgId(), true);
        chatMessage.setRead(true);
        // The store counts 30 s for a message without its own time, and so does the row.
        if (chatMessage.getRestShowTime() <= 0) {
            chatMessage.setRestShowTime(30);
        }
    }

    /**
     * Tells the senders these messages were read, each at its time, and keeps that they were told.
     */
    @Override
    public void notifyRead(ArrayList<String> msgIds, ArrayList<Long> times) {
        UCSSecretChat.notifyRead(msgIds, times);
        for (String msgId : msgIds) {
            UCSSecretChat.getSecretMessageDao().updateIsNotifyRead(msgId, 2);
        }
    }

    /**
     * Deletes the selected messages from the store and the list, then leaves multi-select.
     */
    @Override
    public void deleteMsgs(List<ChatMessage> chatMessages) {
        for (ChatMessage chatMessage : chatMessages) {
            UCSSecretChat.getSecretMessageDao().delMsgById(chatMessage.getMsgId());
            mView.removeMsg(chatMessage.getMsgId());
        }
        mView.cancelMultiSelectState();
    }

    /**
     * Listens for read notices while the window is shown; the window's onPause removes the
     * observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        UCSSecretChat.getSecretChatObservable().registerSendSecretMsgObserver(mSessionId, mSendSecretMsgObserver);
    }

    private void sendMsg(int messageType, Object content) {
        UCSSecretChat.sendSecretMessage(new UCSMessageItem(mSessionId, messageType, content));
    }
}
