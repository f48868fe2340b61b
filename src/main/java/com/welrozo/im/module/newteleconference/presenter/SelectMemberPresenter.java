/*
 * Turns long-socket conference events and member-selection events into updates of a
 * SelectMemberView, shared TmCache entries and outgoing add-member requests. handleWebSocketEvent
 * dispatches on the event subtype. Member state changes feed the status log and the member list,
 * and conference state changes update TmCurrnetStateNew and the EasyclientConfig listener.
 * Entering control triggers completeInfo, which fills in avatars, IDs and bound mobiles through
 * two account lookups zipped together. handleSelectEvent and checkChooseBindInfo work on the
 * chosen members: they collect numeric IDs and, depending on the flag and the conference state,
 * send members through ConSocketRequest before showing bind info.
 */
package com.welrozo.im.module.newteleconference.presenter;

import android.annotation.SuppressLint;

import cn.simba.activity.R;

import com.simba.base.utils.SDStringUtils;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.account.UCSAccount;
import com.welrozo.account.bean.user.GetUserRegisterInfosResponse;
import com.welrozo.account.bean.user.UserBindingInfosResponse;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.LongSocketBaseEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.WrongNumEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.ChangeCallNum;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectBaseEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectMemberAfterEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectMemberStartEvent;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.manager.TmCurrnetStateNew;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;
import com.welrozo.im.module.newteleconference.view.SelectMemberView;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserBindingInfo;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserBindingInfosResponse;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserRegisterInfo;
import com.welrozo.im.sdk.communication.course.bean.account.response.user.UCSUserRegisterInfoResponse;
import com.welrozo.im.sdk.utils.UCSTextUtils;
import com.welrozo.im.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.easydarwin.easyclient.EasyclientConfig;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields of its own; all state it reads or writes lives in the TmCache and
 * TmCurrnetStateNew singletons and in mView inherited from AbsPresenter.
 */
public class SelectMemberPresenter extends AbsPresenter<SelectMemberView> {

    /**
     * Dispatches on the concrete event type through exclusive branches; an event of any other
     * subtype falls through and is ignored.
     */
    public void handleWebSocketEvent(LongSocketBaseEvent event){
        if (event instanceof MemberStateEvent){
            MemberStateEvent memberStateEvent = (MemberStateEvent) event;
            final MemberStateBean member = memberStateEvent.getData();
            // Stamps the incoming bean with the current time before any branch reads it, so both
            // the logged text and the member list show when the update was handled.
            member.setTime(TimeUtils.getNowOnlyTimeStr());

            // For a role-2 member entering state 1, a log line is added only if TmCache's previous
            // state for that member was not 4, 5 or 6. In that case a fresh bean carrying just
            // time, name, mobile, role and avatar is logged and cached instead of the incoming
            // one.
            if (member.getSubscriberState() == 1 && member.getMemberRole() == 2){
                int oldSubscriberState = TmCache.getInstance().findBeforeState(member);
                if (oldSubscriberState != 4 && oldSubscriberState != 5 && oldSubscriberState != 6){
                    MemberStateBean markText = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), member.getMemberName(), member.getMobile(),
                            member.getMemberRole(), member.getAvatar());
                    markText.setSubscriberState(member.getSubscriberState());
                    mView.addStateText(markText);
                    TmCache.getInstance().updateTempCurrentMemberStatusInfo(markText);
                }
            }else if (member.getMemberRole() != 1 && member.getSubscriberState() != 4 && member.getSubscriberState() != 5
                    && member.getSubscriberState() != 6){
                // Reached for any other member whose role is not 1 and whose state is not 4, 5 or
                // 6. For example, role 2 in state 3 is logged as received, while a role-1 member
                // never reaches the log through either branch.
                mView.addStateText(member);
                TmCache.getInstance().updateTempCurrentMemberStatusInfo(member);
            }

            if (member.getMemberRole() == 1 && member.getSubscriberState() == 1){
                // A role-1 member reaching state 1 posts its enter time on the EventBus as a
                // TmTimeEvent, independently of the logging above.
                EventBus.getDefault().post(new TmTimeEvent(member.getEnterTime()));
            }

