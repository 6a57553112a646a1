/*
 * Carries three decoration strings for a seat background. They are filled either through the
 * setters or by the static parse, which reads keys of the same names from a JSON object.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SeatBackgroundStyle implements Serializable {
    private String decoration001;
    private String decoration002;
    private String decoration003;

    public String getDecoration001() {
        return decoration001;
    }

    public void setDecoration001(String decoration001) {
        this.decoration001 = decoration001;
    }

    public String getDecoration002() {
        return decoration002;
    }

    public void setDecoration002(String decoration002) {
        this.decoration002 = decoration002;
    }

    public String getDecoration003() {
        return decoration003;
    }

    public void setDecoration003(String decoration003) {
        this.decoration003 = decoration003;
    }

    /**
     * Missing keys become empty strings through optString, so a payload holding only
     * "decoration001" yields that value plus two empty strings. The JSON object must be non-null.
     */
    public static SeatBackgroundStyle parse(JSONObject jsonObject) {
        SeatBackgroundStyle style = new SeatBackgroundStyle();
        style.setDecoration001(jsonObject.optString("decoration001"));
        style.setDecoration002(jsonObject.optString("decoration002"));
        style.setDecoration003(jsonObject.optString("decoration003"));
        return style;
    }
}
