/*
 * Builds the secret session list synchronously by pairing each stored session with its last
 * message in a SecretSessionBean. The beans keep the order in which UCSSecretChat.loadSessionList
 * returns the sessions.
 */
package com.welrozo.im.module.chat.secret.session.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.simba.base.BasePresenter;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.module.chat.secret.session.SecretSessionBean;
import com.welrozo.secret.chat.UCSSecretChat;
import com.welrozo.secret.chat.storage.db.entity.SecretChatSessionEntity;
import com.welrozo.secret.chat.storage.db.entity.SecretMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class SecretSessionPresenter extends BasePresenter<SecretSessionContract.SecretSessionView> implements SecretSessionContract.SecretSessionPresenter {


    public SecretSessionPresenter(LifecycleOwner owner, SecretSessionContract.SecretSessionView view) {
        super(owner, view);
    }

    @Override
    public List<SecretSessionBean> loadSessionList() {

        List<SecretChatSessionEntity> dataList = UCSSecretChat.loadSessionList();
        List<SecretSessionBean> result = new ArrayList<>();
        // When there are no sessions, the caller still gets an empty list rather than null.
        if (SDTextUtil.isEmptyList(dataList)) {
            return result;
        }
        for (SecretChatSessionEntity sessionEntity : dataList) {
            SecretSessionBean secretSessionBean = new SecretSessionBean();
            secretSessionBean.setSessionInfo(sessionEntity);
            // This runs one DAO query per session. The result may be null for a session without
            // messages, and the adapter then leaves the content and time lines empty.
            SecretMessageEntity messageEntity = UCSSecretChat.getSecretMessageDao().getSessionLastMsg((int) sessionEntity.getSessionId());
            secretSessionBean.setMessageEntity(messageEntity);
            result.add(secretSessionBean);

        }
        return result;
    }


}
