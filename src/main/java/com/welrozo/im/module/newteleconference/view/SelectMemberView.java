package com.welrozo.im.module.newteleconference.view;

import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;

import java.util.List;

/**
 * The member grid and status list, as SelectMemberPresenter drives them.
 */
public interface SelectMemberView {

    void showLoading();

    void hideLoading();

    void showError();

    /**
     * Members with their bindings resolved, to show as tiles.
     */
    void showBindInfo(List<MemberStateBean> list);

    void addPerson(List<MemberStateBean> addBeanList);

    void addMemberAfterStart();

    void updateMemberState(MemberStateBean stateBean);

    void updateMemberStates(List<MemberStateBean> listData);

    void addStateText(MemberStateBean stateBean);

    void recoveryTextState();

    void toastText(String text);

    void showWaitDialog(String text);

    /**
     * A new conference number for the member at position, or one of the switch-all sentinels.
     */
    void changeConfPhone(String confNum, int position);
}
