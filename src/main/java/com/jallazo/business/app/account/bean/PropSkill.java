/*
 * Models one skill prop, reading it from a JSONObject and writing it back to one. parse fills the
 * style, expiry and personality fields. getPropSkillUrl picks one display string from an instance.
 * getPropSkillJson turns an instance into a JSONObject by parsing the string that i.a(model)
 * returns. Unlike the other helpers here, only parse can return null.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import com.jallazo.lib.common.b.i;

import java.io.Serializable;

import org.json.JSONObject;

public class PropSkill implements Serializable {
    private String dynamicSvgaStyle;

    private String mp4Style;
    private String dynamicStyle, staticStyle;

    /**
     * 0 when the JSON had no expireTime, since parse uses optLong.
     */
    private long expireTime;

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
     * A null obj gives null. Any other object yields an instance where each absent string key is
     * "" and an absent expiry is 0, because optString and optLong supply those defaults.
     */
    public static PropSkill parse(JSONObject obj) {
        if (obj != null) {
            PropSkill model = new PropSkill();

            model.setDynamicStyle(obj.optString("dynamicStyle"));
            model.setDynamicSvgaStyle(obj.optString("dynamicSvgaStyle"));
            model.setMp4Style(obj.optString("mp4Style"));
            model.setStaticStyle(obj.optString("staticStyle"));
            model.setExpireTime(obj.optLong("expireTime"));
            model.setPersonalityId(obj.optString("personalityId"));
            model.setPersonalityName(obj.optString("personalityName"));
            return model;
        }
        return null;
    }

    /**
     * Takes dynamicStyle if TextUtils.isEmpty says it has content, else staticStyle, else "". With
     * dynamicStyle null and staticStyle "k.png" the result is "k.png"; a null model returns "".
     */
    public static String getPropSkillUrl(PropSkill model) {
        if (model != null) {
            if (!TextUtils.isEmpty(model.getDynamicStyle())) {
                return model.getDynamicStyle();
            } else if (!TextUtils.isEmpty(model.getStaticStyle())) {
                return model.getStaticStyle();
            }
        }
        return "";
    }

    /**
     * The result is always a usable JSONObject; every failure path falls through to the empty
     * object created at the end.
     */
    public static JSONObject getPropSkillJson(PropSkill model) {
        JSONObject propJson = null;
        if (model != null) {
            String jsonStr = i.a(model);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // Invalid JSON text makes this constructor throw. The catch prints the trace
                    // and leaves propJson null rather than passing the error to the caller.
                    propJson = new JSONObject(jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (propJson == null) {
            propJson = new JSONObject();
        }
        return propJson;
    }
}
