/*
 * Holds one content string, exposed through a plain getter and setter.
 */
package com.jallazo.busniess.mine.bean;

public class ContentBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
