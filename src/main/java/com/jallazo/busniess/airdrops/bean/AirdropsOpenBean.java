package com.jallazo.busniess.airdrops.bean;

/**
 * What opening an airdrop gave: the gift (commodity id, name, icon). is_able is false when there
 * was nothing left to get.
 */
public class AirdropsOpenBean {
    private String gift_commodity_id;
    private String gift_name;
    private String gift_icon;
    private boolean is_able;

    public String getGift_commodity_id() {
        return gift_commodity_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_icon() {
        return gift_icon;
    }

    public boolean isIs_able() {
        return is_able;
    }
}
