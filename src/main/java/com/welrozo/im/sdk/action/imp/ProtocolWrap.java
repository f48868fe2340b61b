package com.welrozo.im.sdk.action.imp;

import java.util.Map;

/**
 * One HTTP request of an action: the URL and the form parameters posted to it.
 */
public class ProtocolWrap {

    private String mUrlPath;
    private Map<String, String> mUrlParams;

    public String getUrlPath() {
        return mUrlPath;
    }

    public void setUrlPath(String urlPath) {
        mUrlPath = urlPath;
    }

    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    public void setUrlParams(Map<String, String> urlParams) {
        mUrlParams = urlParams;
    }
}
