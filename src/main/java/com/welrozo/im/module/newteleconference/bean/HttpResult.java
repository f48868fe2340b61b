package com.welrozo.im.module.newteleconference.bean;

/**
 * The envelope of every conference HTTP answer; msgCode "200" means success.
 */
public class HttpResult<T> {

    private String msgCode;
    private String msg;
    private T result;

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
