/*
 * Lists the user's contacts by nickname and opens a secret chat window with the chosen one. The
 * list comes from the static loadContacts, which ChooseToSendCardActivity also uses to fill its
 * own adapter. The picker finishes once the chat opens, so Back from the chat skips it.
 */
package com.welrozo.im.module.contacts.choose;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.simba.base.BaseListActivity;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.contacts.UCSContacts;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.List;

import cn.simba.activity.R;

/**
 * Picks a contact to start a secret chat with: the chosen one's chat window opens.
 */
public class ChooseToChatActivity extends BaseListActivity<UserInfoEntity> {

    public static void startThisActivity(Context context) {
        context.startActivity(new Intent(context, ChooseToChatActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_friend;
    }

    @Override
    protected String getText(UserInfoEntity item) {
        return item.getNickName();
    }

    @Override
    protected void onChoose(UserInfoEntity item) {
        // The session id of a secret chat is the contact's uid narrowed to int; the presenter
        // keeps only that id.
        SecretChatWindowActivity.startThisActivity(this, new ChatIntent((int) item.getUid(), 1));
        // Finishing here takes the picker off the back stack.
        finish();
    }

    @Override
    protected void initData() {
        loadContacts(mAdapter);
    }

    /**
     * Fills the list with the user's contacts from the server.
     */
    static void loadContacts(BaseQuickAdapter<UserInfoEntity, ?> adapter) {
        // Package-private and static, so both pickers can call it with their own adapter. The
        // callback holds only the adapter. On success the server's list replaces the adapter's
        // data; on failure the data stays as it was and the exception message shows as a toast.
        UCSContacts.loadContacts(new IResultReceiver<UCSResultBean<List<UserInfoEntity>>>() {
            @Override
            public void complete(UCSResultBean<List<UserInfoEntity>> result) {
                adapter.setNewData(result.getResult());
            }

            @Override
            public void onException(Throwable throwable) {
                SDToastUtils.showLongToast(throwable.getMessage());
            }
        });
    }
}
