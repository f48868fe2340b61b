/*
 * Stores secret messages in a greenDAO table keyed by message id and tells SecretChatObservable
 * about changes. insertMsg and clearOverMsg run inside async transactions and notify observers on
 * the main thread once they complete. The other methods run synchronously on the caller's thread.
 * A message's lifetime depends on its read flag: the first read sets a destroy time, list queries
 * hide read rows whose destroy time has passed, and clearOverMsg deletes those rows together with
 * type 201 rows.
 */
package com.welrozo.secret.chat.storage.db.dao;

import com.simba.base.utils.SDEmptyUtils;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;
import com.welrozo.secret.chat.storage.db.greendao.SecretMessageEntityDao;
import com.welrozo.secret.chat.storage.db.manager.SecretChatDaoManager;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.WhereCondition;

public class SecretMessageDao {
    private SecretChatDaoManager mDaoManager;
    private SecretChatObservable mObservable;

    public SecretMessageDao(SecretChatDaoManager daoManager, SecretChatObservable observable) {
        mDaoManager = daoManager;
        mObservable = observable;
    }

    /**
     * The existence check runs synchronously before the write is queued, so it reflects the table
     * at call time and decides which observers hear about the completed write. insertOrReplace
     * then overwrites any row with the same message id. A new message notifies message observers
     * first and then updates its session row.
     */
    public void insertMsg(final SecretMessageEntity msgItem,final SendMessageResponse<UCSMessageItem> sendMessageResponse){


        final boolean isExistMsg = getMsgById(msgItem.getMsgId()) != null;
        AsyncSession asyncSession = mDaoManager.startAsyncSession();
        AsyncOperationListener asyncOperationListener = new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if(operation.isCompleted()){
                    // For a replacement, send observers hear about it when a send response was
                    // given. Only for type 201 are the session and the message observers told.
                    if (isExistMsg){
                        if (mObservable != null && sendMessageResponse != null){
                            mObservable.notifySendSecretMsgChanged(sendMessageResponse);
                        }
                        // 201: recalled secret message
                        if (msgItem.getMessageType() == 201){
                            UCSSecretChat.getSecretChatSessionDao().insertSession(msgItem);
                            mObservable.notifyMsgChanged(msgItem);
                        }
                    }else {
                        if (mObservable != null){
                            mObservable.notifyMsgChanged(msgItem);
                        }
                        UCSSecretChat.getSecretChatSessionDao().insertSession(msgItem);
                    }
                }
            }
        };
        // Completion callbacks run on the main thread, so observers are called there whatever
        // thread called insertMsg.
        asyncSession.setListenerMainThread(asyncOperationListener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                mDaoManager.getSession().getSecretMessageEntityDao().insertOrReplace(msgItem);
            }
        });
    }

    public SecretMessageEntity getMsgById(String msgId){
        return mDaoManager.getSession().getSecretMessageEntityDao().load(msgId);
    }

    /**
     * Deletes rows matching (destroy time at or before now AND read) OR type 201, then notifies
     * message DB observers on the main thread. For example, a read row whose destroy time passed
     * one second ago is deleted, while an unread row with an old destroy time stays.
     */
    public void clearOverMsg(){
        AsyncSession asyncSession = mDaoManager.startAsyncSession();
        asyncSession.setListenerMainThread(new AsyncOperationListener(){
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if(operation.isCompleted()){
                    mObservable.notifyMsgDeleted();
                }
            }
        });
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // The cutoff is taken when the transaction runs, not when clearOverMsg is called.
                long currentTime = System.currentTimeMillis();
                WhereCondition condition = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                        .and(SecretMessageEntityDao.Properties.DestroyTime.le(currentTime),SecretMessageEntityDao.Properties.IsRead.eq(true));

                mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                        .whereOr(condition,SecretMessageEntityDao.Properties.MessageType.eq(201))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Only the change from unread to read sets the destroy time, to now plus the remaining show
     * time in seconds. When that time is zero or negative it defaults to 30 s. A rest show time of
     * 10 gives now + 10000 ms, and 0 gives now + 30000 ms. Marking an already read row again does
     * not extend its timer. An unknown id does nothing, and no observer is notified here.
     */
    public void updateIsRead(String msgId,boolean isRead){
        SecretMessageEntity messageEntity = getMsgById(msgId);
        if (messageEntity != null){
            if (isRead && !messageEntity.getIsRead()){
                int showTime = messageEntity.getRestShowTime() <= 0 ? 30 : messageEntity.getRestShowTime();
                messageEntity.setDestroyTime(System.currentTimeMillis() + showTime * 1000);
            }
            messageEntity.setIsRead(isRead);
            mDaoManager.getSession().getSecretMessageEntityDao().update(messageEntity);
        }
    }

    public void updateIsNotifyRead(String msgId,int msgStatus){
        SecretMessageEntity messageEntity = getMsgById(msgId);
        if (messageEntity != null){
            messageEntity.setNotifyReadStatus(msgStatus);
            mDaoManager.getSession().getSecretMessageEntityDao().update(messageEntity);
        }
    }

    /**
     * Moves every row with notify read status 1 to status 2, one update at a time, and returns
     * those rows, which already hold status 2.
     */
    public List<SecretMessageEntity> updateNotifyReadStatusHasRead(){
        List<SecretMessageEntity> result = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder().where(
                SecretMessageEntityDao.Properties.NotifyReadStatus.eq(1)
        ).list();
        if (!SDEmptyUtils.isEmpty(result)){
            for (int i = 0;i < result.size();i++){
                result.get(i).setNotifyReadStatus(2);
                mDaoManager.getSession().getSecretMessageEntityDao().update(result.get(i));
            }
        }
        return result;
    }

    /**
     * Also clears the read flag, so the row shows again in list queries whatever its destroy time,
     * and a later updateIsRead(true) starts a fresh timer.
     */
    public void updateMsgType(String msgId,int msgType){
        SecretMessageEntity messageEntity = getMsgById(msgId);
        if (messageEntity != null) {
            messageEntity.setMessageType(msgType);
            messageEntity.setIsRead(false);
            mDaoManager.getSession().getSecretMessageEntityDao().update(messageEntity);
        }
    }

    /**
     * A row is visible while it is unread, or while its destroy time is still in the future;
     * results come oldest first by timestamp.
     */
    public List<SecretMessageEntity> getMessageList(int sessionId){
        long currentTime = System.currentTimeMillis();
        WhereCondition validMsg = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .or(SecretMessageEntityDao.Properties.DestroyTime.gt(currentTime),SecretMessageEntityDao.Properties.IsRead.eq(false));

        List<SecretMessageEntity> msgList = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .where(SecretMessageEntityDao.Properties.SessionId.eq(sessionId),validMsg)
                .orderAsc(SecretMessageEntityDao.Properties.Timestamp)
                .list();
        return msgList;
    }

    /**
     * Uses the same visibility rule as getMessageList but sorts newest first and keeps one row.
     * Returns null when the session has no visible message.
     */
    public SecretMessageEntity getSessionLastMsg(int sessionId){
        long currentTime = System.currentTimeMillis();
        WhereCondition validMsg = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .or(SecretMessageEntityDao.Properties.DestroyTime.gt(currentTime),SecretMessageEntityDao.Properties.IsRead.eq(false));

        List<SecretMessageEntity> lastMsg = mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .where(SecretMessageEntityDao.Properties.SessionId.eq(sessionId),validMsg)
                .limit(1)
                .orderDesc(SecretMessageEntityDao.Properties.Timestamp)
                .list();

        if (SDEmptyUtils.isEmpty(lastMsg)){
            return null;
        }
        return lastMsg.get(0);
    }

    /**
     * Deletes synchronously and notifies no observer, unlike delMsgById.
     */
    public void removeSessionAllMsg(int sessionId){
        mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder()
                .where(SecretMessageEntityDao.Properties.SessionId.eq(sessionId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Counts unread rows from the given sender in the session by loading the full list and taking
     * its size.
     */
    public int getSendMsgUnreadCount(int sessionId,int sendId){
        return mDaoManager.getSession().getSecretMessageEntityDao().queryBuilder().where(
                SecretMessageEntityDao.Properties.SessionId.eq(sessionId),
                SecretMessageEntityDao.Properties.IsRead.eq(false),
                SecretMessageEntityDao.Properties.SenderId.eq(sendId)).list().size();
    }

    /**
     * Deletes synchronously and notifies message DB observers on the caller's thread, not the main
     * thread.
     */
    public void delMsgById(String msgId){
        mDaoManager.getSession().getSecretMessageEntityDao().deleteByKey(msgId);
        mObservable.notifyMsgDeleted();
    }
}
