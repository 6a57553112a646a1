/*
 * Models one name-pendant prop and converts it to and from JSON. parse reads the style, expiry and
 * personality keys into a new instance. getPropTitleText and the JSON overload of
 * getPropNamePendantUrl run parse first and then pick one string out of the result.
 * getPropNamePendantJson goes the other way, parsing the string returned by i.a(model) into a
 * JSONObject. Apart from parse, every helper answers null input with "" or an empty JSONObject
 * instead of null.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import com.jallazo.lib.common.b.i;

import java.io.Serializable;

import org.json.JSONObject;

public class PropNamePendant implements Serializable {
    private String dynamicSvgaStyle;

    private String mp4Style;
    private String dynamicStyle, staticStyle;

    /**
     * Stays 0 when parse finds no expireTime key, because optLong falls back to 0.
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
     * Returns null for a null obj; otherwise missing string keys become "" and a missing expiry
     * becomes 0, so callers that pass a non-null object always get an instance with non-null
     * strings.
     */
    public static PropNamePendant parse(JSONObject obj) {
        if (obj != null) {
            PropNamePendant model = new PropNamePendant();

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
     * Reads personalityName from the parsed object, so the result is "" both when propJson is null
     * and when the key is absent.
     */
    public static String getPropTitleText(JSONObject propJson) {
        PropNamePendant model = parse(propJson);
        if (model != null) {
            return model.getPersonalityName();
        }
        return "";
    }

    /**
     * Parses and delegates; a null propJson reaches the model overload as a null model and ends as
     * "".
     */
    public static String getPropNamePendantUrl(JSONObject propJson) {
        PropNamePendant model = parse(propJson);
        return getPropNamePendantUrl(model);

    }

    /**
     * Prefers dynamicStyle and falls back to staticStyle, with TextUtils.isEmpty treating null and
     * "" alike. For example, dynamicStyle "" with staticStyle "s.png" gives "s.png", and both
     * empty give "".
     */
    public static String getPropNamePendantUrl(PropNamePendant model) {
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
     * Never returns null: a null model, an empty string from i.a, or a string that fails to parse
     * all end in a new empty JSONObject.
     */
    public static JSONObject getPropNamePendantJson(PropNamePendant model) {
        JSONObject propJson = null;
        if (model != null) {
            String jsonStr = i.a(model);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // The JSONObject constructor throws on text that is not valid JSON. The
                    // exception is only printed, which leaves propJson null for the fallback
                    // below.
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
