/*
 * Plain serializable holder for one group's display data: identifiers, names, member count, head
 * image, notice, a membership flag and member head images, each set and read through a
 * getter/setter pair with no checks other than the member-count default.
 */
package com.jallazo.busniess.im.group;

import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GroupChatRoomInfo implements Serializable {

    private String id; // 家族id
    private String fullGroupName;
    private String groupName;
    private String groupId; // 家族号
    private String memberNum; // 家族人数
    private String groupHeadImg; // 家族头像
    private boolean isFamilyMember;
    private String notice; // 家族公告
    /**
     * Java serialization writes this list along with the object, so any list assigned here must
     * itself be serializable or writing the object fails.
     */
    private List<String> memberHeadImgs; // 家族成员头像

    public boolean isFamilyMember() {
        return isFamilyMember;
    }

    public void setFamilyMember(boolean familyMember) {
        isFamilyMember = familyMember;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullGroupName() {
        return fullGroupName;
    }

    public void setFullGroupName(String fullGroupName) {
        this.fullGroupName = fullGroupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Falls back to "0" whenever StringUtils.isEmpty reports the stored count empty, so callers
     * can show the value without a null check; the setter still stores whatever it is given.
     */
    public String getMemberNum() {
        return StringUtils.isEmpty(memberNum) ? "0" : memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public String getGroupHeadImg() {
        return groupHeadImg;
    }

    public void setGroupHeadImg(String groupHeadImg) {
        this.groupHeadImg = groupHeadImg;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<String> getMemberHeadImgs() {
        return memberHeadImgs;
    }

    public void setMemberHeadImgs(List<String> memberHeadImgs) {
        this.memberHeadImgs = memberHeadImgs;
    }
}
