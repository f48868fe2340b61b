package com.welrozo.im.module.newteleconference.net.httpRequest;

/**
 * A conference HTTP answer whose msgCode is not "200"; the message is the server's msg.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
