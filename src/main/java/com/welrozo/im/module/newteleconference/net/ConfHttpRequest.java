/*
 * Issues the conference REST calls through a TeleconferenceService built by HttpWork, passing the
 * current login token, and hands each observable to RxManager.doSubscribe. Successful results are
 * posted on EventBus from the main thread for screens to pick up. Failures, including any response
 * whose msgCode is not "200", are only printed, so no event follows them. The single instance is
 * created lazily through a holder class.
 */
package com.welrozo.im.module.newteleconference.net;

import cn.simba.activity.R;

import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.newteleconference.api.TeleconferenceService;
import com.welrozo.im.module.newteleconference.bean.httpbeans.AllConferencesBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.ConfUserInfoBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.ReservedConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.UsedNumberBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import com.welrozo.im.module.newteleconference.manager.TmCurrnetStateNew;
import com.welrozo.im.module.newteleconference.net.httpRequest.HttpWork;
import com.welrozo.im.utils.TimeUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议Http请求
 */
public class ConfHttpRequest {
    /**
     * Holder idiom: the JVM initializes SingletonHolder on first access, so the instance is
     * created once without explicit locking.
     */
    public static ConfHttpRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ConfHttpRequest INSTANCE = new ConfHttpRequest();
    }


    /**
     * 获取所有会议
     *
     * @param confKind 会议类别
     */
    public void getAllConf(int pageIndex, int pageSize, int confKind) {
        // The service is created anew on every call, and a null from create skips the request.
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);

        if (conf == null) {
            return;
        }

        // The token is read at call time, so each request uses the login current at that moment;
        // the bean is posted unchanged, so subscribers listen for AllConferencesBean.
        RxManager.doSubscribe(conf.getAll(UCSChat.getUcsLoginInfoEntity().getToken(),
                confKind, pageIndex, pageSize), new Consumer<AllConferencesBean>() {
            @Override
            public void accept(AllConferencesBean allConfBean) throws Exception {
                EventBus.getDefault().post(allConfBean);
            }
        });

    }


    /**
     * 修改主题
     *
     * @param tmConfId
     * @param newSubject
     */
    public void changeTheme(String tmConfId, String newSubject) {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);

        if (conf == null) {
            return;
        }

        RxManager.doSubscribe(conf.changeTheme(UCSChat.getUcsLoginInfoEntity().getToken(),
                tmConfId, newSubject), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // On success this posts a local MemberStateEvent with role 3 and an empty mobile
                // and avatar. Its text is a string resource plus the subject held by
                // TmCurrnetStateNew.
                MemberStateBean msb = new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), UCSChatApplication.mContext.getString(R.string.you_have_change_meeting_theme) + "【" + TmCurrnetStateNew.getInstance().getSubject() + "】", "", 3, "");
                MemberStateEvent memberStateEvent = new MemberStateEvent(msb);
                EventBus.getDefault().post(memberStateEvent);
            }
        });
    }


    /**
     * 获取倒计时
     *
     * @param confId
     */
    public void getTimeLeft(String confId) {

        RxManager.doSubscribe(HttpWork.getInstance().create(TeleconferenceService.class).getTimeLeft(UCSChat.getUcsLoginInfoEntity().getToken(),
                confId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }


    /**
     * 获取预约会议详情
     *
     * @param tmConfId
     */
    public void getReservedConfInfo(String tmConfId) {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);

        if (conf == null) {
            return;
        }

        RxManager.doSubscribe(conf.getConferenceInfo(UCSChat.getUcsLoginInfoEntity().getToken(),
                tmConfId), new Consumer<ReservedConfDetailBean>() {
            @Override
            public void accept(ReservedConfDetailBean reservedConfDetailBean) throws Exception {
                //发布预约信息消息
                EventBus.getDefault().post(reservedConfDetailBean);
            }
        });

    }

    /**
     * 取消预约会议
     *
     * @param tmConfId
     */
    public void cancelConference(String tmConfId) {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);

        if (conf == null) {
            return;
        }

        // Nothing is posted on success, so callers cannot observe the outcome through EventBus.
        RxManager.doSubscribe(conf.cancelConference(UCSChat.getUcsLoginInfoEntity().getToken(),
                tmConfId), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }

    /**
     * 获取号码使用情况
     */
    public void getHistoryNumber() {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);
        if (conf == null) {
            return;
        }

        // Only the token is sent, and the reply is posted as a UsedNumberBean.
        RxManager.doSubscribe(conf.getUsedNumber(UCSChat.getUcsLoginInfoEntity().getToken()), new Consumer<UsedNumberBean>() {
            @Override
            public void accept(UsedNumberBean usedNumberBean) throws Exception {
                EventBus.getDefault().post(usedNumberBean);
            }
        });

    }

    /**
     * 获取历史呼叫列表
     *
     * @param sTime
     * @param eTime
     * @param kw
     * @param pageIndex
     * @param pageSize
     */
    public void getHistoryConferences(String sTime, String eTime, String kw, int pageIndex, int pageSize) {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);
        if (conf == null) {
            return;
        }

        // The arguments reach the service as keyword, start time, end time, page index and page
        // size, which differs from this method's own parameter order.
        RxManager.doSubscribe(conf.getHistoryConferences(UCSChat.getUcsLoginInfoEntity().getToken(),
                kw, sTime, eTime, pageIndex, pageSize), new Consumer<HistoryConfBean>() {
            @Override
            public void accept(HistoryConfBean historyConfBean) throws Exception {
                EventBus.getDefault().post(historyConfBean);
            }
        });

    }

    /**
     * 发送短信
     *
     * @param conid
     * @param phones
     */
    public void sendSMS(String conid, String phones) {
        TeleconferenceService conf = HttpWork.getInstance().create(TeleconferenceService.class);
        if (conf == null) {
            return;
        }

        // phones goes out as one string, so the caller decides how several numbers are joined.
        RxManager.doSubscribe(conf.sendSMS(UCSChat.getUcsLoginInfoEntity().getToken(),
                conid, phones), new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        });
    }


    /**
     * 获取历史会议详情
     *
     * @param confID
     */
    public void getHistoryDetail(String confID) {
        // Posted unchanged on the main thread as a HistoryConfDetailBean.
        RxManager.doSubscribe(HttpWork.getInstance().create(TeleconferenceService.class).getHistoryDetail(UCSChat.getUcsLoginInfoEntity().getToken(),
                confID), new Consumer<HistoryConfDetailBean>() {
            @Override
            public void accept(HistoryConfDetailBean historyConfDetailBean) throws Exception {
                //发布消息
                EventBus.getDefault().post(historyConfDetailBean);
            }
        });
    }


    /**
     * 获取账号信息
     */
    public void getUserInfo() {
        // The user info is fetched but nothing is posted, so no listener receives a
        // ConfUserInfoBean from here.
        RxManager.doSubscribe(HttpWork.getInstance().create(TeleconferenceService.class).getUserInfo(UCSChat.getUcsLoginInfoEntity().getToken()), new Consumer<ConfUserInfoBean>() {
            @Override
            public void accept(ConfUserInfoBean confUserInfoBean) throws Exception {

            }
        });
    }
}
