/*
 * Holds the CP partner shown on a mic seat: account, head image, level text and level tier. It has
 * plain fields and accessors, and Serializable requires its field types to stay serializable.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 麦位用户的CP对象 (麦位 cpInfo)
 */
public class CpUserInfo implements Serializable {
    private String accid;
    private String headImg;
    /**
     * The level is text shown as given, separate from the int levelType that picks colours.
     */
    private String level;
    /**
     * 等级档位, 决定麦位上CP等级条的配色
     */
    private int levelType;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }
}
