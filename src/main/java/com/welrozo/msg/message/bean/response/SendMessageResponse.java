package com.welrozo.msg.message.bean.response;

/**
 * The server's answer to a sent message: the message as stored (with its msgid and timestamp)
 * and how it was sent.
 */
public class SendMessageResponse<T> {

    private int code;
    private Result<T> result;

    public int getCode() {
        return code;
    }

    public Result<T> getResult() {
        return result;
    }

    public static class Result<T> {
        /** 32: sent as a secret message. */
        private int sendFlag;
        private T messageItem;

        public int getSendFlag() {
            return sendFlag;
        }

        public T getMessageItem() {
            return messageItem;
        }
    }
}
