/*
 * Invite candidate with a getter and setter on every field, so code can fill it as well as JSON.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * 可邀请成为密友的会话好友
 */
public class IntimateFriendInviteBean implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    /**
     * Unlike the visit bean, sex and age are Strings here, so a missing age is null rather than 0.
     */
    private String sex;
    private String age;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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
}
