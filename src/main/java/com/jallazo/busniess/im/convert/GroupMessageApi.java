package com.jallazo.busniess.im.convert;

import com.jallazo.busniess.im.conversation.ConversationManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Membership of IM groups: rooms and family groups.
 */
public class GroupMessageApi {

    public static void joinGroup(String groupId, V2TIMCallback callback) {
        V2TIMManager.getInstance().joinGroup(groupId, "", callback);
    }

    public static void quitGroup(String groupId) {
        V2TIMManager.getInstance().quitGroup(groupId, null);
    }

    /**
     * After joining, the group's conversation joins the conversation list.
     */
    public static void fetchGroupInfo(String groupId) {
        ConversationManager.getInstance().reload();
    }

    /**
     * The server counts the user in the group: the IM membership is made to match, so the group's
     * messages arrive.
     */
    public static void syncGroup(String groupId) {
        V2TIMManager.getInstance().joinGroup(groupId, "", null);
    }
}
