/*
 * Holds one signed-in account as a Serializable value object. It takes a copy of an integer-keyed
 * map of LoginInfo entries and the current platform number, both fixed at construction. Session
 * identifiers, profile text, CP pairing data, level badges, review states and the two decoration
 * frames are filled in afterwards through their setters. Apart from the constructor and
 * isVerified, every method only reads or writes one field, so the object enforces no rules between
 * fields, and any of them may still be null, 0 or false when read. isVerified is the only derived
 * value, computed from the raw verifiedStatus string.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable covers the fields as declared. PropHeadFrame and PropBubbleFrame are Serializable
 * themselves, so both frames travel with the account when it is serialized.
 */
public class AccountInfo implements Serializable {

    /**
     * This constant is an int, whereas the superAdmin field is a String, so the two need a
     * conversion before they can be compared.
     */
    public static final int SUPER_ADMIN = 1;
    /**
     * Sex codes are strings. ImSelfInfoManager uses the same "1" and "0" literals when it maps sex
     * to the IM gender.
     */
    public static final String SEX_MAN = "1";
    public static final String SEX_WOMAN = "0";
    /**
     * SINGLE_PHONE and FAMILY_ROOKIE share the value "1", so a stored value alone cannot tell
     * which constant was meant.
     */
    public static final String SINGLE_PHONE = "1";
    public static final String FAMILY_ROOKIE = "1";
    public static final String DOUBLE_PHONE = "2";
    public static final String THREE_PHONE = "3";

    /**
     * Final and filled only by the constructor's putAll. getAccountMap hands out this same
     * instance, so callers that modify it change this account's state.
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    /**
     * There is no setter, so the platform given at construction stays for the object's lifetime.
     * Nothing checks that it is a key of mAccountMap.
     */
    private int mIntCurPlatform;//当前登录平台
    private String mAccid;
    private String mLoginToken;//登录Token
    private String mMid;//用户Id
    private String mTsid;
    private boolean isOnLine;//是否在线
    private String mInviteCode;
    private String mMobile;
    /**
     * Raw status string. isVerified treats only the exact value "1" as verified.
     */
    private String verifiedStatus;

    public String getOther_invitecode() {
        return other_invitecode;
    }

    public void setOther_invitecode(String other_invitecode) {
        this.other_invitecode = other_invitecode;
    }

    public String getWealthLevelUrl() {
        return wealthLevelUrl;
    }

    public void setWealthLevelUrl(String wealthLevelUrl) {
        this.wealthLevelUrl = wealthLevelUrl;
    }

    public String getCharmLevelUrl() {
        return charmLevelUrl;
    }

    public void setCharmLevelUrl(String charmLevelUrl) {
        this.charmLevelUrl = charmLevelUrl;
    }

