/*
 * Serializable data holder for one gift entry, with a name, a numeric gift id, a light count, a
 * static icon reference and a price stored as a String, each reached through a plain getter and
 * setter with no checks or derived values.
 */
package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

public class GiftWallInfo implements Serializable {

    private String item_name;
    private int gift_id;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getLight_num() {
        return light_num;
    }

    public void setLight_num(int light_num) {
        this.light_num = light_num;
    }

    public String getStatic_icon() {
        return static_icon;
    }

    public void setStatic_icon(String static_icon) {
        this.static_icon = static_icon;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    /**
     * These fields are declared after the accessors but are ordinary instance fields, which Java
     * resolves regardless of position.
     */
    private int light_num;
    private String static_icon;
    private String dPrice;
}
