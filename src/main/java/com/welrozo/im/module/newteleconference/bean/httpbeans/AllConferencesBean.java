/*
 * An answer holder with only getters. It carries the total count and one page of Conf entries, and
 * its fields can only be filled by deserialization.
 */
package com.welrozo.im.module.newteleconference.bean.httpbeans;

import com.welrozo.im.module.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;

import java.util.List;

/**
 * One page of the user's conferences of one kind (1 running, 2 reserved, 3 ended).
 */
public class AllConferencesBean extends ConfHttpRequestBaseEvent {

    /**
     * The count across all pages; it can exceed the size of the list.
     */
    private int total;
    private List<Conf> list;

    public int getTotal() {
        return total;
    }

    public List<Conf> getList() {
        return list;
    }

    /**
     * Static, so it can be created without an outer instance, which field-based deserializers
     * need.
     */
    public static class Conf {
        private String conid;
        private String subject;
        private String startTime;
        private int kind;

        public String getConid() {
            return conid;
        }

        public String getSubject() {
            return subject;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getKind() {
            return kind;
        }
    }
}
