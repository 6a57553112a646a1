/*
 * Read-only visitor entry from the visit list; age is an int here, so a missing key reads as 0.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * 一位来访者: vNum 为来访次数, updateTime 为最近来访时间
 */
public class IntimateFriendVisitBean implements Serializable {
    private String accid;
    private String nickName;
    private String headImage;
    private String sex;
    private int age;
    private int vNum;
    private long updateTime;

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    /**
     * The getter keeps the field's lowercase v, as getvNum.
     */
    public int getvNum() {
        return vNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
