/*
 * One permission that can be set for a family member: a code and a display name, both plain
 * strings with no logic.
 */
package com.jallazo.busniess.family.bean;

/**
 * 家族成员可被设置的一项权限
 */
public class FamilyPowerBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
