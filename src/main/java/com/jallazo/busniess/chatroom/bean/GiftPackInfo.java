/*
 * Holds one sendable red-packet kind built from a pack_list entry; parse is the only way its
 * fields get values, since the class has no setters.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 可发的红包种类 (pack_list 里的 wedding / sugar)
 */
public class GiftPackInfo implements Serializable {
    private String packId;
    private String packPrice;
    private int cateId;
    private String cateName;

    /**
     * Reads with opt getters, so a missing key leaves the string fields as "" and cateId as 0
     * instead of throwing.
     */
    public static GiftPackInfo parse(JSONObject jo) {
        GiftPackInfo info = new GiftPackInfo();
        info.packId = jo.optString("pack_id");
        info.packPrice = jo.optString("pack_price");
        info.cateId = jo.optInt("cate_id");
        info.cateName = jo.optString("cate_name");
        return info;
    }
}
