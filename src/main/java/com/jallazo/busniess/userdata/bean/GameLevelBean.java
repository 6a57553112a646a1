/*
 * Holds one selectable game level: a display name, an id and a selected flag, which
 * GameLevelAdapter and GameSelectItemView read to choose between highlighted and plain styling;
 * desc and icon are plain stored values.
 */
package com.jallazo.busniess.userdata.bean;

public class GameLevelBean {
    private String name;
    private int id;
    private boolean selected;
    private String desc;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
}
