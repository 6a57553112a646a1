/*
 * Holds one login platform's data as a serializable value: the platform code, the optional
 * third-party token and the profile fields that platform reported, each read and written through
 * plain getters and setters. The openid is not stored separately; getOpenId reads it out of the
 * token, so replacing the token changes the openid too.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

/**
 * One login platform of an account (platform codes as sent in "usertype", e.g. 1 phone, 2 WeChat,
 * 3 QQ), with the profile that platform reported.
 */
public class LoginInfo implements Serializable {
    private int platform;
    /**
     * Serialized together with this object, so Oauth2AccessToken has to remain Serializable for
     * the whole object to serialize.
     */
    private Oauth2AccessToken oauthToken;
    private int sex;
    private String nickname;
    private String account;
    private String figureurl;
    private String unionid;
    private String regDate;
    private String reRegister;
    private String del_destory_status;

    /**
     * Leaves platform and sex at 0 and every reference field null until the setters run.
     */
    public LoginInfo() {
    }

    /**
     * Fills the core login fields only; unionid, regDate, reRegister and del_destory_status stay
     * null until their setters are called.
     */
    public LoginInfo(int platform, Oauth2AccessToken oauthToken, int sex, String nickname, String account, String figureurl) {
        this.platform = platform;
        this.oauthToken = oauthToken;
        this.sex = sex;
        this.nickname = nickname;
        this.account = account;
        this.figureurl = figureurl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public Oauth2AccessToken getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * The openid is the platform user id held in the token; null without a token.
     */
    public String getOpenId() {
        return oauthToken == null ? null : oauthToken.getUid();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getReRegister() {
        return reRegister;
    }

    public void setReRegister(String reRegister) {
        this.reRegister = reRegister;
    }

    public String getDel_destory_status() {
        return del_destory_status;
    }

    public void setDel_destory_status(String del_destory_status) {
        this.del_destory_status = del_destory_status;
    }
}
