/*
 * Holds one process-wide set of conference member lists that screens share through getInstance:
 * the roster for starting a conference, a selection list derived from it, the live member states,
 * and a log of state messages. Roster builders first reset the roster to a single entry for the
 * current user, then append the chosen members and post an EnterConfMainEvent so listeners read
 * the filled roster. initChooseTmPersonData must run after the roster is built, since it copies
 * the roster minus its first entry. The getters return the live lists, so a caller's edits change
 * the cache directly.
 */
package com.welrozo.im.module.newteleconference.manager;

import cn.simba.activity.R;

import com.simba.base.utils.SDTextUtil;
import com.welrozo.account.UCSAccount;
import com.welrozo.account.bean.user.PublicInfoResponse;
import com.welrozo.account.bean.user.UserBindingInfoResponse;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.module.account.entity.UserInfoEntity;
import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.DialogEvent.EnterConfMainEvent;
import com.welrozo.im.sdk.IResultReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//临时缓存数据  更新数据后全局更新
public class TmCache {
    /**
     * Created lazily on the first getInstance call and never reset, so the lists persist until a
     * clear method empties them.
     */
    private static TmCache instance;
    private List<MemberStateBean> lst_bean_forstartTm = new ArrayList<>();//创建会议信息bean
    private List<MemberStateBean> lst_bean_forChooseTmPerson = new ArrayList<>();  //用于选择人员列表
    private List<MemberStateBean> lst_bean_forCurrentState = new ArrayList<>(); //用于获取当前会议人员信息
    private List<MemberStateBean> allTextState = new ArrayList<>(); //缓存所有会议文字信息

    /**
     * Locking on the class makes the null check and the creation one step, so concurrent first
     * calls still get a single instance.
     */
    public static TmCache getInstance() {
        synchronized (TmCache.class) {
            if (instance == null) {
                instance = new TmCache();
            }
        }
        return instance;
    }

    /**
     * Replaces the list reference instead of copying it, so later builders such as
     * initContactBeansForStartTm clear and refill the caller's own list.
     */
    public void setLst_bean_forstartTm(List<MemberStateBean> lst_bean_forstartTm) {
        this.lst_bean_forstartTm = lst_bean_forstartTm;
    }

    public List<MemberStateBean> getAllTextState() {
        return allTextState;
    }

    // 与最后一条记录完全相同时不重复添加
    public void addState2Cache(MemberStateBean newBean) {
        // Only the newest entry is compared, so a repeat of an older, non-adjacent record is still
        // appended; an empty log always accepts the bean.
        boolean add = true;
        if (allTextState.size()>0){
            MemberStateBean lastBean = allTextState.get(allTextState.size() - 1);
            // The bean counts as a duplicate only when time, mobile, name and subscriber state all
            // match; any single difference keeps add true.
            if (!lastBean.getTime().equals(newBean.getTime())||!lastBean.getMobile().equals(newBean.getMobile()) ||
                    !lastBean.getMemberName().equals(newBean.getMemberName()) || lastBean.getSubscriberState()!= newBean.getSubscriberState()) {
                add = true;
            } else {
                add = false;
            }
        }
        if (add)
            allTextState.add(newBean);
    }


    public void clear_Lst_bean_textState() {
        allTextState.clear();
    }

    public List<MemberStateBean> getLst_bean_forCurrentState() {
        return lst_bean_forCurrentState;
    }

    public void setLst_bean_forCurrentState(List<MemberStateBean> lst_bean_forCurrentState) {
        this.lst_bean_forCurrentState = lst_bean_forCurrentState;
    }

    /**
     * 遍历初始化选人页面的数据
     */
    public void initChooseTmPersonData() {
        // Cleared first so that repeated calls do not pile up copies.
        lst_bean_forChooseTmPerson.clear();
        if (lst_bean_forstartTm != null) {
            lst_bean_forChooseTmPerson.addAll(lst_bean_forstartTm);
        }
        if (lst_bean_forChooseTmPerson.size() > 0) {
            // Index 0 is the entry the roster builders put first for the current user, so the
            // selection list holds only the other members.
            lst_bean_forChooseTmPerson.remove(0);
        }
    }

