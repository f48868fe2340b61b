/*
 * Holds the current conference's subject, ID and state in one eagerly created singleton, which
 * every caller of getInstance shares.
 */
package com.welrozo.im.module.newteleconference.manager;

/**
 * 功能描述：会议状态，会议ID...
 */
public class TmCurrnetStateNew {

    private static TmCurrnetStateNew ourInstance = new TmCurrnetStateNew();

    public static TmCurrnetStateNew getInstance() {
        return ourInstance;
    }

    /**
     * The private constructor leaves ourInstance as the only object, so all readers see the same
     * fields.
     */
    private TmCurrnetStateNew() {
    }

    //会议name
    private String subject = "";
    //当前 TM 的 ID
    private String currentTmId = "";

    //当前会议状态
    private int currentConferenceState = 0;


    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCurrentTmId() {
        return currentTmId;
    }

    public void setCurrentTmId(String currentTmId) {
        this.currentTmId = currentTmId;
    }

    public int getCurrentConferenceState() {
        return currentConferenceState;
    }

    public void setCurrentConferenceState(int currentConferenceState) {
        this.currentConferenceState = currentConferenceState;
    }

    /**
     * Restores the starting defaults of empty strings and state 0, so a later read cannot see the
     * conference that ended.
     */
    public void stateClear() {
        this.currentTmId = "";
        this.currentConferenceState = 0;
        this.subject = "";

    }


}
