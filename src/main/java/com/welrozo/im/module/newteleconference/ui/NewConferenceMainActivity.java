/*
 * Runs the phone-conference screen: a member-selection fragment with a start button before a
 * conference, and mute, record and hang-up controls with a running timer once one is underway. The
 * launch mode in the intent decides which panel and fragment variant appear, and whether the
 * screen creates a conference at once or reattaches the conference socket. User actions go out
 * through the ConSocketRequest singleton, and results come back as EventBus events handled on the
 * main thread. Those handlers switch panels, update the shared TmCurrnetStateNew and TmCache
 * state, and close the screen when the conference ends.
 */
package com.welrozo.im.module.newteleconference.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.isimba.util.NetWorkUtils;
import cn.simba.activity.R;

import com.simba.base.BaseActivity;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.widget.HeaderView;
import com.tbruyelle.rxpermissions.SettingsCompat;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.StringResultBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.MeetingStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import com.welrozo.im.module.newteleconference.event.OtherEvent.CancelRemoveModeEvent;
import com.welrozo.im.module.newteleconference.event.OtherEvent.RecoveryTextStateEvent;
import com.welrozo.im.module.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import com.welrozo.im.module.newteleconference.manager.TmActivityUtil;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.manager.TmCurrnetStateNew;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;
import com.welrozo.im.module.newteleconference.ui.fragment.SelectMemberFragment;
import com.welrozo.im.module.newteleconference.ui.utils.DialogUtil;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.utils.ActivityUtil;
import com.welrozo.im.utils.CommonUtil;
import com.welrozo.im.utils.PermissionUtil;
import com.welrozo.im.utils.SharePrefs;
import com.welrozo.im.utils.TimeUtils;
import com.welrozo.im.widget.MyFloatView;
import com.welrozo.voip.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.easydarwin.easyclient.EasyclientConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event registration in initListener is paired with unregistration in onDestroy, so the handlers
 * below receive events only while the activity exists.
 */
public class NewConferenceMainActivity extends BaseActivity {

    @BindView(R.id.tv_record)
    TextView                tvRecord;
    @BindView(R.id.ll_calling_mic_press)
    LinearLayout            ll_calling_mic_off_press;
    @BindView(R.id.tv_mute)
    TextView                tvMute;
    @BindView(R.id.iv_start_conf)
    ImageView               iv_start_conf;
    @BindView(R.id.conf_start_layout)
    LinearLayout            conf_start_layout;
    @BindView(R.id.conf_control_layout)
    LinearLayout            conf_control_layout;
    @BindView(R.id.mHeaderView)
    HeaderView              mHeaderView;
    @BindView(R.id.conf_all_mute)
    LinearLayout            muteLayout;
    @BindView(R.id.conf_recoder)
    LinearLayout            recoderLayout;
    @BindView(R.id.ll_calling_hf_nromal)
    LinearLayout            ll_calling_hf_normal;
    @BindView(R.id.ll_calling_hf_press)
    LinearLayout            ll_calling_hf_press;
    @BindView(R.id.ll_calling_mic_normal)
    LinearLayout            ll_calling_mic_off_normal;
    @BindView(R.id.ll_calling_keyboard_icon)
    LinearLayout            ll_calling_keyboard_icon;

