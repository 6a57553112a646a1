/*
 * Collects a group's red-packet state from one JSON payload: the packet currently present, plus
 * the wedding and sugar packet info from "pack_list". parse builds a new bean and fills each part
 * only when its JSON section is non-empty, so absent parts stay null.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftPackBean implements Serializable {

    private ExistingPack existingPack;
    private GiftPackInfo weddingPackInfo;
    private GiftPackInfo sugarPackInfo;

    public ExistingPack getExistingPack() {
        return existingPack;
    }

    public void setExistingPack(ExistingPack existingPack) {
        this.existingPack = existingPack;
    }

    public GiftPackInfo getWeddingPackInfo() {
        return weddingPackInfo;
    }

    public void setWeddingPackInfo(GiftPackInfo weddingPackInfo) {
        this.weddingPackInfo = weddingPackInfo;
    }

    public GiftPackInfo getSugarPackInfo() {
        return sugarPackInfo;
    }

    public void setSugarPackInfo(GiftPackInfo sugarPackInfo) {
        this.sugarPackInfo = sugarPackInfo;
    }

    public static GiftPackBean parse(JSONObject jo) {
        GiftPackBean bean = new GiftPackBean();
        String packJsonStr = jo.optString("existing_pack");
        // optString yields "" for a missing key and "{}" for an empty object, so this pair of
        // checks skips both cases and only a populated object reaches ExistingPack.parse.
        if (!StringUtils.isEmpty(packJsonStr) && !TextUtils.equals("{}", packJsonStr)){
            //当前群组存在的红包
            JSONObject pack = jo.optJSONObject("existing_pack");
            bean.setExistingPack(ExistingPack.parse(pack));
        }

        JSONObject listJo = jo.optJSONObject("pack_list");
        // Without "pack_list", both info fields stay null, even when an existing packet was
        // parsed.
        if (listJo != null){
            String weddingJsonStr = listJo.optString("wedding");
            if (!StringUtils.isEmpty(weddingJsonStr) && !TextUtils.equals("{}", weddingJsonStr)){
                //婚礼红包 信息
                bean.setWeddingPackInfo(GiftPackInfo.parse(listJo.optJSONObject("wedding")));
            }

            // Checked independently of "wedding", so either info, both or neither can end up set.
            String sugarJsonStr = listJo.optString("sugar");
            if (!StringUtils.isEmpty(sugarJsonStr) && !TextUtils.equals("{}", sugarJsonStr)){
                //甜蜜红包信息
                bean.setSugarPackInfo(GiftPackInfo.parse(listJo.optJSONObject("sugar")));
            }
        }
        return bean;
    }
}
