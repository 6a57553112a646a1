/*
 * Holds one member of a room's audience: identity fields, the mic seat they hold, and two prop
 * cards for head frame and entry banner. There is no logic; values change only through the
 * setters. Being Serializable means every non-transient field type, including PropHeadFrame and
 * PropCard, must be serializable too, or writing an instance fails at runtime.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropCard;
import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;

/**
 * 房间观众
 */
public class AudienceUser implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String role;
    /**
     * Sex and age are kept as strings exactly as set; nothing here parses them, and an unset value
     * stays null.
     */
    private String sex;
    private String age;
    /**
     * 所在麦位, 不在麦上为 0
     */
    private int mikeNo;
    private PropHeadFrame propHeadFrame;
    /**
     * 进场横幅
     */
    private PropCard propJoin;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public void setMikeNo(int mikeNo) {
        this.mikeNo = mikeNo;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    /**
     * propJoin has a getter but no setter in this class.
     */
    public PropCard getPropJoin() {
        return propJoin;
    }
}
