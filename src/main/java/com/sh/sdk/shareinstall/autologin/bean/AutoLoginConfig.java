/*
 * Plain holder for the carrier login settings, set field by field through setters and partly read
 * back through getters; it has no logic of its own.
 */
package com.sh.sdk.shareinstall.autologin.bean;

/**
 * Carrier login config fetched for this app: each carrier's app id, secret and key, and how long
 * a pre-fetched number stays valid (ms).
 */
public class AutoLoginConfig {
    /**
     * The String fields start as "" rather than null, so a getter returns null only when a setter
     * was given null.
     */
    private String cmicAppId = "";
    private String cmicAppSecert = "";
    private String cmicAppKey = "";
    /**
     * Validity times start at 0 until set; each carrier has its own.
     */
    private long mobileExpiredTime;
    /**
     * The unicom group, with its id, secret and validity time, is set apart from the cmic group.
     */
    private String unicomAppId = "";
    private String unicomAppSecret = "";
    private long unicomExpiredTime;
    /**
     * The ct group holds the id, secret and telecom validity time; it has no key field, unlike
     * cmic.
     */
    private String ctAppId = "";
    private String ctAppSecret = "";
    private long telecomExpiredTime;

    public String getCmicAppId() {
        return cmicAppId;
    }

    public void setCmicAppId(String cmicAppId) {
        this.cmicAppId = cmicAppId;
    }

    public void setCmicAppSecert(String cmicAppSecert) {
        this.cmicAppSecert = cmicAppSecert;
    }

    public String getCmicAppKey() {
        return cmicAppKey;
    }

    public void setCmicAppKey(String cmicAppKey) {
        this.cmicAppKey = cmicAppKey;
    }

    public long getMobileExpiredTime() {
        return mobileExpiredTime;
    }

    public void setMobileExpiredTime(long mobileExpiredTime) {
        this.mobileExpiredTime = mobileExpiredTime;
    }

    public void setUnicomAppId(String unicomAppId) {
        this.unicomAppId = unicomAppId;
    }

    public void setUnicomAppSecret(String unicomAppSecret) {
        this.unicomAppSecret = unicomAppSecret;
    }

    public long getUnicomExpiredTime() {
        return unicomExpiredTime;
    }

    public void setUnicomExpiredTime(long unicomExpiredTime) {
        this.unicomExpiredTime = unicomExpiredTime;
    }

    public void setCtAppId(String ctAppId) {
        this.ctAppId = ctAppId;
    }

    public void setCtAppSecret(String ctAppSecret) {
        this.ctAppSecret = ctAppSecret;
    }

    public long getTelecomExpiredTime() {
        return telecomExpiredTime;
    }

    public void setTelecomExpiredTime(long telecomExpiredTime) {
        this.telecomExpiredTime = telecomExpiredTime;
    }
}
