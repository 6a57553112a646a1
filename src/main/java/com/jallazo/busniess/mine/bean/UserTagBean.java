package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * A profile tag: its id, text and colour, and whether the user picked it.
 */
public class UserTagBean implements Serializable {
    private int id;
    private String tag;
    private String textColor;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
