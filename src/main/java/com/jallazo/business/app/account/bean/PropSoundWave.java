/*
 * Models one sound-wave prop built from a JSONObject and picks the string to display for it. parse
 * fills subStyle1, the style fields, the expiry and the personality id. The two
 * getPropSoundWaveUrl overloads let callers start from either raw JSON or an already parsed
 * instance, and both end in the same priority check. Null input yields "" rather than null.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PropSoundWave implements Serializable {
    private String dynamicSvgaStyle;

    private String mp4Style;
    private String dynamicStyle, staticStyle;

    /**
     * The first choice in getPropSoundWaveUrl; it wins over both dynamicStyle and staticStyle
     * whenever it is non-empty.
     */
    private String subStyle1;

    private long expireTime;

    private String personalityName;
    private String personalityId;

    public String getSubStyle1() {
        return subStyle1;
    }

    public void setSubStyle1(String subStyle1) {
        this.subStyle1 = subStyle1;
    }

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
     * Returns null for a null obj. Otherwise absent string keys become "" and an absent expiry
     * becomes 0.
     */
    public static PropSoundWave parse(JSONObject obj) {
        if (obj != null) {
            PropSoundWave model = new PropSoundWave();

            model.setSubStyle1(obj.optString("subStyle1"));
            model.setDynamicStyle(obj.optString("dynamicStyle"));
            model.setDynamicSvgaStyle(obj.optString("dynamicSvgaStyle"));
            model.setMp4Style(obj.optString("mp4Style"));
            model.setStaticStyle(obj.optString("staticStyle"));
            model.setExpireTime(obj.optLong("expireTime"));
            model.setPersonalityId(obj.optString("personalityId"));
            return model;
        }
        return null;
    }

    /**
     * Parsing first means a null propJson becomes a null model, which the overload below turns
     * into "".
     */
    public static String getPropSoundWaveUrl(JSONObject propJson) {
        PropSoundWave model = parse(propJson);
        return getPropSoundWaveUrl(model);
    }

    /**
     * Checks three fields in order: subStyle1, then dynamicStyle, then staticStyle.
     * TextUtils.isEmpty treats null and "" as missing. For example, subStyle1 "w.svga" with
     * dynamicStyle "d.png" gives "w.svga"; subStyle1 "" with dynamicStyle "d.png" gives "d.png";
     * if all three are empty the result is "".
     */
    public static String getPropSoundWaveUrl(PropSoundWave model) {
        if (model != null) {
            if (!TextUtils.isEmpty(model.getSubStyle1())) {
                return model.getSubStyle1();
            } else if (!TextUtils.isEmpty(model.getDynamicStyle())) {
                return model.getDynamicStyle();
            } else if (!TextUtils.isEmpty(model.getStaticStyle())) {
                return model.getStaticStyle();
            }
        }
        return "";
    }

}
