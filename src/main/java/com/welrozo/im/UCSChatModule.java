/*
 * Creates the group and event actions when the module is built; their getters return null until
 * then, and reset leaves them in place.
 */
package com.welrozo.im;

import com.welrozo.im.action.imp.UCSChatGroupAction;
import com.welrozo.im.action.imp.UCSEventAppearsAction;
import com.welrozo.im.sdk.AModule;

/**
 * The app's own module: holds the actions through which it asks the IM server.
 */
public class UCSChatModule extends AModule {

    private UCSChatGroupAction mUcsChatAction;
    private UCSEventAppearsAction mEventAppearsAction;

    @Override
    protected void doBuildModule() {
        mUcsChatAction = new UCSChatGroupAction();
        mEventAppearsAction = new UCSEventAppearsAction();
    }

    @Override
    public void reset() {
    }

    public UCSChatGroupAction getUcsChatAction() {
        return mUcsChatAction;
    }

    public UCSEventAppearsAction getEventAppearsAction() {
        return mEventAppearsAction;
    }
}
