// Stand-in for the unserved Tencent IM SDK: a group member as seen in group events.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private final String userID;
    private final String nickName;

    V2TIMGroupMemberInfo(String userID, String nickName) {
        this.userID = userID;
        this.nickName = nickName;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    /** Group name cards and friend remarks are not kept by this stand-in. */
    public String getNameCard() {
        return null;
    }

    public String getFriendRemark() {
        return null;
    }
}
