/*
 * Holds the fields of one prop record (several style strings, a gradient, a type, an expiry number
 * and a personality id and name) and builds it from JSON. The static parse method is the only
 * place that fills an instance from a JSONObject. The getters and setters just store and return
 * each field. Implementing Serializable lets instances pass through standard Java serialization.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PropCard implements Serializable {
    private String type;
    private String dynamicSvgaStyle;
    private String mp4Style;
    private String dynamicStyle;
    private String staticStyle;
    private String gradient;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the expiry number exactly as parse read it, with no unit or clock conversion; it is
     * 0 when the JSON had no expireTime key.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * A primitive long, so an instance that was never filled reports 0 rather than null.
     */
    private long expireTime;

    private String personalityName;
    private String personalityId;

    public String getMp4Style() {
        return mp4Style;
    }

    public void setMp4Style(String mp4Style) {
        this.mp4Style = mp4Style;
    }

    public String getDynamicSvgaStyle() {
        return dynamicSvgaStyle;
    }

    public void setDynamicSvgaStyle(String dynamicSvgaStyle) {
        this.dynamicSvgaStyle = dynamicSvgaStyle;
    }

    public String getDynamicStyle() {
        return dynamicStyle;
    }

    public void setDynamicStyle(String dynamicStyle) {
        this.dynamicStyle = dynamicStyle;
    }

    public String getStaticStyle() {
        return staticStyle;
    }

    public void setStaticStyle(String staticStyle) {
        this.staticStyle = staticStyle;
    }

    public String getPersonalityName() {
        return personalityName;
    }

    public void setPersonalityName(String personalityName) {
        this.personalityName = personalityName;
    }

    public String getPersonalityId() {
        return personalityId;
    }

    public void setPersonalityId(String personalityId) {
        this.personalityId = personalityId;
    }

    public String getGradient() {
        return gradient;
    }

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    /**
     * Returns null only when obj is null. Otherwise it sets all nine fields: a missing string key
     * becomes "" through optString and a missing expireTime becomes 0 through optLong, so a parsed
     * instance holds no null strings.
     */
    public static PropCard parse(JSONObject obj) {
        if (obj != null) {
            PropCard model = new PropCard();

            model.setDynamicStyle(obj.optString("dynamicStyle"));
            model.setDynamicSvgaStyle(obj.optString("dynamicSvgaStyle"));
            model.setMp4Style(obj.optString("mp4Style"));
            model.setStaticStyle(obj.optString("staticStyle"));
            model.setExpireTime(obj.optLong("expireTime"));
            model.setPersonalityId(obj.optString("personalityId"));
            model.setPersonalityName(obj.optString("personalityName"));
            model.setGradient(obj.optString("gradient"));
            model.setType(obj.optString("type"));
            return model;
        }

        return null;
    }
}
