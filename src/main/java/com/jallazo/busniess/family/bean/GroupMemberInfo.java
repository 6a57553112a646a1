/*
 * Builds a member from a server JSON object through parse, after which its IM identity may be
 * overwritten from a Tencent IM member. The checked flag starts false and changes only through
 * setChecked.
 */
package com.jallazo.busniess.family.bean;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import org.json.JSONObject;

/**
 * 群成员, from the family member list or from IM group events. The checked state is kept here so
 * that selection survives list rebinds.
 */
public class GroupMemberInfo {
    private String accId;
    /**
     * IM account of the member
     */
    private String account;
    private String nickName;
    private String headImg;
    private String inviteCode;
    private String age;
    private String sex;
    /**
     * role is a String here, unlike the int role of FamilyMemberInfo.
     */
    private String role;
    private boolean checked;

    public static GroupMemberInfo parse(JSONObject o) {
        GroupMemberInfo info = new GroupMemberInfo();
        // optString gives "" for a missing key, so every string field is non-null after parse.
        info.accId = o.optString("accid");
        // The IM account starts equal to the server accid, until covertTIMGroupMemberInfo replaces
        // it.
        info.account = info.accId;
        info.nickName = o.optString("nickName");
        info.headImg = o.optString("headImg");
        info.inviteCode = o.optString("inviteCode");
        info.age = o.optString("age");
        info.sex = o.optString("sex");
        info.role = o.optString("role");
        return info;
    }

    /**
     * Overwrites only account and nickName from the IM member; accId, avatar, role and the checked
     * flag are kept.
     */
    public void covertTIMGroupMemberInfo(V2TIMGroupMemberInfo memberInfo) {
        account = memberInfo.getUserID();
        nickName = memberInfo.getNickName();
    }

    public String getAccId() {
        return accId;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getRole() {
        return role;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
