package com.jallazo.busniess.im.bean;

/**
 * A button of the chat's "more" panel: its name, icon, optional corner tag and red dot.
 */
public class MoreBtnBean {
    private String name;
    private int icon;
    private String tag;
    private boolean hasRedDot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
