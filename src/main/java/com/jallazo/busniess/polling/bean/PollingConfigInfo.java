/*
 * Carries the polling interval, in seconds, that PollingConfigParser reads; it stays 0 when the
 * response lacks it.
 */
package com.jallazo.busniess.polling.bean;

import java.io.Serializable;

/***
 * 聚合信息实体类
 */

public class PollingConfigInfo implements Serializable {
    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