    /**
     * Rebuilt on each onCreate and onNewIntent. Which newInstance flags it gets depends on mode
     * and on whether a conference is already current.
     */
    private SelectMemberFragment selectMemberFragment;
    /**
     * Launch mode read from the "MODE" extra, one of FROMMAIN, FROMHISTORY, FROMNORMAL or
     * FROMMEETING; a missing extra falls back to FROMNORMAL.
     */
    private int mode;
    /**
     * Conference id from the "TMID" extra; only the FROMMEETING branch reads it.
     */
    private String tmId = "";
    public static final int FROMMAIN = 1, FROMHISTORY = 2, FROMNORMAL = 3, FROMMEETING = 4;
    boolean isCreating = false;
    /**
     * Set true when the server sends the control state and false when the conference ends or the
     * user confirms hang-up.
     */
    boolean isMeeting = false;
    /**
     * Holds the one-second header ticker so that a later setTime call and onDestroy can stop it.
     */
    private Disposable timeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        // Views must be bound before initComponentValue, because that method configures the header
        // and toggles the start and control layouts.
        ButterKnife.bind(this);
        initDatas();
        initComponentValue();
    }

    private void initDatas() {
        // Both extras are read again from the current intent, so onNewIntent must call setIntent
        // before this runs.
        mode = getIntent().getIntExtra("MODE", FROMNORMAL);
        tmId = getIntent().getStringExtra("TMID");
        // Only asks for contacts access when it is not yet granted. The screen goes on setting
        // itself up either way.
        if (!new PermissionUtil().selfPermissionGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
            new PermissionUtil().showCommonPermissionDialog(this, Manifest.permission.READ_CONTACTS);
        }
    }

    @Override
    public void initListener() {
        SDEventManager.register(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch intent and initDatas
        // would reread the old MODE and TMID.
        this.setIntent(intent);
        initDatas();
        // Runs the whole setup again, so the header listener and the member fragment are replaced
        // to match the new mode.
        initComponentValue();

    }

    protected void initComponentValue() {
        // The right header text opens the conference history. Branches below that show the control
        // panel hide it again through initShowView.
        mHeaderView.setHeaderLeftIcon(com.welrozo.voip.R.drawable.icon_back_bg).initShowView(true, false, true, false).setHeaderRightText(R.string.conference_history_conference).setChildClickListener(new HeaderView.OnChildClickListener() {
            @Override
            public void onLeft() {
                onBackPressed();
            }

            @Override
            public void onRight1() {
                startActivity(new Intent(NewConferenceMainActivity.this, HistoryConfActivity.class));
            }

            @Override
            public void onRight2() {

            }
        });
        // A mode value outside the four constants matches no case and leaves selectMemberFragment
        // as it was before the replace below.
        switch (mode) {
            case FROMMAIN:
                selectMemberFragment = new SelectMemberFragment().newInstance(true, true, true);
                // Starts a conference straight away from whatever TmCache already holds as
                // selected members.
                createConf();
                break;
            case FROMHISTORY:
                showCall();
                selectMemberFragment = new SelectMemberFragment().newInstance(true, true, false);
                break;
            case FROMMEETING:
                selectMemberFragment = new SelectMemberFragment().newInstance(true, true, true);
                checkConfID(tmId);
                showControl();
                mHeaderView.initShowView(true, false, false, false);
                break;
            // With no current conference id, only member selection is offered. Otherwise a
            // conference is still running, and the screen reattaches to it exactly as the
            // FROMMEETING branch does.
            case FROMNORMAL:
                TmActivityUtil.isMeeting(false);
                if (SDTextUtil.isEmpty(TmCurrnetStateNew.getInstance().getCurrentTmId())) {
                    selectMemberFragment = new SelectMemberFragment().newInstance(true, false, false);
                } else {
                    selectMemberFragment = new SelectMemberFragment().newInstance(true, true, true);
                    checkConfID(TmCurrnetStateNew.getInstance().getCurrentTmId());
                    showControl();
                    mHeaderView.initShowView(true, false, false, false);
                }
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_select_member, selectMemberFragment);
        // Unlike commit, this does not throw when the activity state has already been saved, which
        // can be the case when onNewIntent arrives. The transaction may be lost if the activity is
        // later restored from that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Reuses the socket if it already serves this conference id and only opens control. Otherwise
     * it closes the connection and reconnects for the given id. Socket errors are only logged, and
     * the control panel is shown in both cases.
     */
    private void checkConfID(String tmId) {
        mHeaderView.initShowView(true, false, false, false);
        try {
            if (!SDTextUtil.isEmpty(ConSocketRequest.getInstance().tmConfId) && ConSocketRequest.getInstance().tmConfId.equals(tmId)) {
                ConSocketRequest.getInstance().openControl();
            } else {
                ConSocketRequest.getInstance().closeConnection();
                ConSocketRequest.getInstance().reConnection(tmId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells other listeners to restore their text state after attaching to the conference.
        EventBus.getDefault().post(new RecoveryTextStateEvent());
        showControl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MeetingStateEvent event) {
        // A running conference sends the screen to its control panel. Otherwise the start panel
        // returns and the shared current-conference state is cleared.
        if (event.isMeeting()) {
            checkConfID(event.getConfID());
        } else {
            showCall();
            TmCurrnetStateNew.getInstance().stateClear();
        }
    }

    @OnClick(R.id.iv_start_conf)
    public void startConf(View view) {
        // The conference is created only when a network is present. CancelRemoveModeEvent is then
        // posted even when createConf returns early for too few members.
        if (checkNetwork()) {
            createConf();
            EventBus.getDefault().post(new CancelRemoveModeEvent());
        }
    }

    private boolean checkNetwork() {
        int netType = NetWorkUtils.netWorkAvailable(NewConferenceMainActivity.this);
        // A return value of 0 from netWorkAvailable is treated as no connection, and anything else
        // counts as online.
        if (netType == 0) {
            ToastUtils.display(getActivity(), R.string.conference_network_connection_failed_please_check_the_network);
            return false;
        }
        return true;
    }
    private void createConf() {
        List<NormalMemberBean> normalBeans = new ArrayList<>();
        List<MemberStateBean> allBeans_forStartTm = TmCache.getInstance().getListBeanForStartTm();//获取选中的参会人员
        // A list of exactly one entry is refused with a prompt to pick participants.
        if (allBeans_forStartTm.size() == 1) {
            ToastUtils.display(getActivity(), R.string.conference_please_select_participants);
            return;
        }
        for (MemberStateBean bean : allBeans_forStartTm) {
            // Only members with role 2 go into the invite list as name and phone pairs; entries
            // with other roles are left out.
            if (bean.getMemberRole() == 2) {
                normalBeans.add(new NormalMemberBean(bean.getMemberName(), bean.getConfPhoneNum()));
            }
        }

        String subject = "";

        try {
            // The subject is the user's nickname followed by up to two invitee names, joined by
            // "、". With no role-2 members, get(0) throws, the catch logs it, and the subject stays
            // empty.
            if (normalBeans.size() >= 2) {
                subject = UCSChat.getUserInfoEntity().getNickName() + "、" + normalBeans.get(0).getMemberName() + "、" + normalBeans.get(1).getMemberName();
            } else {
                subject = UCSChat.getUserInfoEntity().getNickName() + "、" + normalBeans.get(0).getMemberName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The subject is cut to its first 20 characters. For example, an 8-character nickname and
        // two 6-character names give 8+1+6+1+6 = 22 characters, which become 20.
        if (subject.length() > 20) {
            subject = subject.substring(0, 20);
        }

        String account = "";
        // A saved attend number for this uid is used as the account when one exists; otherwise the
        // uid itself, as a string, is used.
        if (!TextUtils.isEmpty(SharePrefs.getTmAttendNumber(UCSChat.getUid() + ""))) {
            account = SharePrefs.getTmAttendNumber(UCSChat.getUid() + "");
        } else {
            account = UCSChat.getUid() + "";
        }
        // The request only goes out here. The outcome arrives later as a
        // CreateOrReservedConfEvent.
        ConSocketRequest.getInstance().createConferenceNow(subject, account, 1, normalBeans);
        TmCurrnetStateNew.getInstance().setSubject(subject);
        isCreating = true;
    }

    @OnClick({R.id.ll_calling_mic_normal, R.id.ll_calling_mic_press})
    public void onMicOffClick(View view) {
        // Tapping the normal view mutes everyone with muteAll(1) and flips to the pressed view.
        // Tapping the pressed view unmutes with muteAll(0) and flips back. A local notice is
        // posted to the member list in both cases.
        if (view.getId() == R.id.ll_calling_mic_normal) {
            ConSocketRequest.getInstance().muteAll(1);
            tvMute.setText(R.string.conference_cancel_banned_speaking);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(getActivity().getString(R.string.conference_you_have_banned_speaking), "", 3, 0, "")));
            onFlipAnim(ll_calling_mic_off_normal, ll_calling_mic_off_press);
        } else {
            ConSocketRequest.getInstance().muteAll(0);
            tvMute.setText(R.string.conference_banned_speaking);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(getActivity().getString(R.string.conference_you_have_cancel_banned_speaking), "", 3, 0, "")));
            onFlipAnim(ll_calling_mic_off_press, ll_calling_mic_off_normal);
        }
    }

    @OnClick(R.id.iv_calling_over)
    public void onConfOverClick(View view) {
        // Hang-up waits for confirmation. The confirm action only sends ConfOver and does not
        // finish the screen; closing is left to the end-state events handled below.
        DialogUtil.showCancelOrOkDialog(NewConferenceMainActivity.this, getActivity().getString(R.string.conference_prompt), getActivity().getString(R.string.conference_ended_the_meeting), v -> {
            ConSocketRequest.getInstance().ConfOver();
            ToastUtils.display(this, R.string.conference_exiting);
            isMeeting = false;
            // After sending, a missing network only earns a centered notice. isMeeting has already
            // been cleared by then.
            if (!NetWorkUtils.isAvailable(UCSChatApplication.mContext)) {
                ToastUtils.displayInMid(getActivity(), R.string.conference_the_network_is_disconnected_please_check);
            }
        }).show();
    }

    @OnClick({R.id.ll_calling_hf_press, R.id.ll_calling_hf_nromal})
    public void onRecordClick(View view) {
        // Works like the mute toggle: recordConf(1) starts recording from the normal view and
        // recordConf(0) pauses it from the pressed view. Each tap also changes the label and flips
        // the two views.
        if (view.getId() == R.id.ll_calling_hf_nromal) {
            ConSocketRequest.getInstance().recordConf(1);
            tvRecord.setText(R.string.conference_pause_conference_recording);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(getActivity().getString(R.string.conference_you_hava_started_recording_the_meeting), "", 3, 0, "")));
            onFlipAnim(ll_calling_hf_normal, ll_calling_hf_press);
        } else {
            ConSocketRequest.getInstance().recordConf(0);
            tvRecord.setText(R.string.conference_conference_recording);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(getActivity().getString(R.string.conference_you_hava_paused_the_recording_of_the_meeting), "", 3, 0, "")));
            onFlipAnim(ll_calling_hf_press, ll_calling_hf_normal);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateOrReservedConfEvent event) {
        // Code "200" means the conference was created. The new id and state 2 are stored,
        // TmCache's text state is cleared, and the socket reconnects for the new id.
        if (event.getMsgCode().equals("200")) {
            showControl();
            TmCache.getInstance().clear_Lst_bean_textState();
            // Appending "" turns the event's id into the String that the shared state stores.
            TmCurrnetStateNew.getInstance().setCurrentTmId(event.getConfID() + "");
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(2);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), getActivity().getString(R.string.conference_convene_meeting_successfully_and_inviting_participant), "", 3, "")));
            mHeaderView.initShowView(true, false, false, false).setHeaderTitleText(R.string.conference_convene_meeting);
            try {
                ConSocketRequest.getInstance().reConnection(TmCurrnetStateNew.getInstance().getCurrentTmId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String msg;
            // On any failure the shared conference state is cleared before the message is chosen,
            // so a later FROMNORMAL launch sees no current conference.
            TmCurrnetStateNew.getInstance().stateClear();
            if (event.getMsgCode().equals("302")) {
                msg = getActivity().getString(R.string.conference_the_user_information_is_abnormal_please_try_login_again);
            } else if (event.getMsgCode().equals("353")) {//余额不足
                msg = event.getMsg();
            } else if (event.getMsgCode().equals("430") || event.getMsgCode().equals("201")) {
                msg = getActivity().getString(R.string.conference_the_server_is_busy_please_try_again_later);
            } else {
                msg = event.getMsg();
            }

            // Only code "353" gets the two-button dialog, whose second button opens the
            // audio-conference guide page in a web view.
            if (event.getMsgCode().equals("353")) {//余额不足特殊处理
                DialogUtil.showNoMoneyDialog(NewConferenceMainActivity.this, getActivity().getString(R.string.conference_prompt), msg, getActivity().getString(R.string.conference_i_got_it), getActivity().getString(R.string.conference_read_more), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toWebViewActivity(NewConferenceMainActivity.this, UCSConfig.getConfigSharedPreferencesManager().getgetAudioConferenceGuideUrl(getActivity()));
                    }
                }).show();
            } else {
                DialogUtil.showOkDialog(NewConferenceMainActivity.this, getActivity().getString(R.string.conference_prompt), msg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterConfControlEvent event) {
        // Syncs the toggles to the server's reported state without the flip animation: 1 means
        // muted or recording, and any other value means off.
        isMeeting = true;
        int mute = event.getMute();
        int recordStatus = event.getRecordStatus();

        if (mute == 1) {
            ll_calling_mic_off_press.setVisibility(View.VISIBLE);
            ll_calling_mic_off_normal.setVisibility(View.GONE);
            tvMute.setText(R.string.conference_cancel_banned_speaking);
        } else {
            ll_calling_mic_off_press.setVisibility(View.GONE);
            ll_calling_mic_off_normal.setVisibility(View.VISIBLE);
            tvMute.setText(R.string.conference_banned_speaking);
        }

        if (recordStatus == 1) {
            tvRecord.setText(R.string.conference_pause_conference_recording);
            ll_calling_hf_normal.setVisibility(View.GONE);
            ll_calling_hf_press.setVisibility(View.VISIBLE);
        } else {
            tvRecord.setText(R.string.conference_conference_recording);
            ll_calling_hf_normal.setVisibility(View.VISIBLE);
            ll_calling_hf_press.setVisibility(View.GONE);
        }

        // The timer starts from the enter time of the first member with role 1. If no member has
        // that role, no timer starts.
        for (MemberStateBean bean : event.getMembers()) {
            if (bean.getMemberRole() == 1) {
                setTime(bean.getEnterTime());
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TmTimeEvent event) {
        setTime(event.getTime());
    }

    /**
     * Code "307" means the conference is over. The socket is closed, the shared state and all
     * three TmCache member lists are cleared, and the screen finishes at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringResultBean event) {
        if (event.getMsgCode().equals("307")) {
            ToastUtils.displayInMid(getActivity(), R.string.conference_the_meeting_has_ended_and_is_exiting_now);
            ConSocketRequest.getInstance().closeConnection();
            TmCurrnetStateNew.getInstance().stateClear();

            TmCache.getInstance().clearAllBean();
            TmCache.getInstance().clear_Lst_bean_textState();
            TmCache.getInstance().getLst_bean_forCurrentState().clear();

            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConferenceStateEvent event) {
        // The six listed state codes end the conference; any other code is ignored here.
        switch (event.getConferenceState()) {
            //会议结束类状态,退出页面
            case 4:
            case 21:
            case 30:
            case 42:
            case 43:
            case 46:
                mHeaderView.setHeaderTitleText(R.string.conference_the_meeting_has_ended_and_is_exiting_now);
                TmCurrnetStateNew.getInstance().stateClear();
                // The 3-second delay leaves the ending message visible in the header before the
                // screen closes.
                finishAfter3Sec();
                isMeeting = false;
                break;
            default:
                break;
        }
    }

    private void toastRequestFailedAfter15Sec() {
        Observable.timer(15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                ToastUtils.displayInMid(getActivity(), R.string.conference_network_request_failed_please_try_again_later);
            }
        });
    }

    private void finishAfter3Sec() {
        // The timer emits once after 3 seconds and calls finish on the main thread.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                finish();
            }
        });
    }


    private void setTime(long enterTime) {
        // An enter time of 0 is skipped entirely, so the mute and record panels stay as they were
        // and no ticker starts.
        if (enterTime != 0) {
            recoderLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.VISIBLE);

            long tempTime;

            tempTime = (System.currentTimeMillis() - enterTime) / 1000;

            // When enterTime lies at least a second in the future, the count starts from now and
            // so shows 0 at first. Otherwise it counts from enterTime itself.
            if (tempTime < 0) {
                tempTime = System.currentTimeMillis();
            } else {
                tempTime = enterTime;
            }

            long finalTempTime = tempTime;
            // This ticks once a second on the main thread, replacing the ticker of an earlier call,
            // until onDestroy. For example, an enterTime 90 s in the past shows about 91 s on the
            // first tick. The header null check covers ticks that arrive after views are gone.
            if (timeDisposable != null) {
                timeDisposable.dispose();
            }
            timeDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (mHeaderView != null) {
                        mHeaderView.setHeaderTitleText(getActivity().getString(R.string.conference_the_meeting_is_going_now) + CommonUtil.formatCallingTimeStr((System.currentTimeMillis() - finalTempTime) / 1000));
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating window is used only while the shared conference state is 3. It needs
        // overlay permission and a current conference id.
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3) {
            boolean isGranted = SettingsCompat.canDrawOverlays(getActivity());
            if (isGranted) {
                if (!SDTextUtil.isEmpty(TmCurrnetStateNew.getInstance().getCurrentTmId())) {
                    MyFloatView.createView(TmCurrnetStateNew.getInstance().getCurrentTmId());
                }
            }
            // The external listener learns the overlay permission result whenever the state is 3,
            // whether or not permission was granted.
            if (EasyclientConfig.getInstance().getConferenceStateListener() != null) {
                EasyclientConfig.getInstance().getConferenceStateListener().windowPermisson(isGranted);
            }
        }
    }

    @Override
    protected void onResume() {
        SettingsCompat.canDrawOverlays(getActivity());
        // Coming back to the screen removes any floating window created in onPause.
        MyFloatView.destroyView();
        super.onResume();
    }

    /**
     * First rotates the hidden view from 0° to 90° about its Y axis, which turns it edge-on. When
     * that ends, the view is hidden and the second view rotates from -90° to 0° and is made
     * visible, so the two look like one card flipping. Both animators use the default duration.
     */
    private void onFlipAnim(final LinearLayout ll_hide, final LinearLayout ll_visible) {
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(ll_hide, "rotationY", 0, 90);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_visible, "rotationY", -90, 0);
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_hide.setVisibility(View.GONE);
                oa2.start();
                ll_visible.setVisibility(View.VISIBLE);
            }
        });
        oa1.start();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public String getPageRecordTag() {
        return "电话会议";
    }

    /**
     * Shows the start panel and hides the control panel; showControl does the reverse, so only one
     * of the two is visible at a time.
     */
    public void showCall() {
        conf_control_layout.setVisibility(View.GONE);
        conf_start_layout.setVisibility(View.VISIBLE);
    }

    public void showControl() {
        conf_start_layout.setVisibility(View.GONE);
        conf_control_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SDEventManager.unregister(this);
        // Stops the header ticker so that it no longer fires into this activity once it is
        // destroyed.
        if (timeDisposable != null) {
            timeDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_conference_main;
    }
}
