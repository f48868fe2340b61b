package com.welrozo.im.sdk.bean;

/**
 * A server answer: a code (0 is success), a message, and the result.
 */
public class UCSResultBean<T> {

    private int code;
    private String msg;
    private T result;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
