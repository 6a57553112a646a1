package com.jallazo.busniess.family;

/**
 * 家族成员身份: 1 族长, 2 管理员, 3 成员 (the memberRole/role values of the family service).
 */
public class FamilyRoleUtils {

    /**
     * Whether the role already manages the family (族长 or 管理员).
     */
    public static boolean isManager(int role) {
        return role == 1 || role == 2;
    }
}
