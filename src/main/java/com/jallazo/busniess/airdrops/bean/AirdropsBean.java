package com.jallazo.busniess.airdrops.bean;

import java.util.List;

/**
 * An airdrop pack on sale, read by Gson: the commodity to send, its price, name, tag, category
 * name and the gifts it holds.
 */
public class AirdropsBean {
    private String commodityId;
    private int dPrice;
    private String pack_name;
    private String pack_tag;
    private String cate_name;
    private List<Tools> tools;

    public String getCommodityId() {
        return commodityId;
    }

    public int getDPrice() {
        return dPrice;
    }

    public String getPack_name() {
        return pack_name;
    }

    public String getPack_tag() {
        return pack_tag;
    }

    public String getCate_name() {
        return cate_name;
    }

    public List<Tools> getTools() {
        return tools;
    }
}
