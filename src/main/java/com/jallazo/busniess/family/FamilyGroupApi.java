package com.jallazo.busniess.family;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;

import java.util.List;

/**
 * 家族群邀请与成员查询, made through FamilyApi.
 */
public class FamilyGroupApi {

    /**
     * Family membership of the given users (comma-separated accids).
     */
    public static void getFamilyMembers(String accids, ResultCallback<List<FamilyMemberInfo>> callback) {
        FamilyApi.getMembersByAccids(accids, callback);
    }

    /**
     * 邀请用户加入家族群/小组, from a live room.
     */
    public static void sendInvite(String groupType, String groupId, String toAccid, String source,
                                  String liveRoomImGroupId, String roomId, ResultCallback<Boolean> callback) {
        FamilyApi.inviteToGroup(groupType, groupId, toAccid, source, liveRoomImGroupId, roomId, callback);
    }

    /**
     * 接受邀请: joins the group the inviter asked for.
     */
    public static void replyInvite(String groupType, String groupId, String fromAccid, String source,
                                   ResultCallback<Boolean> callback) {
        FamilyApi.addGroupMember(groupType, groupId, fromAccid, source, callback);
    }
}
