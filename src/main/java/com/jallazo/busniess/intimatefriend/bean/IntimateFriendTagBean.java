/*
 * The tag text stays fixed while selected has a setter, so a list of tags can mark choices in
 * place.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * 密友称号标签
 */
public class IntimateFriendTagBean implements Serializable {
    private String tag;
    private boolean selected;

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
