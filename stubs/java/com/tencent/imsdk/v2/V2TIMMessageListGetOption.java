// Stand-in for the unserved Tencent IM SDK: which page of a conversation's history to read.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    String userID;
    String groupID;
    int count;
    V2TIMMessage lastMsg;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Messages older than this one are returned; null starts from the newest. */
    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
