// Stand-in for the unserved Tencent IM SDK: a member change carried by a group tips element.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private String userID;
    private long muteTime;

    public String getUserID() {
        return userID;
    }

    /** Mute length in seconds; 0 lifts the mute. */
    public long getMuteTime() {
        return muteTime;
    }
}
