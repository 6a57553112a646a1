/*
 * Holds one item of a fleet config list. Only selected can change after creation, through
 * setSelected.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 开黑车队的一项配置 (游戏、段位、模式); selected is 1 for the chosen item.
 */
public class FleetConfigItemBean implements Serializable {
    private String name;
    private int selected;

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
