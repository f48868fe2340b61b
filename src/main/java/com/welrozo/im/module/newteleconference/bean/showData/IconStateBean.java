/*
 * Describes one icon shown on screen: a background resource id, its label and an on/off state that
 * callers can change after construction.
 */
package com.welrozo.im.module.newteleconference.bean.showData;

public class IconStateBean {
    boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    String text;
    int bgId;

    /**
     * Parameters come in the order id, text, state, not the order the fields are declared.
     */
    public IconStateBean(int bgId, String text, boolean state){
        this.state = state;
        this.text = text;
        this.bgId = bgId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }
}
