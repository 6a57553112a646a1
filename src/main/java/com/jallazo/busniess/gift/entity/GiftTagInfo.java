/*
 * Holds a gift tag's text, its color and the head image strings shown with it. parse turns a JSON
 * tag object into one of these, or returns null when there is nothing to show.
 */
package com.jallazo.busniess.gift.entity;

import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc: 礼物标签信息
 */
public class GiftTagInfo implements Serializable {

    /**
     * 礼物标签文本
     */
    private String giftTagText;

    /**
     * 礼物标签颜色
     */
    private String giftTagColor;

    /**
     * 礼物标签用户头像
     */
    private List<String> headImageList;

    public String getGiftTagText() {
        return giftTagText;
    }

    public void setGiftTagText(String giftTagText) {
        this.giftTagText = giftTagText;
    }

    public String getGiftTagColor() {
        return giftTagColor;
    }

    public void setGiftTagColor(String giftTagColor) {
        this.giftTagColor = giftTagColor;
    }

    public List<String> getHeadImageList() {
        return headImageList;
    }

    public void setHeadImageList(List<String> headImageList) {
        this.headImageList = headImageList;
    }

    /**
     * 解析，无任何标签内容时返回null
     */
    public static GiftTagInfo parse(JSONObject jo) {

        // Null or empty objects return early, so callers can pass optJSONObject results straight
        // in.
        if (jo == null || jo.length() <= 0){
            return null;
        }

        String giftTagText = jo.optString("gift_tag_text");
        String giftTagColor = jo.optString("gift_tag_color");
        JSONArray jaUserHead = jo.optJSONArray("gift_tag_heads");
        // The tag counts as empty only when text and color are both empty and the heads array is
        // missing or empty. Any one of the three is enough to build an object.
        if (StringUtils.isEmpty(giftTagText)
                && StringUtils.isEmpty(giftTagColor)
                && (jaUserHead == null || jaUserHead.length() == 0)) {
            return null;
        }

        GiftTagInfo giftTagInfo = new GiftTagInfo();
        giftTagInfo.setGiftTagText(giftTagText);
        giftTagInfo.setGiftTagColor(giftTagColor);
        // With no heads, headImageList stays null rather than an empty list, even when text or
        // color is set.
        if (jaUserHead != null && jaUserHead.length() > 0) {
            List<String> headList = new ArrayList<>();
            for (int i = 0; i < jaUserHead.length(); i++) {
                headList.add(jaUserHead.optString(i));
            }
            giftTagInfo.setHeadImageList(headList);
        }
        return giftTagInfo;
    }
}
