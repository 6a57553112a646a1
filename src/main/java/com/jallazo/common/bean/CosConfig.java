/*
 * Plain data holder for upload storage settings. It has one getter and one setter per field and no
 * logic or checks. Values are whatever the caller or deserializer sets. Unset strings stay null
 * and unset times stay 0.
 */
package com.jallazo.common.bean;

/**
 * Upload settings from the server: bucket, region, temporary keys (times in seconds) and the key
 * prefix of each kind of upload.
 */
public class CosConfig {
    private String bucket;
    /**
     * Together with startTime, this bounds the period the temporary keys below cover. Nothing in
     * this class compares them or checks whether the keys have expired.
     */
    private long expiredTime;
    /**
     * Stored unchanged, and nothing here combines it with the paths below.
     */
    private String urlHead;
    private String region;
    private String sessionToken;
    private long startTime;
    private String secretId;
    private String secretKey;
    /**
     * These five path fields hold the key prefixes the class comment mentions, one per kind of
     * upload. No separator or format is added or checked here.
     */
    private String examinePath;
    private String feedbackImgPath;
    private String userImgPath;
    private String feedbackFilePath;
    private String ugcResPath;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getUrlHead() {
        return urlHead;
    }

    public void setUrlHead(String urlHead) {
        this.urlHead = urlHead;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getExaminePath() {
        return examinePath;
    }

    public void setExaminePath(String examinePath) {
        this.examinePath = examinePath;
    }

    public String getFeedbackImgPath() {
        return feedbackImgPath;
    }

    public void setFeedbackImgPath(String feedbackImgPath) {
        this.feedbackImgPath = feedbackImgPath;
    }

    public String getUserImgPath() {
        return userImgPath;
    }

    public void setUserImgPath(String userImgPath) {
        this.userImgPath = userImgPath;
    }

    public String getFeedbackFilePath() {
        return feedbackFilePath;
    }

    public void setFeedbackFilePath(String feedbackFilePath) {
        this.feedbackFilePath = feedbackFilePath;
    }

    public String getUgcResPath() {
        return ugcResPath;
    }

    public void setUgcResPath(String ugcResPath) {
        this.ugcResPath = ugcResPath;
    }
}
