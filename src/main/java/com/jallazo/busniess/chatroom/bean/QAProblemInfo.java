/*
 * Holds one guest Q&A question text plus a local checked flag that a selection list can toggle
 * through setChecked.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 三人CP嘉宾问答的题目
 */
public class QAProblemInfo implements Serializable {
    private String content;
    /**
     * 本地选中状态, not read from JSON
     */
    private transient boolean checked;

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
