package com.welrozo.secret.chat.storage.db.dao;

import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.welrozo.secret.chat.storage.db.greendao.SecretChatSessionEntityDao;
import com.welrozo.secret.chat.storage.db.greendao.SecretMessageEntityDao;
import com.welrozo.secret.chat.storage.db.manager.SecretChatDaoManager;

import java.util.List;

/**
 * Access to the secret-chat session table, one row per peer. Every change runs synchronously on
 * the caller's thread and then tells the session-list observers.
 */
public class SecretChatSessionDao {
    private SecretChatDaoManager mDaoManager;
    private SecretChatObservable mObservable;

    public SecretChatSessionDao(SecretChatDaoManager daoManager, SecretChatObservable observable) {
        mDaoManager = daoManager;
        mObservable = observable;
    }

    private SecretChatSessionEntityDao sessionDao() {
        return mDaoManager.getSession().getSecretChatSessionEntityDao();
    }

    /**
     * Creates or updates the message's session: it takes the message's timestamp, and an unread
     * message from the peer (sender id equal to the session id) adds one to the unread count.
     */
    public void insertSession(SecretMessageEntity msg) {
        SecretChatSessionEntity session = sessionDao().load(msg.getSessionId());
        if (session == null) {
            session = new SecretChatSessionEntity();
            session.setSessionId(msg.getSessionId());
        }
        session.setTimestamp(msg.getTimestamp());
        if (msg.getSenderId() == msg.getSessionId() && !msg.getIsRead()) {
            session.setUnReadCount(session.getUnReadCount() + 1);
        }
        sessionDao().insertOrReplace(session);
        mObservable.notifySessionChanged();
    }

    /**
     * Sets the session's unread count; nothing happens for an unknown session.
     */
    public void updateUnreadCount(long sessionId, int count) {
        SecretChatSessionEntity session = sessionDao().load(sessionId);
        if (session != null) {
            session.setUnReadCount(count);
            sessionDao().update(session);
            mObservable.notifySessionChanged();
        }
    }

    /**
     * Stores the title shown for the session; nothing happens for an unknown session.
     */
    public void updateSessionTitle(long sessionId, String title) {
        SecretChatSessionEntity session = sessionDao().load(sessionId);
        if (session != null) {
            session.setTitle(title);
            sessionDao().update(session);
            mObservable.notifySessionChanged();
        }
    }

    /**
     * Removes the session row together with all of its messages.
     */
    public void delSession(long sessionId) {
        sessionDao().deleteByKey(sessionId);
        mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .where(SecretMessageEntityDao.Properties.SessionId.eq(sessionId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        mObservable.notifySessionChanged();
    }

    /**
     * All sessions, the one with the latest message first.
     */
    public List<SecretChatSessionEntity> loadSessionList() {
        return sessionDao().queryBuilder()
                .orderDesc(SecretChatSessionEntityDao.Properties.Timestamp)
                .list();
    }
}
