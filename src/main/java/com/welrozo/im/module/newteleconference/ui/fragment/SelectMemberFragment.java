/*
 * Shows a conference's members as a three-column grid of tiles and, in one mode, a scrolling list
 * of status texts. The member list is shared with other screens through TmCache, and the grid ends
 * in special tiles that add members or switch on delete mode. Each tile is told apart by its
 * mobile value. The presenter checks members and pushes results back through showBindInfo,
 * updateMemberStates, addStateText and the other view callbacks. EventBus events and the contact
 * picker's result feed changes in. The showState argument splits behaviour: with it false, every
 * count change writes the grid back into TmCache and posts a member count; with it true, socket
 * events and call states are applied.
 */
package com.welrozo.im.module.newteleconference.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.simba.activity.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.progress.animation.style.AVLoadingIndicatorView;
import com.simba.base.utils.SDEmptyUtils;
import com.simba.base.utils.SDTextUtil;
import com.simba.base.utils.SDToastUtils;
import com.welrozo.im.UCSChat;
import com.welrozo.im.module.contacts.bean.PhoneCallUserBean;
import com.welrozo.im.module.newteleconference.adapter.PersonStateAdapter;
import com.welrozo.im.module.newteleconference.adapter.TmMemberAdapter;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.LongSocketBaseEvent;
import com.welrozo.im.module.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import com.welrozo.im.module.newteleconference.event.OtherEvent.CancelRemoveModeEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.GetDataFromAdapterEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectBaseEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectMemberAfterEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectMemberCountEvent;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.SelectMemberStartEvent;
import com.welrozo.im.module.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import com.welrozo.im.module.newteleconference.manager.TmActivityUtil;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.manager.TmCurrnetStateNew;
import com.welrozo.im.module.newteleconference.net.ConSocketRequest;
import com.welrozo.im.module.newteleconference.presenter.SelectMemberPresenter;
import com.welrozo.im.module.newteleconference.ui.dialog.AnimationDialog;
import com.welrozo.im.module.newteleconference.ui.dialog.NewTmChooseNumDialog;
import com.welrozo.im.module.newteleconference.ui.dialog.NewTmControlMenuDialog;
import com.welrozo.im.module.newteleconference.ui.dialog.TelMeetingTipsDialogFragment;
import com.welrozo.im.module.newteleconference.ui.fragment.base.AbsMvpFragment;
import com.welrozo.im.module.newteleconference.ui.utils.DialogUtil;
import com.welrozo.im.module.chat.utils.WrapContentLinearLayoutManager;
import com.welrozo.im.module.newteleconference.view.SelectMemberView;
import com.welrozo.im.utils.TimeUtils;
import com.welrozo.voip.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMemberFragment extends AbsMvpFragment<SelectMemberView, SelectMemberPresenter> implements SelectMemberView {
    /**
     * Values stored in the mobile field of the tile beans, and the click handler chooses its
     * action by them. A remove tile becomes a REMOVED_TAG "done" tile while delete mode is on, and
     * turns back when delete mode ends.
     */
    public static final String ADD_TAG = "add";
    public static final String REMOVE_TAG = "minus";
    public static final String REMOVED_TAG = "minused";
    private View rootView;
    @BindView(R.id.conf_rv_personState)
    RecyclerView rv_member_state;
    @BindView(R.id.conf_main_rv_showMember)
    RecyclerView rv_members;
    @BindView(R.id.lloading_layout)
    LinearLayout loading_layout;
    @BindView(R.id.chatmessage_progressbar_he)
    AVLoadingIndicatorView mReceiveProgressBar;
    /**
     * Member limit read from the limit_tm_members integer resource in initData. putRemoveAndAdd,
     * addMemberAfterStart and getShowMemberData compare list sizes with it.
     */
    private int max;
    /**
     * Y position of the last ACTION_DOWN on the grid while in delete mode. ACTION_UP uses it to
     * tell a tap from a scroll.
     */
    private float downY = 0;
    private TmMemberAdapter tmMemberAdapter;
    private PersonStateAdapter stateAdapter;
    /**
     * Set false while the fragment is hidden. GetDataFromAdapterEvent is ignored then, so a hidden
     * instance does not write its list into TmCache.
     */
    private boolean isCanSee = true;
    /**
     * toastText shows toasts only while this is false.
     */
    private boolean clickcloseconf = false;
    /**
     * Comes from the arguments. When true the status list is shown and socket events and
     * member-state updates are applied. When false those updates return at once, and sendCount
     * pushes the grid back to TmCache.
     */
    private boolean showState = true;

    /**
     * Set when the add tile is tapped and read in onActivityResult. It must outlive the trip to
     * the picker, because it decides whether picked contacts rebuild the start list or are invited
     * into a running conference.
     */
    private boolean isForInviteNew;

    /**
     * At most one wait dialog is held. A new one dismisses the old one, and onResume dismisses and
     * drops it.
     */
    private AnimationDialog waitDialog;
    /**
     * Both defaults are overwritten in onCreate from the arguments, so they only matter to code
     * that runs before it.
     */
    private boolean hadChoose = true;
    private boolean isCreating = false;

    /**
     * Packs the three flags under the keys that onCreate reads back, so the key strings on both
     * sides must match. It returns a new fragment and never touches the instance it is called on.
     */
    public SelectMemberFragment newInstance(boolean showState, boolean hadChoose, boolean isCreating) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showState", showState);
        bundle.putBoolean("hadChoose", hadChoose);
        bundle.putBoolean("isCreating", isCreating);
        SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
        selectMemberFragment.setArguments(bundle);
        return selectMemberFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built with arguments as
        // newInstance does. A missing key reads as false.
        showState = getArguments().getBoolean("showState");
        hadChoose = getArguments().getBoolean("hadChoose");
        isCreating = getArguments().getBoolean("isCreating");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept when the view is rebuilt. If it is still
        // attached to an earlier parent it is detached first, because Android throws when a view
        // that already has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_member, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // The subscribers below receive events from here until onDestroy. A view made again
        // for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be attached before initData, which may call checkChooseBindInfo.
        // initEvent runs after initData because it sets listeners on the adapter that initData
        // creates.
        mPresenter.attach(this);
        initData();
        initEvent();

    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_select_member;
    }

    @Override
    protected void initView() {
        loading_layout.setVisibility(View.GONE);
        // Three columns per row. The "three items" checks in the tap handlers count tiles, not
        // rows.
        rv_members.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        rv_member_state.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        if (!showState) {
            rv_member_state.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isCanSee = !hidden;
    }
    /**
     * Backing list the adapter is built on. Items added here show in the grid until setNewData
     * gives the adapter another list.
     */
    private List<MemberStateBean> data = new ArrayList<>();
    @Override
    protected void initData() {
        // The second argument is the inverse of showState.
        tmMemberAdapter = new TmMemberAdapter(data, !showState);
        max=getResources().getInteger(R.integer.limit_tm_members);
        // There are three start paths. If hadChoose is false, TmCache's start list is rebuilt,
        // sent to the presenter, and tiles are added to the still-empty grid. If hadChoose and
        // isCreating are both true, the cached list is shown directly with tiles and no presenter
        // check. Otherwise only the presenter is asked, and tiles come later from showBindInfo.
        if (!hadChoose){
            //todo:普通群组，电话认证，点击跳转到会议界面页面 初始化选人数据
            TmCache.getInstance().initContactBeansForStartTm(showState);
            mPresenter.checkChooseBindInfo(TmCache.getInstance().getListBeanForStartTm(),showState);
        }else if (isCreating){
            data.addAll(TmCache.getInstance().getListBeanForStartTm());
        }
        if (!hadChoose||isCreating){
            putRemoveAndAdd();
        }else {
            mPresenter.checkChooseBindInfo(TmCache.getInstance().getListBeanForStartTm(),showState);
        }
        rv_members.setAdapter(tmMemberAdapter);
        // Jumps to the last item so the add and remove tiles at the end are visible.
        rv_members.scrollToPosition(tmMemberAdapter.getItemCount()-1);
        tmMemberAdapter.notifyDataSetChanged();
        stateAdapter = new PersonStateAdapter(new ArrayList<>());
        stateAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv_member_state.setAdapter(stateAdapter);

    }

    /**
     * Appends the end tiles by size, with max taken as 32 for the example. With 32 members only a
     * remove tile is added, since the list is full. With 1 member only an add tile is added. With
     * 3 members the grid becomes members, add, remove, or members and add when isCreating. If the
     * item at index 1 is already an add tile, it returns early without adding or calling
     * sendCount. That avoids a second tile on a list such as [member, add]. getItem returns null
     * past the end, which the check allows for.
     */
    private void putRemoveAndAdd() {
        if (tmMemberAdapter.getData().size() == max) {
            tmMemberAdapter.add(tmMemberAdapter.getItemCount(), new MemberStateBean(getString(R.string.remove_conference_member), REMOVE_TAG, 0, 0,""));
        } else if (tmMemberAdapter.getData().size() == 1) {
            tmMemberAdapter.add(tmMemberAdapter.getItemCount(), new MemberStateBean(getString(R.string.fragment_searchuser_invite), ADD_TAG, 0, 0,""));
        } else {
            if (tmMemberAdapter.getItem(1)!=null&&tmMemberAdapter.getItem(1).getMobile().equals(ADD_TAG)){
                return;
            }
            tmMemberAdapter.add(tmMemberAdapter.getItemCount(), new MemberStateBean(getString(R.string.fragment_searchuser_invite), ADD_TAG, 0, 0,""));
            if (!isCreating){
                tmMemberAdapter.add(tmMemberAdapter.getItemCount(), new MemberStateBean(getString(R.string.remove_conference_member), REMOVE_TAG, 0, 0,""));
            }
        }
        sendCount();
    }

    @Override
    public void hideLoading() {
        mReceiveProgressBar.hide();
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        hideLoading();
        // The two callbacks follow the cancel and retry button texts in that order. The first
        // falls back to TmCache's local start list, and only when the grid is still empty, so a
        // non-empty grid is not duplicated. The second asks the presenter to check the same list
        // again.
        DialogUtil.showCustomDialog(getActivity(), getString(R.string.hint), getString(R.string.get_user_failure), getString(R.string.cancel), getString(R.string.file_download_replay), view -> {
            if (tmMemberAdapter.getData().size() == 0){
                TmCache.getInstance().initContactBeansForStartTm(showState);
                data.addAll(TmCache.getInstance().getListBeanForStartTm());
                putRemoveAndAdd();
            }
        }, view -> mPresenter.checkChooseBindInfo(TmCache.getInstance().getListBeanForStartTm(),showState)).show();
    }

    private void initEvent() {
        // In delete mode, a tap on the grid with less than one pixel of vertical travel between
        // down and up leaves delete mode. The last item is assumed to be the "done" tile. With
        // exactly three items that tile is removed; otherwise it becomes a remove tile again. The
        // listener returns false so the RecyclerView still scrolls and delivers item clicks.
        rv_members.setOnTouchListener((v, event) -> {
            if (tmMemberAdapter.isDelete()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - downY > -1.0 && event.getY() - downY < 1.0) {
                            if(tmMemberAdapter.getItemCount()==3) {
                                tmMemberAdapter.remove(tmMemberAdapter.getItemCount()-1);
                            }else {
                                MemberStateBean stateBean=tmMemberAdapter.getItem(tmMemberAdapter.getItemCount()-1);
                                stateBean.setMemberName(getString(R.string.remove_conference_member));
                                stateBean.setMobile(REMOVE_TAG);
                            }
                            tmMemberAdapter.setDelete(false);
                                tmMemberAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        });
        // Chooses the action by the tapped item's mobile value: add tile, remove tile, "done"
        // tile, or a real member.
        tmMemberAdapter.setOnItemClickListener((adapter, view, position) -> {
            TmMemberAdapter tmMemberAdapter= (TmMemberAdapter) adapter;
            if (ADD_TAG.equals(tmMemberAdapter.getItem(position).getMobile())) {
                // While the conference state is 2, adding is refused with the meeting_creating
                // toast.
                if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 2) {
                    ToastUtils.display(getActivity(), getString(R.string.meeting_creating));
                } else {
                    // Delete mode is ended first, the same way a grid tap ends it, so the grid is
                    // back to normal when the picker returns.
                    if (tmMemberAdapter.isDelete()) {
                        if (adapter.getItemCount() == 3) {
                            adapter.remove(adapter.getItemCount() - 1);
                        } else {
                            MemberStateBean stateBean = tmMemberAdapter.getItem(adapter.getItemCount() - 1);
                            stateBean.setMemberName(getString(R.string.remove_conference_member));
                            stateBean.setMobile(REMOVE_TAG);
                        }
                        tmMemberAdapter.setDelete(false);
                        adapter.notifyDataSetChanged();
                    }

                    // The chosen-person data in TmCache is reset before the picker opens. Invite
                    // mode is used only when showState is on and the socket reports a connection.
                    // Request code 0 is passed, and onActivityResult does not check it.
                    TmCache.getInstance().initChooseTmPersonData();
                    if (showState){
                        isForInviteNew = ConSocketRequest.getInstance().isConnetioned();
                    }else{
                        isForInviteNew = false;
                    }
                    TmActivityUtil.toSelectTmMemberActivityForResult(this, isForInviteNew, 0);
                }
            } else if (REMOVE_TAG.equals(tmMemberAdapter.getItem(position).getMobile())) {
                // Tapping the remove tile turns that same bean into the "done" tile and switches
                // delete mode on.
                MemberStateBean stateBean = tmMemberAdapter.getItem(position);
                stateBean.setMemberName(getString(R.string.remove_done));
                stateBean.setMobile(REMOVED_TAG);
                tmMemberAdapter.setDelete(true);
                adapter.notifyDataSetChanged();
            } else if (REMOVED_TAG.equals(tmMemberAdapter.getItem(position).getMobile())) {
                // Tapping "done" leaves delete mode. With three items the tile itself is dropped;
                // otherwise it reverts to a remove tile.
                if (adapter.getItemCount() == 3) {
                    adapter.remove(adapter.getItemCount() - 1);
                } else {
                    MemberStateBean stateBean = tmMemberAdapter.getItem(position);
                    stateBean.setMemberName(getString(R.string.remove_conference_member));
                    stateBean.setMobile(REMOVE_TAG);
                }
                tmMemberAdapter.setDelete(false);
                adapter.notifyDataSetChanged();
            } else {
                // In delete mode a member tap removes that member, except role 1, which cannot be
                // removed. It is deleted from TmCache first and then from the grid. When TmCache's
                // start list drops to exactly 31, an add tile is put back just before the last
                // tile. When it drops to 1, the last tile is removed and delete mode ends.
                // sendCount then publishes the new count.
                if (tmMemberAdapter.isDelete()) {
                    if (tmMemberAdapter.getItem(position).getMemberRole()==1){
                        return;
                    }
                    TmCache.getInstance().findOldBeanAndDele(tmMemberAdapter.getItem(position));
                    adapter.remove(position);
                    if (TmCache.getInstance().getListBeanForStartTm().size() == 31) {
                        adapter.add(adapter.getItemCount() - 1, new MemberStateBean(getString(R.string.fragment_searchuser_invite), ADD_TAG, 0, 0,""));
                        adapter.notifyDataSetChanged();
                    } else if (TmCache.getInstance().getListBeanForStartTm().size() == 1) {
                        adapter.remove(adapter.getItemCount() - 1);
                        tmMemberAdapter.setDelete(false);
                        adapter.notifyDataSetChanged();
                    }
                    sendCount();
                } else {
                    // Outside delete mode, a member tap opens the call-control menu only when the
                    // socket is connected and showState is on. State 2 and subscriber state 8 each
                    // get a refusal toast instead. Otherwise the number-choice dialog opens.
                    if (ConSocketRequest.getInstance().isConnetioned() && showState) {
                        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 2) {
                            ToastUtils.display(getActivity(), getString(R.string.meeting_creating));
                        } else {
                            if (tmMemberAdapter.getItem(position).getSubscriberState() == 8) {
                                ToastUtils.display(getActivity(), getString(R.string.invalid_phone_can_not_operation));
                            } else {
                                new NewTmControlMenuDialog(getActivity(), tmMemberAdapter.getItem(position), position, i -> {
                                    memberDoNewCall(i);
                                }).show();
                            }

                        }
                    } else {
                        onClickMemberIconByNotStartMetting(tmMemberAdapter.getItem(position), position);
                    }
                }
            }
        });
        // The top-left icon on a member tile removes that member, following the same rules as a
        // delete-mode tap. The difference is that the add tile it puts back passes 1 as its fourth
        // constructor argument instead of 0.
        tmMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId()== R.id.itemConferencePersons_iv_LeftTop){
                if (tmMemberAdapter.getItem(position).getMemberRole()==1){
                    return;
                }
                TmCache.getInstance().findOldBeanAndDele(tmMemberAdapter.getItem(position));
                tmMemberAdapter.remove(position);
                if (TmCache.getInstance().getListBeanForStartTm().size() == 31) {
                    tmMemberAdapter.add(tmMemberAdapter.getItemCount() - 1, new MemberStateBean(getString(R.string.fragment_searchuser_invite), ADD_TAG, 0, 1,""));
                    tmMemberAdapter.notifyDataSetChanged();
                } else if (TmCache.getInstance().getListBeanForStartTm().size() == 1) {
                    tmMemberAdapter.remove(tmMemberAdapter.getItemCount() - 1);
                    tmMemberAdapter.setDelete(false);
                    tmMemberAdapter.notifyDataSetChanged();
                }
                sendCount();
            }
        });
    }

    private void memberDoNewCall(int position) {
        // The position comes from the control menu dialog and is looked up in the grid as it
        // stands when the callback runs.
        newCall(tmMemberAdapter.getItem(position));
        tmMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Switches a member between their two numbers on a copy of the bean; the grid's bean is not
     * changed. Suppose SimbaID is 1001. If the conference number is "1001", the copy gets the
     * bound mobile, which must be above 0. Otherwise the copy gets "1001", and SimbaID must be
     * above 0. A failed check shows a toast and adds nothing.
     */
    private void newCall(MemberStateBean tempBean) {
        //todo: 开始创建界面 选择参会人 点击参会人头像，弹出 拨打号码选择dialog，选择需要拨打的号码（网络/本机号码）
        //todo: 拨打成功，成员状态UI切换（通话中/网络状态/本机号码），且成员在参会人列表中占位

        final MemberStateBean newCallStateBean = tempBean.cloneInit();//临时的封装
        if (tempBean.getConfPhoneNum().equals("" + tempBean.getSimbaID())) {
            if (tempBean.getBindMobile()<=0) {
                SDToastUtils.showLongToast(getContext().getString(R.string.tel_meeting_call_fail_desc
                        , getContext().getString(R.string.tel_meeting_user_not_bind_phone)));
                return;
            }

            newCallStateBean.setConfPhoneNum(""+tempBean.getBindMobile());
           addMemberByMeeting(newCallStateBean);
        }else {
            //网络呼叫
            if (tempBean.getSimbaID() <=0) {
                SDToastUtils.showLongToast(getContext().getString(R.string.tel_meeting_call_fail_desc
                        , getContext().getString(R.string.tel_meeting_user_not_register)));
                return;
            }
            newCallStateBean.setConfPhoneNum(""+tempBean.getSimbaID());
            addMemberByMeeting(newCallStateBean);
        }
    }

    //todo：点击将此成员呼入呼出逻辑
    private void addMemberByMeeting(MemberStateBean tempBean) {
        // Refused when any grid item already has the same conference number.
        if (checkNumInMetting(tempBean)) {
            SDToastUtils.showLongToast(R.string.tel_meeting_user_in_metting);
            return;
        }
        doAddMemberByMeeting(tempBean);
    }

    private void doAddMemberByMeeting(MemberStateBean tempBean) {

        // The chosen-person list is cleared so it holds only this bean, and the bean is also
        // appended to TmCache's start list. The SelectMemberAfterEvent posted next is handed to
        // the presenter by the SelectBaseEvent subscriber, except in instances with showState off.
        TmCache.getInstance().getChooseTmPersonData().clear();
        TmCache.getInstance().getChooseTmPersonData().add(tempBean);
        TmCache.getInstance().getListBeanForStartTm().add(tempBean); //保存到静态成员bean
        if (TmCache.getInstance().getChooseTmPersonData().size() > 0) {

            EventBus.getDefault().post(new SelectMemberAfterEvent());
        }
    }

    /**
     * Linear scan comparing conference numbers with every grid item, tiles included. It stops at
     * the first match, and an empty list gives false.
     */
    private boolean checkNumInMetting(MemberStateBean tempBean) {
        List<MemberStateBean> listData = tmMemberAdapter.getData();
        if (SDEmptyUtils.isEmpty(listData)) {
            return false;
        }
        boolean isInMetting = false;
        for (MemberStateBean bean : listData) {
            if (tempBean.getConfPhoneNum().equals(bean.getConfPhoneNum())) {
                isInMetting = true;
                break;
            }
        }
        return isInMetting;
    }

    private void onClickMemberIconByNotStartMetting(MemberStateBean stateBean, int pos) {
        // Role 2 opens the number dialog with false; every other role opens it with true.
        if (stateBean.getMemberRole() == 2) {
            new NewTmChooseNumDialog(getActivity(), stateBean, false, pos).show();
        } else {
            //组群成员
            new NewTmChooseNumDialog(getActivity(), stateBean, true, pos).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws and republishes the count when the fragment returns. Any wait dialog left from
        // before is closed.
        tmMemberAdapter.notifyDataSetChanged();
        sendCount();
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Does nothing while showState is on. Otherwise it first posts GetDataFromAdapterEvent, which
     * visible instances use to record their grid in TmCache. Then the items with role 1 or 2
     * replace TmCache's start list and their number is posted. For example, items with roles 1, 2,
     * 2, 0 give a count of 3.
     */
    void sendCount() {
        if (!showState){
            EventBus.getDefault().post(new GetDataFromAdapterEvent());
        }
        if (!showState) {

            int count = 0;
            List<MemberStateBean> list = new ArrayList<>();
            int itemCount = tmMemberAdapter.getItemCount();
            for (int i = 0; i < itemCount ; i++ ){
                MemberStateBean bean=tmMemberAdapter.getItem(i);
                if (bean.getMemberRole()==1||bean.getMemberRole()==2){
                    list.add(bean);
                    ++count;
                }
            }
            TmCache.getInstance().setLst_bean_forstartTm(list);
            EventBus.getDefault().post(new SelectMemberCountEvent(count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelRemoveModeEvent cancelRemoveModeEvent) {
        // Only the adapter flag is cleared. Unlike the tap handlers, this does not turn the "done"
        // tile's text back into a remove tile.
        tmMemberAdapter.setDelete(false);
        tmMemberAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDataFromAdapterEvent getDataFromAdapterEvent) {
        // Hidden instances skip this, so only visible ones add their role 1 and 2 items to
        // TmCache's selected state.
        if (isCanSee){
            //todo:这里需要重新优化逻辑，因为操作界面上有加号和减号
        List<MemberStateBean>  list=new ArrayList<>();
        for (MemberStateBean bean:tmMemberAdapter.getData()
             ) {
            if (bean.getMemberRole()==2||bean.getMemberRole()==1){
                list.add(bean);
            }
        }
        TmCache.getInstance().addTmStateToHaveSelect(list);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateOrReservedConfEvent createOrReservedConfEvent) {
        // Drops the first remove tile directly from the adapter's own list, so the grid no longer
        // offers delete mode.
        removeDataItemMobile(tmMemberAdapter.getData(), REMOVE_TAG);
        tmMemberAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongSocketBaseEvent baseEvent) {
        // Socket events reach the presenter only in showState mode.
        if (showState) {
            mPresenter.handleWebSocketEvent(baseEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TmTimeEvent event) {
        // The dialog is dismissed but the reference is kept. onResume or the next showWaitDialog
        // drops it.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectBaseEvent selectBaseEvent) {
       /*
        1 自身已在会议中的情况下,
        新增成员时候需要发通知通知所有成员有人加入会议

        2 创建会议中会存在一个选择成员操作过程中,
         需同步选择结果到ChatForFragmentNew 和 SelectMemberFragment

         */
        if (selectBaseEvent instanceof SelectMemberAfterEvent && !showState) {
            //2 自身处于会议中
            // todo 这里需要注意,
            //  因为如果自身处于会议中,会同时创建2个SelectMemberFragment实例,
            //  目前只需处理ChatForFragmentNew里的实例即可
            return;
        }
        mPresenter.handleSelectEvent(selectBaseEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void fetchData() {

    }

    @Override
    protected SelectMemberPresenter initPresenter() {
        return new SelectMemberPresenter();
    }

    @Override
    public void showLoading() {
        loading_layout.setVisibility(View.VISIBLE);
        mReceiveProgressBar.setVisibility(View.VISIBLE);
        mReceiveProgressBar.show();
    }


    @Override
    public void showBindInfo(List<MemberStateBean> list) {
        hideLoading();

            // In conference state 3 only an instance with showState off takes the list. A
            // showState instance leaves its grid as it is in that state.
            if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() != 3) {
                tmMemberAdapter.setNewData(list);
                putRemoveAndAdd();
            }else {
                if (!showState) {
                    tmMemberAdapter.setNewData(list);
                    putRemoveAndAdd();
                }
            }


    }

    @Override
    public void addPerson(List<MemberStateBean> addBeanList) {
        // The picked beans go through the presenter's check, and the grid is refilled later
        // through showBindInfo. The scroll here uses the grid as it is now.
        mPresenter.checkChooseBindInfo(addBeanList,showState);
        rv_members.scrollToPosition(tmMemberAdapter.getItemCount()-1);
    }

    @Override
    public void updateMemberState(final MemberStateBean stateBean) {
        if (!showState) {
            return;
        }
        // Only the first item with a matching conference number gets the new subscriber state.
        // setNewData with the same list redraws the grid.
        List<MemberStateBean> listData = tmMemberAdapter.getData();
        for (MemberStateBean bean : listData) {
            if (bean.getConfPhoneNum().equals(stateBean.getConfPhoneNum())) {
                bean.setSubscriberState(stateBean.getSubscriberState());
                break;
            }
        }
        tmMemberAdapter.setNewData(listData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, and data is assumed non-null whenever the result is OK. The
        // extras key must match the one the picker writes.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            final List<PhoneCallUserBean> user_list = bundle.getParcelableArrayList("choose_contacts_result_data");//拿到联系人选择回调数据
            if (SDEmptyUtils.isEmpty(user_list)) {
                return;
            }
            // Not in invite mode, the start list is rebuilt, and any exception is only printed.
            if (!isForInviteNew) {
                try {
                    handleReadyToTm(user_list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final List<PhoneCallUserBean> selectUserList = new ArrayList<>(); //需要新增选中的人员
                // In invite mode, picked contacts whose user id equals a SimbaID in TmCache's
                // start list are dropped. For example, start IDs {5, 7} and picked {7, 9} leave
                // only 9 to invite.
                for (int m = 0; m < user_list.size(); m++) {
                    boolean inStartList = false;
                    for (int index = 0; index < TmCache.getInstance().getListBeanForStartTm().size(); index++) {
                        if (TmCache.getInstance().getListBeanForStartTm().get(index).getSimbaID() == user_list.get(m).getUserId()) { //新加入用户存在与列表中，不需要添加至群组
                            inStartList = true;
                            break;
                        }
                    }

                    if (!inStartList) {//不存在于列表中，需要新增
                        selectUserList.add(user_list.get(m));
                    }
                }
                if (SDEmptyUtils.isEmpty(selectUserList)) {
                    return;
                }
                handleTmingInviteNew(selectUserList);


            }
        }
    }

    private void handleReadyToTm(List<PhoneCallUserBean> user_list) throws Exception{
        // A null or empty pick changes nothing.
        if (user_list==null||user_list.size()==0){
            return ;
        }
        // Example: start list [me, A] and picked [A', B], where A' has A's SimbaID.
        // setChooseTmPersonData makes the start list [me, A, A', B]. The loop copies A's
        // conference number onto A', keeping the call mode chosen before. Matching is skipped for
        // SimbaID 0.
        setChooseTmPersonData(user_list);
        List<MemberStateBean> list =TmCache.getInstance().getListBeanForStartTm();
        for (MemberStateBean chooseBean : TmCache.getInstance().getChooseTmPersonData()){
            for (MemberStateBean startBean: list){
                if (chooseBean.getSimbaID()!=0&&startBean.getSimbaID()==chooseBean.getSimbaID()){
                    chooseBean.setConfPhoneNum(startBean.getConfPhoneNum());
                }
            }
        }
        if (TmCache.getInstance().getChooseTmPersonData().size() > 0) {
            // The first start entry is put in front of the chosen list, then the start list
            // becomes [me, A', B]. Removing index 0 afterwards leaves the chosen list as only the
            // picked beans. The first entry is read after the appends, so the list is not empty
            // here.
            TmCache.getInstance().getChooseTmPersonData().add(0,TmCache.getInstance().getListBeanForStartTm().get(0));
            TmCache.getInstance().getListBeanForStartTm().clear();
            TmCache.getInstance().getListBeanForStartTm().addAll(TmCache.getInstance().getChooseTmPersonData());
            TmCache.getInstance().getChooseTmPersonData().remove(0);
            EventBus.getDefault().post(new SelectMemberStartEvent());
        }


    }


    private void handleTmingInviteNew(List<PhoneCallUserBean> user_list) {
        // setChooseTmPersonData also appends these beans to TmCache's start list. The event is
        // posted only when something was chosen.
        setChooseTmPersonData(user_list); //首先将新增人员，添加至TmCache.getInstance().getChooseTmPersonData()
        if (TmCache.getInstance().getChooseTmPersonData().size() > 0) {
            EventBus.getDefault().post(new SelectMemberAfterEvent());
        }
    }

    /**
     * @param user_list 联系人选择后的结果
     *                  set到选择成员列表缓存
     */
    private void setChooseTmPersonData(List<PhoneCallUserBean> user_list) {
        // The chosen list is cleared on every call, but the start list is only appended to, so
        // each call adds new beans there.
        TmCache.getInstance().getChooseTmPersonData().clear();
        for (PhoneCallUserBean bean : user_list) {
            MemberStateBean newBean = new MemberStateBean(bean.getUserName(), bean.getPhoneNumber(), 2, bean.getAvatar(),bean.getUserId());
            TmCache.getInstance().getChooseTmPersonData().add(newBean);
            TmCache.getInstance().getListBeanForStartTm().add(newBean);//保存到静态成员bean
        }
    }

    @Override
    public void updateMemberStates(List<MemberStateBean> listData) {
        // Ignored when showState is off.
        if (!showState) {
            return;
        }
        List<MemberStateBean> tempListData = tmMemberAdapter.getData();
        List<MemberStateBean> newListData = new ArrayList<>();
        // In state 3 the grid gets a copy of the incoming list, and an add tile is appended when
        // it holds fewer than 32 items.
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3) {  //todo 如果当前处于会议状态,则完全替换
            //new ArrayList<>(listData) 构造函数 复制数据数据开销依旧如此，但是可以使得后续对该数据的改变不影响原始list
            tmMemberAdapter.setNewData(new ArrayList<>(listData));
            if (tmMemberAdapter.getData().size()<32){
                tmMemberAdapter.getData().add(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), getString(R.string.fragment_searchuser_invite), ADD_TAG, 0,""));
            }
        } else {
            // In other states only grid items whose conference number appears in the incoming list
            // are kept, each taking the incoming subscriber state. Items with no match, tiles
            // included, are dropped. The kept list is saved to TmCache before the add tile is
            // appended, so the tile is not saved.
            for (MemberStateBean bean : tempListData) {//tempListData=tmMemberAdapter.getData() 有alpha和+效果
                for (MemberStateBean stateBean : listData) {
                    if (bean.getConfPhoneNum().equals(stateBean.getConfPhoneNum())) {
                        bean.setSubscriberState(stateBean.getSubscriberState());
                        newListData.add(bean);
                    }
                }
            }
            TmCache.getInstance().addTmStateToHaveSelect(newListData); //todo 如果当前处于创建未开始的会议状态,则仅保存
            if (newListData.size()<32){
                newListData.add(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(), getString(R.string.fragment_searchuser_invite), ADD_TAG, 0,""));
            }
            tmMemberAdapter.setNewData(newListData);
        }
    }

    @Override
    public void addStateText(MemberStateBean stateBean) {
        if (!showState) {
            return;
        }
        // The "you can add people" text is kept at most once in the status list. A repeat of the
        // last entry with the same name and state only redraws. Anything else is appended and
        // scrolled into view.
        List<MemberStateBean> listData = stateAdapter.getData();
        for (MemberStateBean bean : listData) {
            if (bean.getMemberName().equals(getString(R.string.you_can_add_person_in_meeting)) && stateBean.getMemberName().equals(getString(R.string.you_can_add_person_in_meeting))) {
                return;
            }
        }
        if (stateAdapter.getItemCount() != 0) {
            MemberStateBean bean = stateAdapter.getItem(stateAdapter.getItemCount() - 1);
            if (stateBean.getMemberName().equals(bean.getMemberName()) && stateBean.getSubscriberState() == bean.getSubscriberState()) {
                stateAdapter.notifyDataSetChanged();
                return;
            }
        }
        stateAdapter.add(stateAdapter.getItemCount(), stateBean);
        rv_member_state.scrollToPosition(stateAdapter.getItemCount() - 1);
    }

    @Override
    public void toastText(String text) {
        if (!clickcloseconf)
            ToastUtils.display(getActivity(), text);
    }

    @Override
    public void showWaitDialog(String text) {
            if (waitDialog != null){
                waitDialog.dismiss();
            }
            waitDialog = new AnimationDialog(getActivity(), text);
            waitDialog.show();
    }

    @Override
    public void changeConfPhone(String confNum, int position) {
        // Two marker strings switch every member at once, to network or to phone. Any other value
        // sets the number of the single item at that position and stores it in TmCache.
        if ("ALL_MEMBER_TO_NET_WORK".equals(confNum)) {
            changeAllMemberConfNum(true);
            return;
        }
        if ("ALL_MEMBER_TO_PHONE".equals(confNum)) {
            changeAllMemberConfNum(false);
            return;
        }

        MemberStateBean bean = tmMemberAdapter.getItem(position);
        bean.setConfPhoneNum(confNum);
        tmMemberAdapter.notifyDataSetChanged();
        TmCache.getInstance().changeConfNum(bean, confNum); // todo 将修改后的会议号码持久化
    }

    private void changeAllMemberConfNum(boolean networkCall) {
        // The first switch of all members for the current user shows a tips dialog first; later
        // switches apply at once.
        if (UCSChat.getUCSChatSharePrefManager().getCurrentUserTelMeetingFirstSwitchCall(getContext())) {
            firstChangeAllMemberConfNum(networkCall);
        } else {
            doChangeMemberConfNum(networkCall);
        }
    }

    //全部成员第一次切换，弹tips
    private void firstChangeAllMemberConfNum(boolean networkCall) {
        TelMeetingTipsDialogFragment tipsDialog = TelMeetingTipsDialogFragment
                .newInstance(getString(R.string.tel_meeting_all_member_first_switch_call_tips));
        // The flag is saved before switching, so the tip is shown only once. Nothing changes until
        // the listener runs.
        tipsDialog.setListener(() -> {
            //保存已经弹过全部成员第一次切换的tips
            UCSChat.getUCSChatSharePrefManager().setCurrentUserTelMeetingFirstSwitchCall(getContext());
            doChangeMemberConfNum(networkCall);
        });

        tipsDialog.show(getActivity().getSupportFragmentManager()
                , TelMeetingTipsDialogFragment.TAG + "_firstChangeAllMemberConfNum");
    }

    private void doChangeMemberConfNum(boolean networkCall) {
        // The adapter switches its beans and returns a failure text. TmCache is updated whatever
        // that text is. A non-empty text is shown in a tips dialog.
        String failDesc = tmMemberAdapter.changeAllMemberCallMode(networkCall);
        TmCache.getInstance().changeAllMemberConfNum(networkCall);
        if (!SDTextUtil.isEmpty(failDesc)) {
            TelMeetingTipsDialogFragment tipsDialog = TelMeetingTipsDialogFragment.newInstance(failDesc);
            tipsDialog.show(getActivity().getSupportFragmentManager(), TelMeetingTipsDialogFragment.TAG + "_doChangeMemberConfNum");
        }
    }

    @Override
    public void addMemberAfterStart() {
        // Ignored when showState is off.
        if (!showState) {
            return;
        }
        // The current members, without end tiles, are followed by the chosen beans. An add tile is
        // appended only while the total is below max; no remove tile is added back.
        List<MemberStateBean> listData = getCurrentMemberData();
        listData.addAll(TmCache.getInstance().getChooseTmPersonData());

        if (listData.size() < max) {
            listData.add(getAddItem());
        }
        tmMemberAdapter.setNewData(listData);
        rv_members.scrollToPosition(tmMemberAdapter.getItemCount() - 1);
    }

    /**
     * 获取当前会议成员数据
     * @return 当前会议成员数据
     */
    private List<MemberStateBean> getCurrentMemberData() {
        List<MemberStateBean> listData = tmMemberAdapter.getData();
        // An empty or one-item list is returned as the adapter's own list, so a caller that
        // appends to it changes the grid's data in place. Longer lists are copied and have their
        // first remove tile and first add tile taken out.
        if (SDTextUtil.isEmptyList(listData) || listData.size() == 1) {
            return listData;
        }
        List<MemberStateBean> memberList = new ArrayList<>();
        memberList.addAll(listData);
        removeDataItemMobile(memberList,REMOVE_TAG);
        removeDataItemMobile(memberList,ADD_TAG);
        return memberList;
    }


    /**
     * 从list中移除第一个mobile等于指定值的项
     *
     * @param clearList 需要处理的list
     * @param mobile    需要移除项的mobile
     */
    private void removeDataItemMobile(List<MemberStateBean> clearList,String mobile) {
        // Only the first match is removed; an empty list or an empty tag leaves the list as it is.
        if (SDTextUtil.isEmptyList(clearList) || SDTextUtil.isEmpty(mobile)) {
            return;
        }
        for (int i = 0; i < clearList.size(); i++) {
            MemberStateBean item = clearList.get(i);
            if (mobile.equals(item.getMobile())) {
                clearList.remove(i);
                break;
            }
        }
    }

    private boolean isAddOrRemoveItem(MemberStateBean item) {
        // The "done" tag is not counted as an add or remove tile.
        if (REMOVE_TAG.equals(item.getMobile())) {
            return true;
        }
        if (ADD_TAG.equals(item.getMobile())) {
            return true;
        }
        return false;
    }

    /**
     * 返回界面显示需要的列表数据
     *
     * @param memberStateData 成员状态数据
     * @return 界面显示的成员数据
     */
    private List<MemberStateBean> getShowMemberData(List<MemberStateBean> memberStateData) {
        // Appends to the given list and returns that same list. Below max it gets both tiles; at
        // or above max it gets only a remove tile, because a full list cannot take more members.
        if (SDTextUtil.isEmptyList(memberStateData)) {
            return memberStateData;
        }
        if (memberStateData.size() < max) {
            memberStateData.add(getAddItem());
            memberStateData.add(getRemoveItem());
        } else if (memberStateData.size() == 1) {
            memberStateData.add(getAddItem());
        } else {
            //参与人员满时候 不需要添加项
            //展示移除项
            memberStateData.add(getRemoveItem());
        }

        return memberStateData;
    }

    /**
     * 获取移除成员项
     *
     * @return 移除成员项
     */
    private MemberStateBean getRemoveItem() {
        // Each call builds a new bean, so turning one tile into "done" never changes another tile.
        return new MemberStateBean(getString(R.string.remove_conference_member), REMOVE_TAG, 0, 0,"");
    }

    /**
     * 获取新增成员项
     *
     * @return 添加项
     */
    private MemberStateBean getAddItem() {
        return new MemberStateBean(getString(R.string.fragment_searchuser_invite), ADD_TAG, 0, 0,"");
    }

    @Override
    public void recoveryTextState() {
        // Reloads every status line from TmCache, for example after the view is rebuilt, and
        // scrolls to the newest one.
        if (!showState) {
            return;
        }
        stateAdapter.setNewData(TmCache.getInstance().getAllTextState());
        rv_member_state.scrollToPosition(stateAdapter.getItemCount() - 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration made when the view is created. After it, no subscriber
        // in this fragment runs, even though a rebuilt view would find it registered otherwise.
        EventBus.getDefault().unregister(this);
    }
}