    /**
     * Looks up a member's earlier subscriber state in the live list by mobile, and the first match
     * wins; a member not yet listed yields 1.
     */
    public int findBeforeState(MemberStateBean newMember) {
        for (MemberStateBean memberStateBean : lst_bean_forCurrentState) {
            if (memberStateBean.getMobile().equals(newMember.getMobile())) {
                return memberStateBean.getSubscriberState();
            }
        }
        return 1;
    }

    /**
     * 获得选人页面的数据
     */
    public List<MemberStateBean> getChooseTmPersonData() {
        return lst_bean_forChooseTmPerson;
    }

    /**
     * 初始化来电会议成员bean
     */
    public void initContactBeansForStartTm(boolean isMe) {
        // Cleared before the user lookup, so when no user info is available the roster ends up
        // empty instead of keeping stale members.
        lst_bean_forstartTm.clear();
        UserInfoEntity userInfoEntity = UCSChat.getUserInfoEntity();
        if (userInfoEntity == null)
            return;
        // Built with state 1 and the user's uid; the name passed here is overwritten at once by
        // one of two localized labels, chosen by isMe.
        MemberStateBean myBean = new MemberStateBean(userInfoEntity.getNickName(), "" + userInfoEntity.getMobile(), 1, userInfoEntity.getAvatar(), UCSChat.getUid());
        if (isMe) {
            myBean.setMemberName(UCSChatApplication.mContext.getString(R.string.me));
        } else {
            myBean.setMemberName(UCSChatApplication.mContext.getString(R.string.i_host));

        }
        lst_bean_forstartTm.add(myBean);
    }

    public List<MemberStateBean> getListBeanForStartTm() {
        return lst_bean_forstartTm;
    }

    /**
     * Removes only the first member that matches both name and conference number; returning right
     * after the removal keeps the loop from reading shifted indices.
     */
    public void findOldBeanAndDele(MemberStateBean newBen) {
        for (int i = 0; i < lst_bean_forstartTm.size(); i++) {
            if (lst_bean_forstartTm.get(i).getMemberName().equals(newBen.getMemberName()) && lst_bean_forstartTm.get(i).getConfPhoneNum().equals(newBen.getConfPhoneNum())) {
                lst_bean_forstartTm.remove(i);
                return;
            }
        }
    }

