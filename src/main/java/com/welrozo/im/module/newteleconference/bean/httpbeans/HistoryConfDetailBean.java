/*
 * Carries the server's reply to a query for one past conference's details: who scheduled it, its
 * subject, length, cost, recording link and member list. It extends ConfHttpRequestBaseEvent, so a
 * filled instance can be handled wherever that event type is expected. Its fields are reached only
 * through the plain getters and setters below.
 */
package com.welrozo.im.module.newteleconference.bean.httpbeans;

import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.List;

/**
 * 查询历史会议详情返回的消息
 *
 */
public class HistoryConfDetailBean extends ConfHttpRequestBaseEvent {

    private String userName;//         用户姓名
    private String scheduserMobile;//  主持人
    private String subject;//          会议主题
    private int duration;//            时长（单位秒）
    private double chargeSum;         //费用
    private String recordFileUrl;//    录音地址
    /**
     * Stays null until set, and the getter hands back this same list reference rather than a copy.
     */
    private List<NormalMemberBean> members;//参与人
    /**
     * Package-private with no modifier, unlike the other fields, and left out of toString, so it
     * shows only through its getter.
     */
    int fileTimeLeg;

    @Override
    public String toString() {
        // Builds a debug string of every field except fileTimeLeg; strings are quoted, while the
        // member list relies on NormalMemberBean's own toString.
        return "HistoryConfDetailBean{" +
                "userName='" + userName + '\'' +
                ", scheduserMobile='" + scheduserMobile + '\'' +
                ", subject='" + subject + '\'' +
                ", duration=" + duration +
                ", chargeSum=" + chargeSum +
                ", recordFileUrl='" + recordFileUrl + '\'' +
                ", members=" + members +
                '}';
    }

    public int getFileTimeLeg() {
        return fileTimeLeg;
    }

    public void setFileTimeLeg(int fileTimeLeg) {
        this.fileTimeLeg = fileTimeLeg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScheduserMobile() {
        return scheduserMobile;
    }

    public void setScheduserMobile(String scheduserMobile) {
        this.scheduserMobile = scheduserMobile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getChargeSum() {
        return chargeSum;
    }

    public void setChargeSum(double chargeSum) {
        this.chargeSum = chargeSum;
    }

    public String getRecordFileUrl() {
        return recordFileUrl;
    }

    public void setRecordFileUrl(String recordFileUrl) {
        this.recordFileUrl = recordFileUrl;
    }

    public List<NormalMemberBean> getMembers() {
        return members;
    }

    public void setMembers(List<NormalMemberBean> members) {
        this.members = members;
    }
}
