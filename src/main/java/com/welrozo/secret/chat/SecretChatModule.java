/*
 * Plugs secret chat into the IM SDK's module framework. Pushes with main type 0 are routed by sub
 * type into the local secret message store, and send progress is handed to SecretChatService.
 * Every DAO, the observable, the task pool and the action wrapper come from one
 * SecretChatBeanManager created in doBuildModule, so the getters here read a null field until the
 * module has been built. Received messages are written through SecretMessageDao.insertMsg and then
 * acknowledged to the server. Read notifications update rows and fan out through
 * SecretChatObservable.
 */
package com.welrozo.secret.chat;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.simba.base.utils.UCSLogUtils;
import com.welrozo.im.sdk.AModule;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.im.sdk.communication.course.bean.message.UCSSecretMsgNotify;
import com.welrozo.im.sdk.communication.course.bean.message.UCSSecretMsgReadNotify;
import com.welrozo.im.sdk.communication.course.remote.function.im.message.gson.MessageJsonUtils;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.bean.response.BARMsgNotifyAckResponseBean;
import com.welrozo.secret.chat.manager.SecretChatBeanManager;
import com.welrozo.secret.chat.observer.SecretChatObservable;
import com.welrozo.secret.chat.storage.db.dao.SecretChatSessionDao;
import com.welrozo.secret.chat.storage.db.dao.SecretMessageDao;
import com.welrozo.secret.chat.storage.db.dao.UnreadCacheDao;
import com.welrozo.secret.chat.storage.db.manager.SecretChatDaoManager;
import com.welrozo.secret.chat.task.SecretMessageActionWrapper;
import com.welrozo.secret.chat.task.SecretMessagePool;
import com.welrozo.secret.chat.util.MsgTransferUtil;

/**
 * 阅后即焚IM模块，负责推送消息的收发。ActionWrapper的执行，以及实现与阅后即焚相关的业务逻辑。
 */
public class SecretChatModule extends AModule {

    /**
     * Owns the shared storage and observer objects. It is set once in doBuildModule and read by
     * every getter below.
     */
    private SecretChatBeanManager mIMBeanManager;

    @Override
    protected void doBuildModule() throws Exception {
        mIMBeanManager = new SecretChatBeanManager(this,mApplication);
    }

    public Application getApplication() {
        return mApplication;
    }

    @Override
    public void reset() {
    }

    public ConfigSharedPreferencesManager getConfigSharedPreferencesManager(){
        return mIMBeanManager.getConfigSharedPreferencesManager();
    }

    public SecretChatDaoManager getMessageDBManage() {
        return mIMBeanManager.getMessageDaoManager();
    }

    public SecretMessageDao getSecretMessageDao(){
        return mIMBeanManager.getSecretMessageDao();
    }

    public SecretChatSessionDao getSecretChatSessionDao(){
        return mIMBeanManager.getSecretChatSessionDao();
    }
    public UnreadCacheDao getUnreadCacheDao(){
        return mIMBeanManager.getUnreadCacheDao();
    }

    public SecretChatObservable getSecretChatObservable() {
        return mIMBeanManager.getSecretChatObservable();
    }

    @Override
    protected SecretMessagePool getTaskMarkPool() {
        return mIMBeanManager.getSecretMessagePool();
    }

    @Override
    protected SecretMessageActionWrapper getActionWrapper() {
        return mIMBeanManager.getSecretMessageActionWrapper();
    }

    /**
     * Any main/sub type pair other than the two below is ignored.
     */
    @Override
    public void pushModuleMessageHandler(int mainType,int subType,String content) {
        // mainType 0: secret chat; subType 8: received secret message, 9: read notification
        if (mainType == 0 && subType == 8) {
            onReceiveSecretMsg(content);
        }else if (mainType == 0 && subType == 9) {
            onSecretMsgNotify(content);
        }
    }

    /**
     * Parses the push into a UCSSecretMsgNotify, converts each message to a SecretMessageEntity
     * stamped with that message's own timestamp, and inserts it. Passing a null send response
     * means an already stored message is replaced without telling send observers. If parsing
     * yields null, both the inserts and the ack are skipped.
     */
    private void onReceiveSecretMsg(String content){
        UCSSecretMsgNotify impushMessageBA = MessageJsonUtils.fromJsonDeserializerUCSMessageItem(content,UCSSecretMsgNotify.class);
        if (impushMessageBA != null){
            for (int i =0;i <impushMessageBA.getMessages().size();i++){
                getSecretMessageDao().insertMsg(MsgTransferUtil.UCSMessageItem2SecretMsgItem(impushMessageBA.getMessages().get(i),impushMessageBA.getMessages().get(i).getTimestamp()),null);
            }
            // The ack reports the session and the begin/end timestamp range from the push. It is
            // issued as soon as the inserts are queued, not after they finish, and its result is
            // only logged.
            UCSSecretChat.bARMsgNotifyAck(null, impushMessageBA.getSessionId(), impushMessageBA.getSessionType(), impushMessageBA.getBeginTimestamp(), impushMessageBA.getEndTimestamp(), new IResultReceiver<BARMsgNotifyAckResponseBean>() {
                @Override
                public void complete(BARMsgNotifyAckResponseBean barMsgNotifyAckResponseBean) {
                    UCSLogUtils.d("bARMsgNotifyAck Result is ===="+barMsgNotifyAckResponseBean.getResult());
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Marks each listed message id as read, then notifies send observers (read = true) and message
     * DB observers, in list order.
     */
    private void onSecretMsgNotify(String content){
        Gson gson = new Gson();
        UCSSecretMsgReadNotify impushMessageReadNotify = gson.fromJson(content,UCSSecretMsgReadNotify.class);
        for (int i=0;i<impushMessageReadNotify.getMsgidList().size();i++){
            // Only the first read of a stored message starts its destroy timer. An id with no row
            // is skipped by updateIsRead, but observers are still notified for it.
            getSecretMessageDao().updateIsRead(impushMessageReadNotify.getMsgidList().get(i),true);
            getSecretChatObservable().notifySendSecretMsgRead(impushMessageReadNotify.getMsgidList().get(i),true);
            getSecretChatObservable().notifySendMsgRead(impushMessageReadNotify.getMsgidList().get(i));
        }
    }

    @Override
    protected boolean isReceivePushMessage() {
        return true;
    }

    @Override
    protected boolean isReceivePushSendMessageProgress() {
        return true;
    }

    /**
     * Parses the send progress JSON and forwards it to SecretChatService.AfterSendMsgInsertDb when
     * the response or its result is null, or when the send flag equals 32; other flags are
     * dropped. Any parse or service exception is caught and printed, so it never reaches the
     * caller.
     */
    @Override
    protected void pushSendMessageProgressHandler(String message) {
        try {
            SendMessageResponse<UCSMessageItem> sendMessageResponse = MessageJsonUtils.fromJsonDeserializerUCSMessageItem(message, new TypeToken<SendMessageResponse<UCSMessageItem>>(){}.getType());
            if (sendMessageResponse == null || sendMessageResponse.getResult() == null || sendMessageResponse.getResult().getSendFlag() == 32){
                UCSClient.getInstance().getService(SecretChatService.class).AfterSendMsgInsertDb(sendMessageResponse);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
