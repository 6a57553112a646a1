package com.jallazo.busniess.family.bean;

/**
 * 家族banner: 家族PK入口或黄金包boss入口, parsed by Gson. Times are in milliseconds; an end
 * time of 0 means the banner does not expire.
 */
public class FamilyBannerItem {
    private static final int TYPE_PK = 1;
    private static final int TYPE_BOSS = 2;

    private int type;
    private String roomId;
    private long startTime;
    private long endTime;

    public boolean isPkType() {
        return type == TYPE_PK;
    }

    public boolean isBossType() {
        return type == TYPE_BOSS;
    }

    public boolean isValid() {
        return endTime == 0 || System.currentTimeMillis() < endTime;
    }

    /**
     * Started and not yet ended.
     */
    public boolean isActive() {
        return isValid() && System.currentTimeMillis() >= startTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
