/*
 * Read-only holder for WeChat's user-info fields; sex is an int, so an absent key reads as 0,
 * unlike the String sex in the app's login beans.
 */
package com.jallazo.busniess.login.bean;

/**
 * WeChat's user-info answer.
 */
public class WeChatInfo {
    private String openid;
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
