package com.welrozo.contacts;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.sdk.AModule;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contacts module: tells its observers when the user's enterprises change on the server.
 */
public class UCSContacts extends AModule {

    /**
     * Reason given to enterprise observers when the user's enterprises changed.
     */
    public static final int ENTER_CHANGE_REASON = 0;
    private static final int MAIN_TYPE_CONTACTS = 2;
    private static final int SUB_TYPE_ENTER_CHANGE = 1;

    private static final EnterObservable sEnterObservable = new EnterObservable();

    public interface EnterObserver {
        void onChange(int changeReason, Object shareObj);
    }

    /**
     * Observers kept by key: registering again under the same key replaces the earlier one.
     */
    public static class EnterObservable {

        private final Map<String, EnterObserver> mObservers = new ConcurrentHashMap<>();

        public void registerObserver(String key, EnterObserver observer) {
            mObservers.put(key, observer);
        }

        public void notifyObservers(int changeReason, Object shareObj) {
            for (EnterObserver observer : mObservers.values()) {
                observer.onChange(changeReason, shareObj);
            }
        }
    }

    public static EnterObservable getEnterObservable() {
        return sEnterObservable;
    }

    /**
     * The logged-in user's contacts, answered on the main thread.
     */
    public static void loadContacts(IResultReceiver<UCSResultBean<List<UserInfoEntity>>> receiver) {
        UCSClient.getInstance().request("getContacts", new JsonObject(),
                new TypeToken<UCSResultBean<List<UserInfoEntity>>>() {}.getType(), receiver);
    }

    @Override
    protected void doBuildModule() {
    }

    @Override
    public void reset() {
    }

    @Override
    protected boolean isReceivePushMessage() {
        return true;
    }

    @Override
    public void pushModuleMessageHandler(int mainType, int subType, String content) {
        if (mainType == MAIN_TYPE_CONTACTS && subType == SUB_TYPE_ENTER_CHANGE) {
            sEnterObservable.notifyObservers(ENTER_CHANGE_REASON, content);
        }
    }
}
