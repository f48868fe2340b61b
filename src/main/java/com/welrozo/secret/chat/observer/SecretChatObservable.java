/*
 * Keeps three groups of listeners and fans storage and send events out to them synchronously on
 * the calling thread. Session list observers and message DB observers live in string-keyed maps
 * that hold one observer per key, so registering under an existing key replaces the old one. Send
 * observers are grouped into sets under an int key, so several can share a key, and the same
 * instance is kept only once. Registering with an empty key or a null observer is silently
 * ignored, and destroy empties all three groups.
 */
package com.welrozo.secret.chat.observer;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArraySet;

import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.sdk.communication.course.bean.message.UCSMessageItem;
import com.welrozo.msg.message.bean.response.SendMessageResponse;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import java.util.HashMap;
import java.util.Iterator;

public class SecretChatObservable {

    private HashMap<String,ISessionListDBObserver> mSessionListDBObserverHashMap;
    private HashMap<String,IMsgDBObserver> mMsgDBObserverHashMap;
    /**
     * Holds a set of send observers per int key; notification walks the keys in ascending order
     * via keyAt.
     */
    private SparseArray<ArraySet<ISendSecretMsgObserver>> mISendSecretMsgObserverHashMap;

    public SecretChatObservable(){
        mSessionListDBObserverHashMap = new HashMap<>();
        mMsgDBObserverHashMap = new HashMap<>();
        mISendSecretMsgObserverHashMap = new SparseArray<>();
    }

    public boolean isExistSessionListDBObserverByKey(String key){return mSessionListDBObserverHashMap.containsKey(key);}

    public void registerSessionListDBObserver(String key,ISessionListDBObserver sessionListDBObserver){
        if (TextUtils.isEmpty(key) || sessionListDBObserver == null){
            return;
        }
        mSessionListDBObserverHashMap.put(key,sessionListDBObserver);
    }

    public void unregisterSessionListDBObserver(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }
        mSessionListDBObserverHashMap.remove(key);
    }

    /**
     * Calls insertOrUpdate on every registered session list observer, in HashMap iteration order,
     * which is not defined.
     */
    public void notifySessionChanged(){
        for (String key : mSessionListDBObserverHashMap.keySet()) {
            ISessionListDBObserver observer = mSessionListDBObserverHashMap.get(key);
            if (observer != null){
                observer.insertOrUpdate();
            }
        }
    }


    public boolean isExistMsgDBObserverByKey(String key){return mMsgDBObserverHashMap.containsKey(key);}

    public void registerMsgDBObserver(String key,IMsgDBObserver iMsgDBObserver){
        if (TextUtils.isEmpty(key) || iMsgDBObserver == null){
            return;
        }
        mMsgDBObserverHashMap.put(key,iMsgDBObserver);
    }

    public void unregisterMsgDBObserver(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }
        mMsgDBObserverHashMap.remove(key);
    }

    /**
     * Passes the same entity instance to every message DB observer.
     */
    public void notifyMsgChanged(SecretMessageEntity messageEntity){
        for (String key : mMsgDBObserverHashMap.keySet()) {
            IMsgDBObserver observer = mMsgDBObserverHashMap.get(key);
            if (observer != null){
                observer.insertOrUpdate(messageEntity);
            }
        }
    }

    /**
     * The module calls this once for each id in a read notification push; only the id is passed
     * on.
     */
    public void notifySendMsgRead(String msgId){
        for (String key : mMsgDBObserverHashMap.keySet()) {
            IMsgDBObserver observer = mMsgDBObserverHashMap.get(key);
            if (observer != null){
                observer.sendSecretMsgRead(msgId);
            }
        }
    }

    public void notifyMsgDeleted(){
        for (String key : mMsgDBObserverHashMap.keySet()) {
            IMsgDBObserver observer = mMsgDBObserverHashMap.get(key);
            if (observer != null){
                observer.msgDeleted();
            }
        }
    }

    /**
     * Reuses the set already stored under the key or creates a new one. The put is required when a
     * new set is created and harmless otherwise. Adding the same instance twice leaves one entry,
     * because ArraySet is a set.
     */
    public void registerSendSecretMsgObserver(int key,ISendSecretMsgObserver iSendSecretMsgObserver){
        if (iSendSecretMsgObserver == null){
            return;
        }
        ArraySet<ISendSecretMsgObserver> observerArraySet = mISendSecretMsgObserverHashMap.get(key);
        if (observerArraySet == null) {
            observerArraySet = new ArraySet<ISendSecretMsgObserver>();
        }
        observerArraySet.add(iSendSecretMsgObserver);
        mISendSecretMsgObserverHashMap.put(key,observerArraySet);
    }

    /**
     * Drops the whole set for the key, so every observer registered under it stops receiving
     * events; no single observer can be removed on its own.
     */
    public void unregisterSendSecretMsgObserver(int key){
        mISendSecretMsgObserverHashMap.remove(key);
    }

    /**
     * Ignored when the response or its result is null. Otherwise every observer in every key's set
     * receives the same response object.
     */
    public void notifySendSecretMsgChanged(SendMessageResponse<UCSMessageItem> sendMessageResponse){
        if (null == sendMessageResponse || sendMessageResponse.getResult() == null){
            return;
        }
        for (int i = 0;i < mISendSecretMsgObserverHashMap.size();i++) {
            int key = mISendSecretMsgObserverHashMap.keyAt(i);
            ArraySet<ISendSecretMsgObserver> observerArraySet = mISendSecretMsgObserverHashMap.get(key);
            if (observerArraySet != null) {
                Iterator<ISendSecretMsgObserver> iterator = observerArraySet.iterator();
                while (iterator.hasNext()) {
                    ISendSecretMsgObserver observer = iterator.next();
                    if (observer != null) {
                        observer.sendMessagesStatus(sendMessageResponse);
                    }
                }
            }
        }
    }

    /**
     * An empty message id is ignored. Otherwise each send observer gets the id and the read flag.
     */
    public void notifySendSecretMsgRead(String sMsgId, boolean bRead) {
        if (SDTextUtil.isEmpty(sMsgId)) {
            return;
        }
        for (int i = 0;i < mISendSecretMsgObserverHashMap.size();i++) {
            int key = mISendSecretMsgObserverHashMap.keyAt(i);
            ArraySet<ISendSecretMsgObserver> observerArraySet = mISendSecretMsgObserverHashMap.get(key);
            if (observerArraySet != null) {
                Iterator<ISendSecretMsgObserver> iterator = observerArraySet.iterator();
                while (iterator.hasNext()) {
                    ISendSecretMsgObserver observer = iterator.next();
                    if (observer != null) {
                        observer.readMessagesStatus(sMsgId, bRead);
                    }
                }
            }
        }
    }

    /**
     * Clears all registrations but keeps the containers, so observers can register again
     * afterwards.
     */
    public void destroy(){
        mSessionListDBObserverHashMap.clear();
        mMsgDBObserverHashMap.clear();
        mISendSecretMsgObserverHashMap.clear();
    }
}
