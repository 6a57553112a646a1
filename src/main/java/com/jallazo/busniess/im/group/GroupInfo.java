/*
 * Group chat info: adds the group's name, type, notice and the members seen joining or leaving to
 * the chat info that is handed to the chat screen.
 */
package com.jallazo.busniess.im.group;

import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;

import java.util.List;

/**
 * 群聊的会话信息
 */
public class GroupInfo extends ChatInfo {

    private String groupName;
    /**
     * "1" 家族群, "2" 小组群
     */
    private String groupType;
    private String notice;
    /**
     * Members seen joining or leaving since the chat was opened.
     */
    private List<GroupMemberInfo> memberDetails;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Replaces the whole list; the list object is stored as given, not copied.
     */
    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }
}
