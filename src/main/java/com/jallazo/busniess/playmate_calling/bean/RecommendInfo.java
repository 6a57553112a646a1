package com.jallazo.busniess.playmate_calling.bean;

/**
 * A playmate recommended after a call, shown for a limited number of seconds.
 */
public class RecommendInfo {
    private int countdownSeconds;

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }
}
