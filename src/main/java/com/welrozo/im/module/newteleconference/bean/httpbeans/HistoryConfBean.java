/*
 * An answer holder with only getters, filled only through deserialization. It pairs the total
 * count with one page of HistoryConf entries, each of which carries its member list.
 */
package com.welrozo.im.module.newteleconference.bean.httpbeans;

import com.welrozo.im.module.newteleconference.bean.NormalMemberBean;
import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.List;

/**
 * One page of the user's ended conferences, newest first.
 */
public class HistoryConfBean extends ConfHttpRequestBaseEvent {

    /**
     * For example, a total of 45 with 20 entries per page means three pages, the last holding 5
     * entries.
     */
    private int total;
    private List<HistoryConf> list;

    /**
     * How many conferences match, over all pages.
     */
    public int getTotal() {
        return total;
    }

    public List<HistoryConf> getList() {
        return list;
    }

    /**
     * Static, so deserialization can create it without an outer HistoryConfBean.
     */
    public static class HistoryConf {
        private String conid;
        private String subject;
        private String startTime;
        private int duration;
        private List<NormalMemberBean> members;

        public String getConid() {
            return conid;
        }

        public String getSubject() {
            return subject;
        }

        /**
         * "yyyy-MM-dd HH:mm".
         */
        public String getStartTime() {
            return startTime;
        }

        /**
         * In seconds.
         */
        public int getDuration() {
            // For example, 3725 means 1 h 2 min 5 s.
            return duration;
        }

        public List<NormalMemberBean> getMembers() {
            return members;
        }
    }
}
