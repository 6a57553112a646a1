package com.jallazo.busniess.airdrops.bean;

/**
 * One gift of an airdrop pack, read by Gson: name, unit price, count, icon and its tag.
 */
public class Tools {
    private String item_name;
    private int dPrice;
    private int num;
    private String static_icon;
    private String pack_item_tag;

    public String getItem_name() {
        return item_name;
    }

    public int getdPrice() {
        return dPrice;
    }

    public int getNum() {
        return num;
    }

    public String getStatic_icon() {
        return static_icon;
    }

    public String getPack_item_tag() {
        return pack_item_tag;
    }
}
