package com.welrozo.im.module.browser.bean.request;

import java.io.Serializable;

/**
 * What a browser screen opens: the page url (none when empty) and the title its header shows.
 */
public class NavigateToRequest implements Serializable {

    private final String url;
    private final String title;

    public NavigateToRequest(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
