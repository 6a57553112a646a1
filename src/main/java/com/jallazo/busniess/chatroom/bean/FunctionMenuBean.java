/*
 * Holds one entry of the room's More panel: a type code, the drawable shown above the label, and
 * the label. Instances are filled through the setters.
 */
package com.jallazo.busniess.chatroom.bean;

import androidx.annotation.DrawableRes;

/**
 * 房间"更多"面板里的一项功能
 */
public class FunctionMenuBean {
    /**
     * 功能类型, 选中后交给 FunctionSelectListener
     */
    private int type;
    @DrawableRes
    private int topDrawable;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTopDrawable() {
        return topDrawable;
    }

    public void setTopDrawable(@DrawableRes int topDrawable) {
        this.topDrawable = topDrawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