    public String getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(String wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(String charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(int familyRole) {
        this.familyRole = familyRole;
    }

    public String getWoman_headimg() {
        return woman_headimg;
    }

    public void setWoman_headimg(String woman_headimg) {
        this.woman_headimg = woman_headimg;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isNewSister() {
        return isNewSister;
    }

    public void setNewSister(boolean newSister) {
        isNewSister = newSister;
    }

    public boolean isCpWhiteList() {
        return isCpWhiteList;
    }

    public void setCpWhiteList(boolean cpWhiteList) {
        isCpWhiteList = cpWhiteList;
    }

    public boolean isCuteSisterTag() {
        return isCuteSisterTag;
    }

    public void setCuteSisterTag(boolean cuteSisterTag) {
        isCuteSisterTag = cuteSisterTag;
    }

    public String getManHeadImg() {
        return manHeadImg;
    }

    public void setManHeadImg(String manHeadImg) {
        this.manHeadImg = manHeadImg;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public String getCpTag() {
        return cpTag;
    }

    public void setCpTag(String cpTag) {
        this.cpTag = cpTag;
    }

    public String getCpNick() {
        return cpNick;
    }

    public void setCpNick(String cpNick) {
        this.cpNick = cpNick;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    /**
     * TextUtils.equals is null-safe, so a null status returns false instead of throwing. "1" gives
     * true, while "01" or " 1" give false.
     */
    public boolean isVerified(){
        return TextUtils.equals("1", verifiedStatus);
    }

    public String getAvatarReview() {
        return avatarReview;
    }

    public void setAvatarReview(String avatarReview) {
        this.avatarReview = avatarReview;
    }

    public String getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(String avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public String getNicknameReview() {
        return nicknameReview;
    }

    public void setNicknameReview(String nicknameReview) {
        this.nicknameReview = nicknameReview;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public void setNicknameStatus(String nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public String getNew_user_status() {
        return new_user_status;
    }

    public void setNew_user_status(String new_user_status) {
        this.new_user_status = new_user_status;
    }

    public String getSan_lian_jump_time() {
        return san_lian_jump_time;
    }

    public void setSan_lian_jump_time(String san_lian_jump_time) {
        this.san_lian_jump_time = san_lian_jump_time;
    }

    public String getJuvenile_status() {
        return juvenile_status;
    }

    public void setJuvenile_status(String juvenile_status) {
        this.juvenile_status = juvenile_status;
    }

    /**
     * These field declarations sit after the accessors above. Java allows members in any order, so
     * those getters and setters refer to these fields.
     */
    private String nickName;//昵称
    /**
     * The setter accepts any string; only the SEX_MAN and SEX_WOMAN values have constants here.
     */
    private String sex;//性别
    /**
     * Stored as given, with no date parsing or validation in this class.
     */
    private String birthDay;//生日
    private String headImg;//头像地址
    private String place;//地区
    private String cpTag;//cp标签
    private String cpNick;//cp昵称
    /**
     * Stays 0 until setCpLevel is called, so 0 also covers a level that was never set.
     */
    private int cpLevel;//cp标签等级
    private String authStatus;
    /**
     * Kept as an unparsed String, like san_lian_jump_time below, so its format is whatever the
     * caller stored.
     */
    private String registerTime;//创建时间
    private String peerlevel;//贵族等级
    private String beautnum;//靓号
    private String san_lian_jump_time;

    private String superRGrade;// 超级房间管理等级

    private String fresh;// 新人标签展示开关

    private String superAdmin;// 超级管理员标签展示开关

    private String cpOtherAccId;// 另一半的用户id

    private String cpOtherHeadImg;//另一半头像

    private String juvenile_status;//是否开启青少年模式
    private String new_user_status;//新人标签的状态

    /**
     * Both frames stay null until set. PropHeadFrame.getHeadFrameUrl accepts null and returns an
     * empty string, so this value can be passed to it directly.
     */
    private PropHeadFrame propHeadFrame;
    private PropBubbleFrame propBubbleFrame;
    private String avatarStatus;
    private String avatarReview;
    private String nicknameStatus;
    private String nicknameReview;
    private String userType;

    private String wealthLevel;
    private String charmLevel;
    private String wealthLevelUrl;
    private String charmLevelUrl;
    private String other_invitecode;
    /**
     * An int that is 0 until setFamilyRole runs.
     */
    private int familyRole;

    /**
     * This is false both when no invite code was filled in and when the value was never set.
     */
    private boolean haveInvited;//是否填写过邀请码

    private String woman_headimg;
    private String manHeadImg;// 男神

    // 标签
    private boolean hasCp;// 是否有cp
    /**
     * These tag flags stay false until their setters run.
     */
    private boolean isNewSister;// 是否是新妹妹
    private boolean isCpWhiteList;// 是否是CP白名单
    private boolean isCuteSisterTag;// 是否是萌妹标签

    /**
     * putAll copies the entries, so later changes to the caller's map do not reach this account. A
     * null accountMap throws NullPointerException. Every other field starts as null, 0 or false.
     */
    public AccountInfo(Map<Integer, LoginInfo> accountMap, int intCurPlatform) {
        mAccountMap.putAll(accountMap);
        mIntCurPlatform = intCurPlatform;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setAccid(String accid) {
        this.mAccid = accid;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * Returns the live internal map, not a copy.
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        this.mMid = mid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String tsid) {
        this.mTsid = tsid;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getPeerlevel() {
        return peerlevel;
    }

    public void setPeerlevel(String peerlevel) {
        this.peerlevel = peerlevel;
    }

    public String getSuperRGrade() {
        return superRGrade;
    }

    public void setSuperRGrade(String superRGrade) {
        this.superRGrade = superRGrade;
    }

    public String getBeautnum() {
        return beautnum;
    }

    public void setBeautnum(String beautnum) {
        this.beautnum = beautnum;
    }

    public String getFresh() {
        return fresh;
    }

    public void setFresh(String fresh) {
        this.fresh = fresh;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getCpOtherAccId() {
        return cpOtherAccId;
    }

    public void setCpOtherAccId(String cpOtherAccId) {
        this.cpOtherAccId = cpOtherAccId;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        this.cpOtherHeadImg = cpOtherHeadImg;
    }

    public String getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(String superAdmin) {
        this.superAdmin = superAdmin;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public PropBubbleFrame getPropBubbleFrame() {
        return propBubbleFrame;
    }

    public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
        this.propBubbleFrame = propBubbleFrame;
    }
}
