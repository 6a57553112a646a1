/*
 * Models one title prop and converts between it and JSON. parse creates an instance from a
 * JSONObject. getPropTitleText and the JSON overload of getPropTitleUrl both parse first, so they
 * share parse's null handling. getPropTitleJson converts an instance back by parsing the string
 * that i.a(model) returns. Every helper except parse replaces null results with "" or an empty
 * JSONObject.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import com.jallazo.lib.common.b.i;

import java.io.Serializable;

import org.json.JSONObject;

public class PropTitle implements Serializable {
    private String dynamicSvgaStyle;

    private String mp4Style;
    private String dynamicStyle, staticStyle;

    /**
     * Defaults to 0 when the source JSON lacks expireTime.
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
     * For a non-null obj it fills all seven fields, using "" for absent string keys and 0 for an
     * absent expiry; a null obj returns null.
     */
    public static PropTitle parse(JSONObject obj) {
        if (obj != null) {
            PropTitle model = new PropTitle();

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
     * Gives the parsed personalityName, which is "" if the key is absent, and "" outright when
     * propJson is null.
     */
    public static String getPropTitleText(JSONObject propJson) {
        PropTitle model = parse(propJson);
        if (model != null) {
            return model.getPersonalityName();
        }
        return "";
    }

    /**
     * Shares the selection rule of the model overload; a null propJson parses to null and comes
     * back as "".
     */
    public static String getPropTitleUrl(JSONObject propJson) {
        PropTitle model = parse(propJson);
        return getPropTitleUrl(model);
    }

    /**
     * Returns dynamicStyle when it has content, otherwise staticStyle, otherwise "". Null and ""
     * both count as empty, so dynamicStyle "" with staticStyle "t.png" gives "t.png".
     */
    public static String getPropTitleUrl(PropTitle model) {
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
     * Callers can rely on a non-null object. A null model, an empty string from i.a, or unparsable
     * text each leave propJson null, and the check at the end then substitutes an empty
     * JSONObject.
     */
    public static JSONObject getPropTitleJson(PropTitle model) {
        JSONObject propJson = null;
        if (model != null) {
            String jsonStr = i.a(model);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // Throws on text that is not valid JSON. The catch only prints the trace, so
                    // the method still returns normally through the empty-object fallback.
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
