/*
 * Holds the detail of a family or small family as plain fields with getters and setters, with no
 * logic and no defaults. An absent list stays null and an absent count or role stays 0.
 * familyMemberNum is stored on its own and is not derived from familyMemberList.
 */
package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * 家族/小家族详情
 */
public class FamilyDetailsBean {
    /**
     * This is the Serializable group bean of this package, not the nested type of the same name in
     * JoinFamilyInfo.
     */
    private FamilyGroupInfo familyGroupInfo;
    private String smallGroupId;
    private String smallGroupName;
    /**
     * 当前用户在群内的角色, 0 不在群内
     */
    private int memberRole;
    /**
     * Set separately from smallGroupId; nothing here keeps the flag and the id in step.
     */
    private boolean inSmallGroup;
    private int familyMemberNum;
    private List<FamilyMemberInfo> familyMemberList;
    /**
     * 家族下的小家族
     */
    private List<FamilyGroupInfo> groupList;

    /**
     * Getters return the stored references themselves, so a caller that edits a returned list
     * edits this bean.
     */
    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(FamilyGroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public boolean isInSmallGroup() {
        return inSmallGroup;
    }

    public void setInSmallGroup(boolean inSmallGroup) {
        this.inSmallGroup = inSmallGroup;
    }

    public int getFamilyMemberNum() {
        return familyMemberNum;
    }

    public void setFamilyMemberNum(int familyMemberNum) {
        this.familyMemberNum = familyMemberNum;
    }

    public List<FamilyMemberInfo> getFamilyMemberList() {
        return familyMemberList;
    }

    public void setFamilyMemberList(List<FamilyMemberInfo> familyMemberList) {
        this.familyMemberList = familyMemberList;
    }

    public List<FamilyGroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<FamilyGroupInfo> groupList) {
        this.groupList = groupList;
    }
}
