package com.jallazo.busniess.playmate_calling.bean;

import org.json.JSONObject;

/**
 * One chat topic shown in the topic strip of a playmate call.
 */
public class TopDscBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static TopDscBean parse(JSONObject object) {
        TopDscBean bean = new TopDscBean();
        bean.setContent(object.optString("content"));
        return bean;
    }
}
