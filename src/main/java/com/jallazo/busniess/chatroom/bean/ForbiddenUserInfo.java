/*
 * Holds one muted user. The fields have getters only, so in this code an instance is filled by
 * Gson and then only read. The JSON key is headImage, not headImg.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 房间禁言列表里的用户 (banSpeakList), read with Gson by field name.
 */
public class ForbiddenUserInfo implements Serializable {
    private String accid;
    private String headImage;
    private String nickName;
    private String age;
    private String sex;

    public String getAccid() {
        return accid;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }
}
