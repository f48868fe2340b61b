/*
 * Holds a string-valued result of a conference HTTP call: a numeric type, a message code, a
 * description and a message, all settable after construction.
 */
package com.welrozo.im.module.newteleconference.bean.httpbeans;

import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

/**
 * http for some string result
 *
 */
public class StringResultBean extends ConfHttpRequestBaseEvent {

    private int type;
    private String msgCode;
    private String msgDesc;

    private String msg;


    /**
     * Fills only the code and message; type stays 0 and msgDesc null until their setters run, and
     * there is no no-argument constructor.
     */
    public StringResultBean(String code, String msg) {
        msgCode = code;
        this.msg = msg;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }



    public int getType(){
        return type;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public String getMsg() {
        return msg;
    }

}
