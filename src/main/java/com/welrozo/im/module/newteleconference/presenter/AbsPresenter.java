package com.welrozo.im.module.newteleconference.presenter;

/**
 * Presenter of a conference screen; talks to the view it was attached to.
 */
public abstract class AbsPresenter<V> {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }
}
