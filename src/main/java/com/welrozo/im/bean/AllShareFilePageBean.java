package com.welrozo.im.bean;

/**
 * How many pages, and files, all share spaces hold.
 */
public class AllShareFilePageBean {

    private int pageCount;
    private int total;

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }
}
