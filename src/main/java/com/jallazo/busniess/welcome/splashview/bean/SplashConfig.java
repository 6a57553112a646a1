package com.jallazo.busniess.welcome.splashview.bean;

/**
 * One splash ad: its image, countdown (s), jump ("1" when a tap opens jump_url) and the least
 * time between two shows (s).
 */
public class SplashConfig {
    private String ad_id;
    private String image_url;
    private int countdown;
    private String jump_type;
    private String jump_url;
    private long interval;

    public String getAdId() {
        return ad_id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public int getCountdown() {
        return countdown;
    }

    public String getJumpType() {
        return jump_type;
    }

    public String getJumpUrl() {
        return jump_url;
    }

    public long getIntervalSeconds() {
        return interval;
    }
}
