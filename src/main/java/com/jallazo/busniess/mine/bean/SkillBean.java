package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * A user skill: name, level and icon, plus the status line shown for it (message with the
 * operator's name highlighted) and the seconds it has left (ttl).
 */
public class SkillBean implements Serializable {
    private String skillName;
    private int level;
    private String icon;
    private String message;
    private String operator;
    private long ttl;

    public String getSkillName() {
        return skillName;
    }

    public int getLevel() {
        return level;
    }

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getOperator() {
        return operator;
    }

    public long getTtl() {
        return ttl;
    }
}
