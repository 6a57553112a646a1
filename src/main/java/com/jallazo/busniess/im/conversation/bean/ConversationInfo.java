/*
 * Plain data holder for one row of the conversation list. ConversationManager's convert fills it
 * from an IM conversation; the full-list fetch sets the profile, and groupType is set only for
 * groups found in the family group cache.
 */
package com.jallazo.busniess.im.conversation.bean;

import com.jallazo.busniess.im.message2.ChatMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.List;

/**
 * 会话列表的一项。id 单聊为对方的 IM id，群聊为群 id
 */
public class ConversationInfo {

    private String id;
    private String title;
    /**
     * 头像地址，第一项为会话头像
     */
    private List<Object> iconUrlList;
    private int unRead;
    private boolean group;
    private boolean top;
    /**
     * Null when the IM conversation had no last message; the manager then sorts the row as time 0.
     */
    private ChatMessage lastMessage;
    /**
     * Set only by ConversationManager.getConversationList; rows built by merge leave it null.
     */
    private V2TIMUserFullInfo userProfile;
    /**
     * "1" 家族群, "2" 小组群
     */
    private String groupType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
