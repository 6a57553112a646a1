// Stand-in for the unserved Tencent IM SDK: one conversation of the signed-in user, with its messages.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final int type;
    private final String targetID;
    int unreadCount;
    boolean pinned;
    /** Oldest first. */
    final List<V2TIMMessage> messages = new ArrayList<>();

    /** Takes an id of the form "c2c_<userID>" or "group_<groupID>". */
    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
        this.type = conversationID.startsWith("group_") ? V2TIM_GROUP : V2TIM_C2C;
        this.targetID = conversationID.substring(conversationID.indexOf('_') + 1);
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? targetID : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? targetID : null;
    }

    /** The peer's nickname when known, else the target id. */
    public String getShowName() {
        V2TIMUserFullInfo profile = type == V2TIM_C2C ? V2TIMManager.getInstance().profiles.get(targetID) : null;
        return profile != null && profile.getNickName() != null ? profile.getNickName() : targetID;
    }

    public String getFaceUrl() {
        V2TIMUserFullInfo profile = type == V2TIM_C2C ? V2TIMManager.getInstance().profiles.get(targetID) : null;
        return profile != null ? profile.getFaceUrl() : null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
