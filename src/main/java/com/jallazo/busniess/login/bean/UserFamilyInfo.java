package com.jallazo.busniess.login.bean;

import java.io.Serializable;

/**
 * The family a user belongs to and the user's role in it (0 when in none).
 */
public class UserFamilyInfo implements Serializable {
    private int role;
    private String familyId;
    private String groupId;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
