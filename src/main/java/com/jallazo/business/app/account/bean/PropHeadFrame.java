/*
 * Holds a head-frame decoration's style strings, personality fields and expiry, with helpers that
 * build it from a JSONObject and pick one display URL. getHeadFrameUrl(JSONObject) chains parse
 * into getHeadFrameUrl(PropHeadFrame), so both entry points end in the same dynamic-then-static
 * choice.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropHeadFrame implements Serializable {


    private long expireTime;
    private String dynamicSvgaStyle;
    private String mp4Style;
    private String dynamicStyle;
    private String staticStyle;
    private String personalityName;
    private String personalityId;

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

    /**
     * Uses the same key mapping as the bubble parser, minus gradient. Null input gives null,
     * absent keys give "" or 0, and personalityName is never read.
     */
    public static PropHeadFrame parse(JSONObject json) {
        PropHeadFrame info = null;
        if (json != null) {
            info = new PropHeadFrame();
            info.setDynamicStyle(json.optString("dynamicStyle"));
            info.setDynamicSvgaStyle(json.optString("dynamicSvgaStyle"));
            info.setMp4Style(json.optString("mp4Style"));
            info.setStaticStyle(json.optString("staticStyle"));
            info.setExpireTime(json.optLong("expireTime"));
            info.setPersonalityId(json.optString("personalityId"));
        }
        return info;
    }

    /**
     * Prefers dynamicStyle and falls back to staticStyle, ignoring the SVGA and MP4 fields, and
     * never returns null. For example, dynamicStyle "" with staticStyle "f.png" gives "f.png", and
     * both empty gives "".
     */
    public static String getHeadFrameUrl(PropHeadFrame info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getDynamicStyle())) {
                return info.getDynamicStyle();
            } else if (!TextUtils.isEmpty(info.getStaticStyle())) {
                return info.getStaticStyle();
            }
        }
        return "";
    }


    /**
     * A null object parses to null, which the overload above turns into "".
     */
    public static String getHeadFrameUrl(JSONObject json) {
        return getHeadFrameUrl(PropHeadFrame.parse(json));
    }

}
