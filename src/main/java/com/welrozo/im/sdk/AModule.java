package com.welrozo.im.sdk;

import android.app.Application;

import com.welrozo.im.sdk.action.AActionWrapper;

import java.util.concurrent.Executor;

/**
 * A part of the SDK built by the application. A module that receives pushes gets the IM
 * connection's pushes and send results through the handlers below.
 */
public abstract class AModule {

    protected Application mApplication;

    public void buildModule(Application application) throws Exception {
        mApplication = application;
        doBuildModule();
        UCSClient.getInstance().registerModule(this);
    }

    protected abstract void doBuildModule() throws Exception;

    public abstract void reset();

    /**
     * The pool the module's requests run on, if it has one.
     */
    protected Executor getTaskMarkPool() {
        return null;
    }

    /**
     * Runs the module's requests on its pool, if it has one.
     */
    protected AActionWrapper getActionWrapper() {
        return null;
    }

    protected boolean isReceivePushMessage() {
        return false;
    }

    protected boolean isReceivePushSendMessageProgress() {
        return false;
    }

    public void pushModuleMessageHandler(int mainType, int subType, String content) {
    }

    protected void pushSendMessageProgressHandler(String message) {
    }
}
