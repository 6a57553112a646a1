package com.jallazo.busniess.family.util;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前用户在各家族群里的身份, keyed by group id. Filled when a group chat is entered and cleared
 * when it is left; group messages carry these values to the other members.
 */
public class FamilyUtil {
    /**
     * "1" 族长/组长, "2" 管理员, "" 普通成员
     */
    private static final Map<String, String> memberRoles = new ConcurrentHashMap<>();
    /**
     * 家族群里当前用户所属的小家族名称
     */
    private static final Map<String, String> smallGroupNames = new ConcurrentHashMap<>();

    public static void setMemberRole(String groupId, String role) {
        if (groupId != null) {
            memberRoles.put(groupId, role == null ? "" : role);
        }
    }

    public static String getFamilyRole(String groupId) {
        String role = groupId == null ? null : memberRoles.get(groupId);
        return role == null ? "" : role;
    }

    public static void setSmallGroupName(String groupId, String name) {
        if (groupId != null) {
            smallGroupNames.put(groupId, name == null ? "" : name);
        }
    }

    public static String getBelongGroup(String groupId) {
        String name = groupId == null ? null : smallGroupNames.get(groupId);
        return name == null ? "" : name;
    }

    /**
     * A member-info broadcast of the group: only a change of the current user's own role is kept.
     */
    public static void updateMemberInfo(String groupId, JSONObject info) {
        if (info != null && info.has("role") && TextUtils.equals(UserSession.getAccid(), info.optString("accid"))) {
            setMemberRole(groupId, info.optString("role"));
        }
    }

    public static void clearGroupCache(String groupId) {
        if (groupId != null) {
            memberRoles.remove(groupId);
            smallGroupNames.remove(groupId);
        }
    }
}
