/*
 * Carries one family member for the member lists as plain fields, mostly with getters and setters.
 * As a SuspensionItem it gives every row a floating header tagged with the member's role name, so
 * rows that share a roleName fall under one header. It is Serializable, so the whole record, frame
 * included, can travel in intent extras.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.busniess.family.SuspensionItem;

import java.io.Serializable;

/**
 * 家族成员信息
 */
public class FamilyMemberInfo implements Serializable, SuspensionItem {
    private String accid;
    private String inviteCode;
    private String nickName;
    /**
     * headImg and headImage are separate fields with their own getters; neither falls back to the
     * other, so a caller must read the one its data fills.
     */
    private String headImg;
    private String headImage;
    private String age;
    private String sex;
    /**
     * 1 族长, 2 管理员, 其他 成员
     */
    private int role;
    /**
     * Has a setter but no plain getter; it is read only through getSuspensionTag.
     */
    private String roleName;
    private int position_type;
    /**
     * Serializing the member needs this frame to be Serializable too, or to be null.
     */
    private PropHeadFrame propHeadFrame;
    private String familyGroupId;
    private String familyName;
    private String smallGroupId;
    private boolean smallGroupMember;
    private String itemId;
    private String date;
    /**
     * CpUtils gives names and icons only for levels 1 to 5, so 0 here yields "" and resource 0
     * there.
     */
    private int cpLevel;
    private String cpOtherHeadImg;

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    /**
     * Values 1 and 2 are the ones FamilyRoleUtils.isManager treats as managers; any other value is
     * an ordinary member.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPosition_type() {
        return position_type;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public boolean isSmallGroupMember() {
        return smallGroupMember;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDate() {
        return date;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public String getCpOtherHeadImg() {
        return cpOtherHeadImg;
    }

    /**
     * Member lists are grouped under their role name.
     */
    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return roleName;
    }
}
