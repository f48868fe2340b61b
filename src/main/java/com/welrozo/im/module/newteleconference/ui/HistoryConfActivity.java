/*
 * Lists the user's ended conferences and lets one be convened again. Each step sends a request
 * whose answer arrives over EventBus. initData asks for the list, onChoose asks for one
 * conference's detail, and the detail dialog's confirm hands the members to TmCache. The
 * EnterConfMainEvent that follows opens the conference screen. The registration made in
 * initListener and removed in onDestroy bounds the period in which these answers are received.
 */
package com.welrozo.im.module.newteleconference.ui;

import com.simba.base.BaseListActivity;
import com.simba.base.eventbus.SDEventManager;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import com.welrozo.im.module.newteleconference.event.DialogEvent.EnterConfMainEvent;
import com.welrozo.im.module.newteleconference.manager.TmActivityUtil;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.net.ConfHttpRequest;
import com.welrozo.im.module.newteleconference.ui.utils.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.simba.activity.R;

/**
 * The user's ended conferences, newest first. A tap shows one's detail, from where it can be
 * convened again with the same members: the conference screen then opens in FROMHISTORY mode.
 */
public class HistoryConfActivity extends BaseListActivity<HistoryConfBean.HistoryConf> {

    /**
     * Only page 1 is requested, with this many entries, so the list never grows past one page.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    protected int getTitleRes() {
        return R.string.conference_history_conference;
    }

    @Override
    protected String getText(HistoryConfBean.HistoryConf item) {
        // Gives a two-line row, with the subject above the start time, both as the server sent
        // them.
        return item.getSubject() + "\n" + item.getStartTime();
    }

    @Override
    protected void onChoose(HistoryConfBean.HistoryConf item) {
        ConfHttpRequest.getInstance().getHistoryDetail(item.getConid());
    }

    @Override
    protected void initData() {
        // Asks for page 1 of PAGE_SIZE entries. The answer comes back later as the HistoryConfBean
        // event below.
        ConfHttpRequest.getInstance().getHistoryConferences(null, null, null, 1, PAGE_SIZE);
    }

    @Override
    protected void initListener() {
        // Answers posted while the activity is not registered do not reach it; unregistering in
        // onDestroy stops them reaching a destroyed activity.
        SDEventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryConfBean historyConfBean) {
        mAdapter.setNewData(historyConfBean.getList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryConfDetailBean detail) {
        StringBuilder members = new StringBuilder();
        // Gives one line per member; for example, name A with mobile 100 gives "A  100" followed
        // by a line break.
        for (NormalMemberBean member : detail.getMembers()) {
            members.append(member.getMemberName()).append("  ").append(member.getMobile()).append('\n');
        }
        // The confirm button passes the members and the user's nickname to TmCache, and the
        // conference screen opens only when EnterConfMainEvent arrives.
        DialogUtil.showCustomDialog(this, detail.getSubject(), members.toString(), getString(R.string.cancel),
                getString(R.string.tm_convene_again),
                null, v -> TmCache.getInstance().getFromHistory(detail.getMembers(), UCSChat.getUserInfoEntity().getNickName())).show();
    }

    /**
     * The members are in TmCache now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterConfMainEvent event) {
        // No conference id is passed, since the convened conference does not exist yet.
        TmActivityUtil.toNewConferenceMainActivity(this, NewConferenceMainActivity.FROMHISTORY, null);
        // Finishing removes this list from the back stack, so leaving the conference screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDEventManager.unregister(this);
    }
}