            // Every member except role 3 is pushed into the member list, including those skipped
            // by the log checks.
            if (memberStateEvent.getData().getMemberRole() != 3){
                mView.updateMemberState(member);
            }
        }else if (event instanceof ConferenceStateEvent){
            ConferenceStateEvent conferenceStateEvent = (ConferenceStateEvent) event;
            int conferenceState = conferenceStateEvent.getConferenceState();
            // Starts empty; only the six listed state codes set a message, and any other code
            // leaves it empty so nothing is toasted or logged.
            String currentStateMessage = "";
            // The new state is stored before the external listener is called, so the listener
            // receives the value just read back from TmCurrnetStateNew.
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(conferenceStateEvent.getConferenceState());
            if (EasyclientConfig.getInstance().getConferenceStateListener() != null){
                EasyclientConfig.getInstance().getConferenceStateListener().conferenceState(
                        TmCurrnetStateNew.getInstance().getCurrentConferenceState());
            }
            //处理会议状态
            if (conferenceState == 21) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.meeting_start_failure);
            }else if (conferenceState == 4) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.ending_meeting);
            }else if (conferenceState == 42) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.host_can_not_connection);
            }else if (conferenceState == 43) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.you_has_hang_out);
            }else if (conferenceState == 46) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.server_exception);
            }else if (conferenceState == 35) {
                currentStateMessage = UCSChatApplication.mContext.getString(R.string.no_more_money);
            }

            // A matched state is both toasted and logged as a role-3 bean with the message in the
            // name field and empty mobile and avatar.
            if (!currentStateMessage.equals("")){
                mView.toastText(currentStateMessage);
                mView.addStateText(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), currentStateMessage, "", 3,""));
            }
        }else if (event instanceof EnterConfControlEvent){
            // Resets the log view and adds the hint line before the member list is refreshed by
            // completeInfo.
            mView.recoveryTextState();
            mView.addStateText(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), UCSChatApplication.mContext.getString(R.string.you_can_add_person_in_meeting),"",3,""));
            // The state is saved first because the wait-dialog check below reads it back from
            // TmCurrnetStateNew.
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(((EnterConfControlEvent) event).getConferenceState());
            EnterConfControlEvent enterEvent = (EnterConfControlEvent) event;
            // The lookup chain inside completeInfo is subscribed on the io scheduler, so the check
            // below may run before it fills in SimbaIDs for phone members. It does see the
            // confPhoneNum and 8-character SimbaIDs that the synchronous loop has already set.
            completeInfo(enterEvent.getMembers());
            // Only in state 2, the first role-1 member decides: the dialog is shown with the
            // access number unless that member's conference number equals its SimbaID or it is
            // already in state 1. Later role-1 members are never checked.
            if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 2){
                for (MemberStateBean member : enterEvent.getMembers()){
                    if (member.getMemberRole() != 1){
                        continue;
                    }
                    // An 8-character mobile that isPhoneNum rejects, say 12345678, gets SimbaID
                    // 12345678 in completeInfo, so the two strings match and no dialog is shown.
                    if (member.getConfPhoneNum().equals(String.valueOf(member.getSimbaID())))  break;
                    if (member.getSubscriberState() == 1)  break;
                    mView.showWaitDialog(enterEvent.getAccessNumber());
                    break;
                }
            }
        }else if (event instanceof WrongNumEvent){
            // Each listed number is shown in the member list as a role-2 bean in state 8, built
            // only from name and mobile; nothing is logged or cached.
            for(NormalMemberBean bean:((WrongNumEvent) event).getMembers()){
                MemberStateBean memberStateBean = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), bean.getMemberName(),
                        bean.getMobile(),2,"");
                memberStateBean.setSubscriberState(8);
                mView.updateMemberState(memberStateBean);
            }
        }
    }

    /**
     * Sorts each bean's mobile into phone numbers and 8-character IDs, then looks both groups up
     * remotely. It writes avatars, SimbaIDs, names and bound mobiles back into the same beans
     * before caching and displaying the list. Mobiles that are neither get only their
     * confPhoneNum. The returned Disposable is not kept, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    private void completeInfo(List<MemberStateBean> members){
        final List<MemberStateBean> list = members;
        ArrayList<Integer> number = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        for (MemberStateBean bean : list){
            String numOrPhone = bean.getMobile();
            // confPhoneNum is set for every bean before and regardless of the lookups.
            bean.setConfPhoneNum(numOrPhone);
            boolean isPhone = SDStringUtils.isPhoneNum(numOrPhone);
            if (isPhone) {
                // 通过手机号获取Simba号码
                phones.add(numOrPhone);
                // Phone beans take their bound mobile from the number itself; their SimbaID comes
                // only from the register lookup.
                bean.setBindMobile(SDTextUtil.stringToLong(numOrPhone));
            } else {
                // A mobile of exactly 8 characters is taken as a SimbaID and also queued, as an
                // int, for the binding lookup.
                if (numOrPhone.length() == 8) {
                    number.add(SDTextUtil.stringToInt(numOrPhone));
                    bean.setSimbaID(SDTextUtil.stringToLong(numOrPhone));
                }
            }
        }
        // Both lookup sources always emit exactly one list and then complete, with an empty list
        // on failure, so zip fires once. It runs only after the loop above has filled both lists.
        // The timeout covers the whole chain; it and any other error are only printed.
        Observable.zip(getRegisterInfo(phones), getBindPhone(number),
                (registerInfos, bindingInfos) -> {
                    // Runs once both lookups have emitted; the beans in list are changed in place
                    // and the same list object is returned.
                    for (MemberStateBean member : list){
                        final boolean isPhone = SDStringUtils.isPhoneNum(member.getMobile());
                        if (isPhone) {
                            // The first register entry with the same mobile wins; a member name
                            // already set is kept, and only a missing one is replaced by the
                            // nickname.
                            for (UCSUserRegisterInfo user: registerInfos) {
                                if (member.getMobile().equals(user.getMobile())) {
                                    member.setAvatar(user.getAvatar());
                                    member.setSimbaID(user.getUserNumber());
                                    if (SDTextUtil.isEmpty(member.getMemberName())){
                                        member.setMemberName(user.getNickName());
                                    }
                                    break;
                                }
                            }
                        }else {
                            if (member.getMobile().length() == 8) {
                                for (UCSUserBindingInfo binding : bindingInfos) {
                                    if (member.getMobile().equals(String.valueOf(binding.getUserNumber()))) {
                                        // The bound mobile is passed through replacePhoneNum
                                        // before conversion, so a formatted value still reduces to
                                        // digits.
                                        member.setBindMobile(SDTextUtil.stringToLong(replacePhoneNum(binding.getMobile())));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    return list;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(30, TimeUnit.SECONDS)
                .subscribe(lst_beans -> {
                    // Caches the completed list as the current-state list and refreshes the view
                    // on the main thread.
                    TmCache.getInstance().setLst_bean_forCurrentState(lst_beans);
                    mView.updateMemberStates(lst_beans);
                }, Throwable::printStackTrace);
    }

    /**
     * Strips every non-digit and keeps at most the last 11 digits. For example, "+00
     * 123-4567-8901" becomes 0012345678901 (13 digits), trimmed to 12345678901. Input that
     * SDTextUtil.isEmpty flags returns an empty string before any matching.
     */
    private String replacePhoneNum(String mobile){
        if (SDTextUtil.isEmpty(mobile)){
            return "";
        }
        final String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(mobile);
        String replace = m.replaceAll("").trim();
        int replaceLength = replace.length();
        if (replaceLength>11){
            replace = replace.substring(replaceLength-11, replaceLength);
        }
        return replace;
    }

    /**
     * Turns the callback of UCSAccount.getUserRegisterInfos into an Observable. The lookup starts
     * only when subscribed, since it runs inside create. A successful result is cast to
     * UCSUserRegisterInfoResponse, and its inner list becomes the emitted value.
     */
    private Observable<ArrayList<UCSUserRegisterInfo>> getRegisterInfo(ArrayList<String> phones){
        return Observable.create(emitter -> {
            UCSAccount.getUserRegisterInfos(null, phones, new IResultReceiver<GetUserRegisterInfosResponse>() {

                @Override
                public void complete(GetUserRegisterInfosResponse response) {
                    ArrayList<UCSUserRegisterInfo> infos = new ArrayList<>();
                    if (response != null && response.isSuccess() && response.getResult() != null) {
                        infos = ((UCSUserRegisterInfoResponse) response.getResult()).getResult();
                    }
                    emitter.onNext(infos);
                    emitter.onComplete();
                }

                @Override
                public void onException(Throwable exception) {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Same shape as getRegisterInfo, for binding infos keyed by the integer SimbaIDs collected in
     * completeInfo.
     */
    private Observable<ArrayList<UCSUserBindingInfo>> getBindPhone(ArrayList<Integer> userNumber){
        return Observable.create(emitter -> UCSAccount.getUserBindingInfos(null, userNumber, new IResultReceiver<UserBindingInfosResponse>() {
            @Override
            public void complete(UserBindingInfosResponse response) {
                ArrayList<UCSUserBindingInfo> infos = new ArrayList<>();
                if (response != null && response.isSuccess() && response.getResult() != null) {
                    infos = ((UCSUserBindingInfosResponse) response.getResult()).getResult();
                }
                emitter.onNext(infos);
                emitter.onComplete();
            }

            @Override
            public void onException(Throwable exception) {
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }
        }));
    }

    /**
     * SelectMemberStartEvent gives the view its own copy of TmCache's start list rather than the
     * cached list object. SelectMemberAfterEvent pushes the new choices to the running conference
     * before telling the view. ChangeCallNum forwards the number and position to the view.
     */
    public void handleSelectEvent(SelectBaseEvent selectBaseEvent){
        if (selectBaseEvent instanceof SelectMemberStartEvent){
            List<MemberStateBean> startBeans = new ArrayList<>(TmCache.getInstance().getListBeanForStartTm());
            mView.addPerson(startBeans);
        }else if (selectBaseEvent instanceof SelectMemberAfterEvent){
            addNewMemberToTm();
            mView.addMemberAfterStart();
        }else if (selectBaseEvent instanceof ChangeCallNum){
            ChangeCallNum changeCallNum = (ChangeCallNum) selectBaseEvent;
            mView.changeConfPhone(changeCallNum.getNum(), changeCallNum.getPosition());
        }
    }

    /**
     * Passes the current choices with the flag set, which allows checkChooseBindInfo to send
     * add-member requests.
     */
    private void addNewMemberToTm(){
        List<MemberStateBean> chooseBeans = TmCache.getInstance().getChooseTmPersonData();
        checkChooseBindInfo(chooseBeans, true);   //通话建立后有新增成员
    }

    /**
     * Shows loading, collects SimbaIDs from the choices, then takes one of three paths. It hides
     * loading and returns in state 3 for a lone 66592510. With no IDs, it shows bind info and, if
     * the flag is set, sends every choice. With IDs, it shows bind info and, in state 3 with the
     * flag set, sends new members.
     */
    public void checkChooseBindInfo(List<MemberStateBean> choices, final boolean isTmBuildedAndAdd2Choice) {
        mView.showLoading();
        // list is a new list object, but it holds the same beans as choices, so the setters below
        // also change the caller's beans.
        final List<MemberStateBean> list = new ArrayList<>(choices);
        final List<Integer> numbers = new ArrayList<>(); // 保存Simba号码

        for (MemberStateBean member : choices) {
            final boolean isManualInput = member.isManualInput();
            // For picked entries, a phone mobile becomes the bound mobile. The ID is the SimbaID
            // if set, otherwise an 8-character mobile parsed as an int.
            if (!isManualInput) {
                final boolean isPhone = SDStringUtils.isPhoneNum(member.getMobile());
                if (isPhone) {
                    member.setBindMobile(Long.parseLong(member.getMobile()));
                }
                if (member.getSimbaID() != 0) {
                    numbers.add((int) member.getSimbaID());
                } else {
                    if (member.getMobile() != null && member.getMobile().length() == 8) {
                        numbers.add(Integer.valueOf(member.getMobile()));
                    }
                }
            } else {
                // Manually typed entries count only with both a SimbaID and an 11-character
                // mobile; for example, SimbaID 12345678 with mobile 12345678901 adds 12345678 and
                // binds that mobile.
                if (member.getSimbaID() != 0 && !UCSTextUtils.isEmpty(member.getMobile()) && member.getMobile().length() == 11) {
                    member.setBindMobile(Long.parseLong(member.getMobile()));
                    numbers.add((int) member.getSimbaID());
                }
            }
        }
        //会议状态为3且只选中这个固定号码时直接返回
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3) {
            // numbers.get(0) is an Integer, so == here compares its unboxed int value with the
            // constant.
            if (numbers.size() == 1 && numbers.get(0) == 66592510) {
                mView.hideLoading();
                return;
            }
        }
        if (numbers.size() == 0) {
            // With no IDs and the flag set, every choice is sent, using the bound mobile first,
            // else the SimbaID, else the existing confPhoneNum. Each choice is marked state 2 and
            // added to TmCache.
            if (isTmBuildedAndAdd2Choice) {
                List<NormalMemberBean> memberBeans = new ArrayList<>();
                for (MemberStateBean memberStateBean: choices) {
                    if (memberStateBean.getBindMobile() != 0) {
                        memberBeans.add(new NormalMemberBean(memberStateBean.getMemberName(), ""+memberStateBean.getBindMobile()));
                        memberStateBean.setConfPhoneNum(""+memberStateBean.getBindMobile());
                    }else if (memberStateBean.getSimbaID()!=0){
                        memberBeans.add(new NormalMemberBean(memberStateBean.getMemberName(), ""+memberStateBean.getSimbaID()));
                        memberStateBean.setConfPhoneNum(""+memberStateBean.getSimbaID());
                    }else {
                        memberBeans.add(new NormalMemberBean(memberStateBean.getMemberName(), "" + memberStateBean.getConfPhoneNum()));
                    }
                    memberStateBean.setSubscriberState(2);
                    TmCache.getInstance().addTempCurrentMemberStatusInfo(memberStateBean);
                }
                ConSocketRequest.getInstance().addMembers(memberBeans);
            }
            // The view gets choices on this path and list on the later one; both hold the same
            // beans.
            mView.showBindInfo(choices);
            return;
        }
        if (list.size() == 0) {
            mView.showError();
        } else {
            // 通知调用者更新
            if (isTmBuildedAndAdd2Choice && TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3) {
                // Members are sent here only in state 3, and only when
                // addTempCurrentMemberStatusInfo returns true. The number used is the existing
                // confPhoneNum first, then the bound mobile, then the SimbaID. A member with none
                // of these is not sent or marked state 2.
                List<NormalMemberBean> memberBeans = new ArrayList<>();
                for (MemberStateBean memberStateBean: list){
                    if (TmCache.getInstance().addTempCurrentMemberStatusInfo(memberStateBean)){
                        NormalMemberBean normalMemberBean = null;
                        if (!SDTextUtil.isEmpty(memberStateBean.getConfPhoneNum())){
                            normalMemberBean = new NormalMemberBean(memberStateBean.getMemberName(), ""+memberStateBean.getConfPhoneNum());
                        }else if (memberStateBean.getBindMobile() != 0){
                            normalMemberBean = new NormalMemberBean(memberStateBean.getMemberName(), ""+memberStateBean.getBindMobile());
                            memberStateBean.setConfPhoneNum(""+memberStateBean.getBindMobile());
                        }else if (memberStateBean.getSimbaID()!=0){
                            normalMemberBean = new NormalMemberBean(memberStateBean.getMemberName(), ""+memberStateBean.getSimbaID());
                            memberStateBean.setConfPhoneNum(""+memberStateBean.getSimbaID());
                        }
                        if (normalMemberBean!=null){
                            memberStateBean.setSubscriberState(2);
                            memberBeans.add(normalMemberBean);
                        }
                    }
                }
                // The socket request is skipped when no member produced a number.
                if (memberBeans.size()>0){
                    ConSocketRequest.getInstance().addMembers(memberBeans);
                }
            }
            mView.showBindInfo(list);
        }
    }
}
