/*
 * One selectable option. Its id is read-only, while the name and the select flag can change, so a
 * list can relabel items and toggle which one is chosen.
 */
package com.jallazo.busniess.gamecircle.bean;

import java.io.Serializable;

/**
 * 游戏圈发布时的一个可选项(时间/邀请方式)
 */
public class GameCircleOptionBean implements Serializable {
    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
