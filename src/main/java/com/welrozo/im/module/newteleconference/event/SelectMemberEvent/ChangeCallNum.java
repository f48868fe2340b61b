package com.welrozo.im.module.newteleconference.event.SelectMemberEvent;

/**
 * A new number to call the member at position on; two sentinel numbers switch every member's call
 * mode.
 */
public class ChangeCallNum extends SelectBaseEvent {

    private final String num;
    private final int position;

    public ChangeCallNum(String num, int position) {
        this.num = num;
        this.position = position;
    }

    public String getNum() {
        return num;
    }

    public int getPosition() {
        return position;
    }
}