    /**
     * 从常用会议获取数据
     */
    public void getFromHistory(List<NormalMemberBean> normalMemberBeans, String myName) {
        // Passing false labels the user's own entry with the host string.
        initContactBeansForStartTm(false);
        for (NormalMemberBean mNormalMemberBean : normalMemberBeans) {
            // Members whose name equals myName are skipped so that the current user is not listed
            // a second time next to the entry just added.
            if (mNormalMemberBean.getMemberName().equals(myName)) {
                continue;
            }
            final MemberStateBean memberStateBean = new MemberStateBean(mNormalMemberBean.getMemberName(), mNormalMemberBean.getMobile(), 2, "");
            // An 8-character number is stored as a Simba ID. The avatar and bound mobile are
            // filled in later by two asynchronous lookups that write into this same bean after it
            // is already in the roster. Failures only print the stack trace and leave those fields
            // unset.
            if (memberStateBean.getMobile().length() == 8) {
                memberStateBean.setSimbaID(Long.valueOf(mNormalMemberBean.getMobile()));
                UCSAccount.getPublicInfo(null, (int) memberStateBean.getSimbaID(), new IResultReceiver<PublicInfoResponse>() {
                    @Override
                    public void complete(PublicInfoResponse publicInfoResponse) {
                        String avatar = publicInfoResponse.getResult().getResult().getAvatar();
                        memberStateBean.setAvatar(avatar);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

                UCSAccount.getUserBindingInfo(null, (int) memberStateBean.getSimbaID(), new IResultReceiver<UserBindingInfoResponse>() {
                    @Override
                    public void complete(UserBindingInfoResponse userBindingInfoResponse) {
                        memberStateBean.setBindMobile(Long.valueOf(userBindingInfoResponse.getResult().getResult().getMobile()));
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            } else if (mNormalMemberBean.getMobile().length() == 11) {
                // An 11-character number is stored directly as the bound mobile; numbers of any
                // other length set neither field.
                memberStateBean.setBindMobile(Long.valueOf(mNormalMemberBean.getMobile()));
            }
            lst_bean_forstartTm.add(memberStateBean);
        }
        // Posted right after the loop without waiting for the lookups, so listeners may first see
        // beans whose avatar and bound mobile are still empty.
        EventBus.getDefault().post(new EnterConfMainEvent());
    }

    /**
     * 从通信录 选择传过来的来数据
     */
    public void getFromSelect(MemberStateBean memberStateBeanFromSelect) {
        // Both getFromSelect overloads rebuild the roster as the self entry, labeled with the "me"
        // string, followed by the given members.
        initContactBeansForStartTm(true);
        lst_bean_forstartTm.add(memberStateBeanFromSelect);
        EventBus.getDefault().post(new EnterConfMainEvent());
    }

    public void getFromSelect(List<MemberStateBean> lstSelect) {
        initContactBeansForStartTm(true);
        lst_bean_forstartTm.addAll(lstSelect);
        EventBus.getDefault().post(new EnterConfMainEvent());
    }

    /**
     * Empties the roster and the selection list but leaves the live states and the message log as
     * they are.
     */
    public void clearAllBean() {
        lst_bean_forstartTm.clear();
        lst_bean_forChooseTmPerson.clear();
    }

    /**
     * Replaces the whole roster with the given beans, so no self entry is added here.
     */
    public void addTmStateToHaveSelect(List<MemberStateBean> stateBeans) {
        lst_bean_forstartTm.clear();
        lst_bean_forstartTm.addAll(stateBeans);
    }

    /**
     * Only the first member matching both name and conference number gets the new subscriber
     * state; a bean with no match is ignored, not added.
     */
    public void updateTempCurrentMemberStatusInfo(MemberStateBean memberStateBean) {
        for (MemberStateBean tempMemberStatusInfo : lst_bean_forCurrentState) {
            if (tempMemberStatusInfo.getMemberName().equals(memberStateBean.getMemberName()) && tempMemberStatusInfo.getConfPhoneNum().equals(memberStateBean.getConfPhoneNum())) {
                tempMemberStatusInfo.setSubscriberState(memberStateBean.getSubscriberState());
                break;
            }
        }
    }

    /**
     * 添加成功返回true, 会议号重复返回false
     */
    public boolean addTempCurrentMemberStatusInfo(MemberStateBean memberStateBean) {
        for (int i = 0; i < lst_bean_forCurrentState.size(); i++) {
            String confPhoneNum = lst_bean_forCurrentState.get(i).getConfPhoneNum();
            // A duplicate needs both numbers to be non-empty and equal, so a bean with an empty
            // conference number is always added, even beside another empty one.
            if (!SDTextUtil.isEmpty(confPhoneNum) && !SDTextUtil.isEmpty(memberStateBean.getConfPhoneNum()) && confPhoneNum.equals(memberStateBean.getConfPhoneNum())) {
                return false;
            }
        }
        lst_bean_forCurrentState.add(memberStateBean);
        return true;
    }

    /**
     * 更改对应 bean 的会议号
     * <p/>
     * 查找对应 member 的位置 拿到正在更改会议号的 member 后 替换他的会议号
     */
    public void changeConfNum(MemberStateBean oldBean, String newConfNum) {
        // Matches on the old bean's name and conference number, so the old bean's own number must
        // not be changed before this call; only the first match is updated.
        for (MemberStateBean tempMemberStatusInfo : lst_bean_forstartTm) {
            if (tempMemberStatusInfo.getMemberName().equals(oldBean.getMemberName()) && tempMemberStatusInfo.getConfPhoneNum().equals(oldBean.getConfPhoneNum())) {
                tempMemberStatusInfo.setConfPhoneNum(newConfNum);
                break;
            }
        }
    }

    // *********************************修改全部电话号码******************************************************

    /**
     * 全部替换成会议号,防止共同显示的情况
     */
    public void changeAllMemberConfNum(boolean isIM) {
        // With isIM, a nonzero Simba ID becomes the conference number, e.g. ID 12345678 gives
        // "12345678"; otherwise a positive bound mobile is used. Members that lack the chosen
        // value keep their existing number.
        for (MemberStateBean tempMemberStatusInfo : lst_bean_forstartTm) {
            if (isIM && tempMemberStatusInfo.getSimbaID() != 0) {
                tempMemberStatusInfo.setConfPhoneNum(tempMemberStatusInfo.getSimbaID() + "");
            } else if (!isIM && tempMemberStatusInfo.getBindMobile() > 0) {
                tempMemberStatusInfo.setConfPhoneNum(String.valueOf(tempMemberStatusInfo.getBindMobile()));
            }
        }
    }


}
