/*
 * Holds SDK state flags and values, with setters that return this so several can be set in one
 * chained expression. Each flag is a string in which only "1" counts as set. The isNot methods
 * return true for null, an empty string or any other value; for example, an installFlag of "0"
 * makes isNotInstalled true.
 */
package com.sh.sdk.shareinstall.config;

public class SdkConfig {
    private String appHash;

    private String checkSum;

    /**
     * 数据采集方式
     */
    private int collectInfo;

    /**
     * 设备安装情况 (1:已安装)
     */
    private String installFlag;
    /**
     * 是否已上线 (1:已上线)
     */
    private String onlineFlag;

    /**
     * 是否已生成安装或激活过 (1:是)
     */
    private String activityFlag;

    /**
     * 是否激活过 (1:是)
     */
    private String activeFlag;

    public String getAppHash() {
        return appHash;
    }

    public SdkConfig setAppHash(String appHash) {
        this.appHash = appHash;
        return this;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public SdkConfig setCheckSum(String checkSum) {
        this.checkSum = checkSum;
        return this;
    }

    /**
     * collectInfo has no getter; only toString reads it.
     */
    public SdkConfig setCollectInfo(int collectInfo) {
        this.collectInfo = collectInfo;
        return this;
    }

    public SdkConfig setInstallFlag(String installFlag) {
        this.installFlag = installFlag;
        return this;
    }

    public SdkConfig setOnlineFlag(String onlineFlag) {
        this.onlineFlag = onlineFlag;
        return this;
    }

    public SdkConfig setActivityFlag(String activityFlag) {
        this.activityFlag = activityFlag;
        return this;
    }

    public SdkConfig setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
        return this;
    }

    /**
     * 是否未安装
     */
    public boolean isNotInstalled() {
        // Only the exact string "1" counts as installed. A null flag gives true, because equals is
        // called on the literal and returns false.
        if ("1".equals(installFlag)) {
            return false;
        }
        return true;
    }

    /**
     * 是否未在线
     */
    public boolean isNotOnline() {
        if ("1".equals(onlineFlag)) {
            return false;
        }
        return true;
    }

    /**
     * 是否未生成安装或激活
     */
    public boolean isNotActivity() {
        if ("1".equals(activityFlag)) {
            return false;
        }
        return true;
    }

    /**
     * 是否未激活过
     */
    public boolean isNotActive() {
        if ("1".equals(activeFlag)) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        // Prints each flag as its raw string followed by the negated isNot result, under shortened
        // labels. For example, an installFlag of "1" appears as "1, true".
        return "SdkConfig{" +
                "appH='" + appHash + '\'' +
                ", checkS='" + checkSum + '\'' +
                ", collectInfo=" + collectInfo +
                ", IsInstall='" + installFlag + ", " + !isNotInstalled() +
                "', IsOnline='" + onlineFlag + ", " + !isNotOnline() +
                "', IsActivity='" + activityFlag + ", " + !isNotActivity() +
                "', IsActive='" + activeFlag + ", " + !isNotActive() +
                "'}";
    }
}
