/*
 * One database manager is built and shared by the message, session and unread-cache DAOs, which
 * also share a single observable. The pool feeds the action wrapper. Each DAO getter first calls
 * getMessageDaoManager, which reinitialises the shared manager when the logged-in uid differs from
 * the one it was opened for. The DAO objects therefore stay the same while their data switches to
 * the current user. The constructor also registers a SecretChatService with UCSClient.
 */
package com.welrozo.secret.chat.manager;

import android.app.Application;

import com.welrozo.im.UCSChat;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;
import com.welrozo.secret.chat.SecretChatModule;
import com.welrozo.secret.chat.SecretChatService;
import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.dao.SecretChatSessionDao;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.storage.db.dao.UnreadCacheDao;
import com.welrozo.secret.chat.storage.db.manager.SecretChatDaoManager;
import com.welrozo.secret.chat.task.SecretMessageActionWrapper;
import com.welrozo.secret.chat.task.SecretMessagePool;

/**
 * Builds and holds what the secret chat module works with. Its storage is the logged-in user's:
 * the database is opened again when another user has logged in.
 */
public class SecretChatBeanManager {

    private final SecretChatDaoManager mDaoManager;
    private final SecretChatObservable mObservable = new SecretChatObservable();
    private final SecretMessageDao mSecretMessageDao;
    private final SecretChatSessionDao mSecretChatSessionDao;
    private final UnreadCacheDao mUnreadCacheDao;
    private final SecretMessagePool mPool = new SecretMessagePool();
    /**
     * Field initialisers run in source order, so mPool is already set when the wrapper is built
     * from it.
     */
    private final SecretMessageActionWrapper mActionWrapper = new SecretMessageActionWrapper(mPool);

    public SecretChatBeanManager(SecretChatModule module, Application application) {
        mDaoManager = new SecretChatDaoManager(application);
        mSecretMessageDao = new SecretMessageDao(mDaoManager, mObservable);
        mSecretChatSessionDao = new SecretChatSessionDao(mDaoManager, mObservable);
        mUnreadCacheDao = new UnreadCacheDao(mDaoManager);
        UCSClient.getInstance().registerService(new SecretChatService(module));
    }

    public ConfigSharedPreferencesManager getConfigSharedPreferencesManager() {
        return UCSConfig.getConfigSharedPreferencesManager();
    }

    public SecretChatDaoManager getMessageDaoManager() {
        String uid = String.valueOf(UCSChat.getUid());
        // A uid of 0 or less leaves the manager as it is. For example, when uid 42 logs in after
        // uid 17, init("42") runs, and every DAO sharing mDaoManager moves to the new database
        // with it.
        if (UCSChat.getUid() > 0 && !uid.equals(mDaoManager.getUserid())) {
            mDaoManager.init(uid);
        }
        return mDaoManager;
    }

    public SecretMessageDao getSecretMessageDao() {
        // This call is made only for its side effect: it makes sure the DAO works on the current
        // user's database before it is returned.
        getMessageDaoManager();
        return mSecretMessageDao;
    }

    public SecretChatSessionDao getSecretChatSessionDao() {
        getMessageDaoManager();
        return mSecretChatSessionDao;
    }

    public UnreadCacheDao getUnreadCacheDao() {
        getMessageDaoManager();
        return mUnreadCacheDao;
    }

    /**
     * The observable, pool and wrapper do not depend on the user, so they are returned without the
     * uid check.
     */
    public SecretChatObservable getSecretChatObservable() {
        return mObservable;
    }

    public SecretMessagePool getSecretMessagePool() {
        return mPool;
    }

    public SecretMessageActionWrapper getSecretMessageActionWrapper() {
        return mActionWrapper;
    }
}
