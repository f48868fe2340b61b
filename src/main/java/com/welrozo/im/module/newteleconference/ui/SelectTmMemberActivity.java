/*
 * Builds a de-duplicated pick list in two rounds: the contacts loaded through UCSContacts, then
 * the used numbers that ConfHttpRequest reports as a UsedNumberBean event on the main thread. Both
 * rounds go through addRow, which appends to mRows, may pre-tick the row in mChosen and refreshes
 * the adapter. The history is requested only from the contacts callback, on success or failure, so
 * contact rows are added first and win a duplicate.
 */
package com.welrozo.im.module.newteleconference.ui;

import android.content.Intent;

import com.simba.base.BaseListActivity;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.SDToastUtils;
import com.simba.base.widget.HeaderView;
import com.welrozo.contacts.UCSContacts;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.module.contacts.bean.PhoneCallUserBean;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.UsedNumberBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.net.ConfHttpRequest;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.bean.UCSResultBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.simba.activity.R;

/**
 * Picks conference members from the user's contacts and the numbers used in earlier conferences;
 * a number or Simba ID already listed is not listed twice. A tap ticks or unticks a row, and the
 * header's done button returns the ticked ones as "choose_contacts_result_data".
 */
public class SelectTmMemberActivity extends BaseListActivity<PhoneCallUserBean> {

    /**
     * When true nothing is pre-ticked, so the list opens with no row ticked.
     */
    public static final String EXTRA_FOR_INVITE_NEW = "isForInviteNew";

    private final List<PhoneCallUserBean> mRows = new ArrayList<>();
    /**
     * Ticked rows in the order they were ticked or pre-ticked; the caller gets them back in this
     * order.
     */
    private final List<PhoneCallUserBean> mChosen = new ArrayList<>();

    @Override
    protected int getTitleRes() {
        return R.string.tm_choose_member;
    }

    @Override
    protected String getText(PhoneCallUserBean item) {
        // The tick box is only a text prefix, which is why onChoose refreshes the adapter.
        return (mChosen.contains(item) ? "☑ " : "☐ ") + item.getUserName() + "  " + item.getPhoneNumber();
    }

    @Override
    protected void onChoose(PhoneCallUserBean item) {
        // remove returns false when the row was not ticked, so one call toggles: a ticked row is
        // dropped and an unticked one is appended.
        if (!mChosen.remove(item)) {
            mChosen.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        ((HeaderView) findViewById(R.id.mHeaderView)).initShowView(true, false, true, false)
                .setHeaderRightText(R.string.remove_done)
                .setChildClickListener(new HeaderView.OnChildClickListener() {
                    @Override
                    public void onLeft() {
                        finish();
                    }

                    @Override
                    public void onRight1() {
                        Intent data = new Intent();
                        // Copied into an ArrayList, the type this extra takes, as a snapshot of
                        // the current choice.
                        data.putParcelableArrayListExtra("choose_contacts_result_data", new ArrayList<>(mChosen));
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onRight2() {
                    }
                });
    }

    @Override
    protected void initData() {
        mAdapter.setNewData(mRows);
        UCSContacts.loadContacts(new IResultReceiver<UCSResultBean<List<UserInfoEntity>>>() {
            @Override
            public void complete(UCSResultBean<List<UserInfoEntity>> result) {
                for (UserInfoEntity user : result.getResult()) {
                    addRow(new PhoneCallUserBean(user.getNickName(), user.getMobile(), user.getAvatar(), user.getUid()));
                }
                // Asked after the contacts, so a used number of a contact is left out.
                ConfHttpRequest.getInstance().getHistoryNumber();
            }

            @Override
            public void onException(Throwable throwable) {
                // A failed contact load is only reported; the used numbers are still requested.
                SDToastUtils.showLongToast(throwable.getMessage());
                ConfHttpRequest.getInstance().getHistoryNumber();
            }
        });
    }

    @Override
    protected void initListener() {
        SDEventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UsedNumberBean usedNumberBean) {
        if (usedNumberBean.getMembers() == null) {
            return;
        }
        for (NormalMemberBean member : usedNumberBean.getMembers()) {
            // An 8-digit number is a Simba ID.
            long userId = member.getMobile().length() == 8 ? SDTextUtil.stringToLong(member.getMobile()) : 0;
            // Other lengths get ID 0, which addRow treats as no ID: "12345678" becomes ID
            // 12345678, while an 11-digit mobile gets 0 and is matched by number only.
            addRow(new PhoneCallUserBean(member.getMemberName(), member.getMobile(), "", userId));
        }
    }

    /**
     * Skips a row with the same number or Simba ID as one listed; ticks it when it is among the
     * members chosen so far, unless inviting into a running conference.
     */
    private void addRow(PhoneCallUserBean row) {
        for (PhoneCallUserBean listed : mRows) {
            // The ID test is skipped for ID 0, so two rows without an ID are duplicates only when
            // their numbers are equal.
            if (listed.getPhoneNumber().equals(row.getPhoneNumber()) || (row.getUserId() != 0 && row.getUserId() == listed.getUserId())) {
                return;
            }
        }
        mRows.add(row);
        if (!getIntent().getBooleanExtra(EXTRA_FOR_INVITE_NEW, false)) {
            for (MemberStateBean chosen : TmCache.getInstance().getChooseTmPersonData()) {
                if ((row.getUserId() != 0 && chosen.getSimbaID() == row.getUserId()) || row.getPhoneNumber().equals(chosen.getMobile())) {
                    mChosen.add(row);
                    // Stops at the first match, so the row enters mChosen once even when several
                    // cached members match it.
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener; used-number answers arriving after this are
        // not received.
        SDEventManager.unregister(this);
    }
}
