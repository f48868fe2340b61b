package com.welrozo.im.bean;

import java.util.List;

/**
 * One page of a share file list: the 1-based page, the page count and its rows.
 */
public class ShareFileListResultBean {

    private int page;
    private int pageCount;
    private List<ShareFileBean> result;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<ShareFileBean> getResult() {
        return result;
    }

    public void setResult(List<ShareFileBean> result) {
        this.result = result;
    }
}
