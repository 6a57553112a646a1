/*
 * Describes one family or small group as plain fields with getters and setters. Because it is
 * Serializable, it can be passed whole through intent extras or bundles.
 */
package com.jallazo.busniess.family.bean;

import java.io.Serializable;

/**
 * 家族群信息
 */
public class FamilyGroupInfo implements Serializable {
    /**
     * All String fields stay null until they are set; nothing here fills in defaults.
     */
    private String groupId;
    private String groupName;
    private String groupCover;
    private String groupNotice;
    /**
     * "1" 家族群, "2" 小组群
     */
    private String groupType;
    private String familyGroupId;
    private String familyGroupName;
    private String groupLevelUrl;
    /**
     * This is 0 when no rank is set, since an int field cannot be null.
     */
    private int groupWeekRank;
    /**
     * Serializing an instance needs this frame to be Serializable too, or to be null; otherwise
     * Java serialization throws NotSerializableException.
     */
    private com.jallazo.business.app.account.bean.PropHeadFrame groupHeadFrame;
    /**
     * 是否为当前用户所在的家族
     */
    private boolean selfGroup;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public void setGroupCover(String groupCover) {
        this.groupCover = groupCover;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    /**
     * Returned as a String such as "1" or "2", so callers must compare it with equals, not ==.
     */
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getFamilyGroupName() {
        return familyGroupName;
    }

    public void setFamilyGroupName(String familyGroupName) {
        this.familyGroupName = familyGroupName;
    }

    public String getGroupLevelUrl() {
        return groupLevelUrl;
    }

    public int getGroupWeekRank() {
        return groupWeekRank;
    }

    public com.jallazo.business.app.account.bean.PropHeadFrame getGroupHeadFrame() {
        return groupHeadFrame;
    }

    public void setGroupLevelUrl(String groupLevelUrl) {
        this.groupLevelUrl = groupLevelUrl;
    }

    public void setGroupWeekRank(int groupWeekRank) {
        this.groupWeekRank = groupWeekRank;
    }

    public void setGroupHeadFrame(com.jallazo.business.app.account.bean.PropHeadFrame groupHeadFrame) {
        this.groupHeadFrame = groupHeadFrame;
    }

    /**
     * This is false unless the data sets it, since boolean fields default to false.
     */
    public boolean isSelfGroup() {
        return selfGroup;
    }

    public void setSelfGroup(boolean selfGroup) {
        this.selfGroup = selfGroup;
    }
}
