/*
 * Parses the join response with org.json into the group type, the user's role read from the
 * "memberRole" key, the in-group flag, and the family and small-group headers. Inside this file
 * FamilyGroupInfo means the nested class, which shadows the bean of the same name in this package.
 */
package com.jallazo.busniess.family.bean;

import org.json.JSONObject;

/**
 * 进入家族/小家族聊天时返回的群信息和当前用户的身份
 */
public class JoinFamilyInfo {
    /**
     * "1" 家族 "2" 小家族
     */
    private String groupType;
    private String role;
    private boolean inGroup;
    private FamilyGroupInfo familyGroupInfo;
    private SmallGroupInfo smallGroupInfo;

    public static JoinFamilyInfo parse(JSONObject data) {
        JoinFamilyInfo info = new JoinFamilyInfo();
        info.groupType = data.optString("groupType");
        info.role = data.optString("memberRole");
        // True only when inGroup is the number 1; a missing key gives 0, so the flag is false.
        info.inGroup = data.optInt("inGroup") == 1;
        JSONObject family = data.optJSONObject("familyGroupInfo");
        // An absent object leaves the field null, so callers must check it before use.
        if (family != null) {
            info.familyGroupInfo = new FamilyGroupInfo();
            info.familyGroupInfo.read(family);
        }
        JSONObject small = data.optJSONObject("smallGroupInfo");
        if (small != null) {
            info.smallGroupInfo = new SmallGroupInfo();
            info.smallGroupInfo.read(small);
            // read fills only the four shared fields, so familyGroupId is set here; the outer
            // class may write the nested class's private field directly.
            info.smallGroupInfo.familyGroupId = small.optString("familyGroupId");
        }
        return info;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getRole() {
        return role;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public SmallGroupInfo getSmallGroupInfo() {
        return smallGroupInfo;
    }

    public static class FamilyGroupInfo {
        private String groupId;
        private String groupName;
        private String groupCover;
        private String groupType;

        /**
         * Package-private, and missing keys become "", so a parsed header never holds null
         * strings.
         */
        void read(JSONObject o) {
            groupId = o.optString("groupId");
            groupName = o.optString("groupName");
            groupCover = o.optString("groupCover");
            groupType = o.optString("groupType");
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupCover() {
            return groupCover;
        }

        public String getGroupType() {
            return groupType;
        }
    }

    /**
     * 小家族, with the family it belongs to
     */
    public static class SmallGroupInfo extends FamilyGroupInfo {
        private String familyGroupId;

        public String getFamilyGroupId() {
            return familyGroupId;
        }
    }
}
