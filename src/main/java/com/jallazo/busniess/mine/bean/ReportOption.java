/*
 * The one text field and the one type field are each exposed under several names, so either naming
 * reads and writes the same state. Both text setters write text and both text getters read it;
 * getType equals getReportType, and isSelected equals isChecked.
 */
package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * 一个可勾选的反馈/举报选项: 显示文字, 类型, 在列表中的下标和是否选中
 */
public class ReportOption implements Serializable {
    private String text;
    private String type;
    /**
     * Changed only through setIndex; nothing here ties it to the option's actual position in a
     * list.
     */
    private int index;
    private boolean selected;

    public void setText(String text) {
        this.text = text;
    }

    // 举报页用 name 指同一段显示文字
    public void setName(String name) {
        this.text = name;
    }

    public String getTip() {
        return text;
    }

    public String getCheckTip() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getReportType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
