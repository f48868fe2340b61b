package com.welrozo.im.module.chat.utils;

import cn.simba.activity.R;

import com.welrozo.im.module.chat.bean.ChatMessage;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageAudioOffline;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRecall;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageRichText;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageVideoOffline;

/**
 * Fills what a chat row shows from the message content, and picks its row layout by direction;
 * setFromMe must have run first.
 */
public class ChatMessageUtils {

    public static void initUCSMessageRichText(ChatMessage chatMessage, UCSMessageRichText richText) {
        chatMessage.setRichText(richText);
        chatMessage.setViewType(chatMessage.isFromMe() ? R.layout.secret_chatting_item_to_text : R.layout.secret_chatting_item_from_text);
    }

    public static void initUCSMessageAudioOffline(ChatMessage chatMessage, UCSMessageAudioOffline audio) {
        chatMessage.setFileUrl(audio.getUrl());
        chatMessage.setDuration(audio.getDuration());
        chatMessage.setViewType(chatMessage.isFromMe() ? R.layout.secret_chatting_item_to_audio : R.layout.secret_chatting_item_from_audio);
    }

    public static void initUCSMessageVideoOffline(ChatMessage chatMessage, UCSMessageVideoOffline video) {
        chatMessage.setFileUrl(video.getUrl());
        chatMessage.setDuration(video.getDuration());
        chatMessage.setViewType(chatMessage.isFromMe() ? R.layout.secret_chatting_item_to_video : R.layout.secret_chatting_item_from_video);
    }

    /**
     * A recall shows only who took a message back, so the content is not kept.
     */
    public static void initUCSMessageRecall(ChatMessage chatMessage, UCSMessageRecall recall) {
        chatMessage.setViewType(R.layout.chatting_item_to_recall);
    }
}
