package com.welrozo.secret.chat.storage.db.dao;

import com.welrozo.secret.chat.storage.db.manager.SecretChatDaoManager;

/**
 * Cache of unread secret-message state, held by the module beside the other DAOs. It has no
 * operations yet: nothing reads from or writes to it.
 */
public class UnreadCacheDao {

    public UnreadCacheDao(SecretChatDaoManager daoManager) {
    }
}
