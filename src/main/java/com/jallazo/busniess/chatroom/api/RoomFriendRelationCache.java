/*
 * Keeps an in-memory, static cache of friend relations keyed by the logged-in user's accid joined
 * with the other user's accid.
 */
package com.jallazo.busniess.chatroom.api;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;

import java.util.LinkedHashMap;

public class RoomFriendRelationCache {

    // 按“当前用户-对方”缓存好友关系
    private static final LinkedHashMap<String, RoomFriendRelation> relations = new LinkedHashMap<>();

    public static RoomFriendRelation getRelation(String accid) {
        // The key joins both ids with a hyphen, so user u1 looking up u2 uses "u1-u2". After the
        // session switches users, the earlier user's entries no longer match.
        String key = UserSession.getAccid() + "-" + accid;
        return relations.get(key);
    }

    public static void putRelation(String accid, RoomFriendRelation relation) {
        String key = UserSession.getAccid() + "-" + accid;
        relations.put(key, relation);
    }
}
