package com.jallazo.busniess.airdrops.bean;

import java.util.List;

/**
 * The packs that can be sent as an airdrop, read by Gson: 豪华 (luxury) and 超级 (super) packs.
 */
public class AirdropsConfigBean {
    private List<AirdropsBean> luxury_bags;
    private List<AirdropsBean> super_bags;

    public List<AirdropsBean> getLuxury_bags() {
        return luxury_bags;
    }

    public List<AirdropsBean> getSuper_bags() {
        return super_bags;
    }
}
