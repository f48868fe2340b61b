package com.welrozo.im.bean;

/**
 * A list row's data and its index in the list.
 */
public class ViewDataAndListIndex<T> {

    private int index;
    private T viewData;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public T getViewData() {
        return viewData;
    }

    public void setViewData(T viewData) {
        this.viewData = viewData;
    }
}
