/*
 * Holds a bubble decoration's style strings, personality fields, gradient and expiry time, and
 * converts between this object and JSON. parse(JSONObject) copies selected keys by hand.
 * parse(String) and getBubbleJson hand whole-object mapping to JsonUtils.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropBubbleFrame implements Serializable {
    private long expireTime;
    private String dynamicSvgaStyle;
    private String mp4Style;
    private String dynamicStyle;
    private String staticStyle;
    private String personalityName;
    private String personalityId;
    private String gradient;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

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
     * Returns null for a null object. optString yields "" and optLong yields 0 for absent keys, so
     * a parsed frame never has null style fields. personalityName is not read and stays null.
     */
    public static PropBubbleFrame parse(JSONObject json) {
        PropBubbleFrame info = null;
        if (json != null) {
            info = new PropBubbleFrame();
            info.setDynamicStyle(json.optString("dynamicStyle"));
            info.setDynamicSvgaStyle(json.optString("dynamicSvgaStyle"));
            info.setMp4Style(json.optString("mp4Style"));
            info.setStaticStyle(json.optString("staticStyle"));
            info.setExpireTime(json.optLong("expireTime"));
            info.setPersonalityId(json.optString("personalityId"));
            info.setGradient(json.optString("gradient"));
        }
        return info;
    }

    /**
     * Null or empty input returns null without calling JsonUtils. Otherwise the result is whatever
     * JsonUtils.fromJson produces.
     */
    public static PropBubbleFrame parse(String json) {
        PropBubbleFrame info = null;
        if (!TextUtils.isEmpty(json)) {
            info = JsonUtils.fromJson(json, PropBubbleFrame.class);
        }
        return info;
    }

    /**
     * Never returns null. A null info, an empty serialization or a JSONObject parse failure all
     * fall through to a new empty object, so the result can go straight into a payload.
     */
    public static JSONObject getBubbleJson(PropBubbleFrame info) {
        JSONObject json = null;
        if (info != null) {
            String objStr = JsonUtils.toJson(info);
            if (!TextUtils.isEmpty(objStr)) {
                try {
                    // Re-parses the serialized text to turn it into an org.json object. The catch
                    // logs the failure and leaves json null for the fallback below.
                    json = new JSONObject(objStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }
}
