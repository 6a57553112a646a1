package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * Who may see a dynamic: 1 所有人可见, 2 仅陌生人可见, with its name and description.
 */
public class ScopeBean implements Serializable {
    private int id;
    private String name;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
