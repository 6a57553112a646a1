/*
 * One warning entry: display text plus an enabled flag, which is false until setEnabled(true) is
 * called.
 */
package com.jallazo.busniess.chatroom.bean;

public class PowerWarningInfo {

    private boolean enabled;
    private String text;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
