/*
 * Lists the same contacts as ChooseToChatActivity, with the same loader. The caller hands in a
 * SendUserCardEvent naming the target session, which travels as a Serializable extra. On a choice
 * that event gets the contact's uid and nickname and is posted on the event bus, not returned as a
 * result.
 */
package com.welrozo.im.module.contacts.choose;

import android.app.Activity;
import android.content.Intent;

import com.simba.base.BaseListActivity;
import com.simba.base.eventbus.SDEventManager;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.module.contacts.event.SendUserCardEvent;

import cn.simba.activity.R;

/**
 * Picks the contact whose card goes into the session the event names; the event is posted with
 * the card.
 */
public class ChooseToSendCardActivity extends BaseListActivity<UserInfoEntity> {

    private static final String EXTRA_EVENT = "send_user_card_event";

    public static void startThisActivity(Activity activity, SendUserCardEvent event) {
        activity.startActivity(new Intent(activity, ChooseToSendCardActivity.class).putExtra(EXTRA_EVENT, event));
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_card;
    }

    @Override
    protected String getText(UserInfoEntity item) {
        return item.getNickName();
    }

    @Override
    protected void onChoose(UserInfoEntity item) {
        // Rebuilt from the intent's extras, so it is not the caller's own instance: the caller
        // only sees the card by receiving the posted event.
        SendUserCardEvent event = (SendUserCardEvent) getIntent().getSerializableExtra(EXTRA_EVENT);
        event.setCard(item.getUid(), item.getNickName());
        SDEventManager.post(event);
        finish();
    }

    @Override
    protected void initData() {
        // Shares the loader, so the card list and the chat list stay the same and show errors the
        // same way.
        ChooseToChatActivity.loadContacts(mAdapter);
    }
}
