/*
 * Holds one entry of a family PK ranking: user identity, PK value, rank position, avatar, nickname
 * and head frame. It is a plain serializable bean with accessors only and no JSON parsing of its
 * own.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;

public class FamilyPKRankBean implements Serializable {

    /**
     * pkValue : 880
     * sortNo : 1
     * headImage : anS7re
     */


    private String accid;
    private String inviteCode;
    /**
     * pkValue is kept as a string while sortNo is an int, so sortNo sorts directly but comparing
     * pkValue as text would put "1000" before "880".
     */
    private String pkValue;
    private int sortNo;
    private String headImage;
    private String nickName;
    /**
     * Serializing this bean requires the referenced head frame object to be serializable whenever
     * it is non-null.
     */
    private PropHeadFrame propHeadFrame;

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
