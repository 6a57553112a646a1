/*
 * Describes a gift's upgrade progress (current, next and maximum level plus item counts) together
 * with its list of level skins, built from JSON by parse. transformSkin then marks each skin
 * locked or unlocked and applies the skin that matches the current level to a GiftEntity, along
 * with a banner bean holding the progress numbers.
 */
package com.jallazo.busniess.gift.upgrade.bean;

import com.jallazo.busniess.gift.entity.GiftEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeGiftBean implements Serializable {
    private String giftId;
    private int nowLevel;//当前等级
    private int maxLevel;//最大等级
    private int nextLevel;//下一等级
    private int nowNum;//当前数量
    private int needNum;//需要数量
    private List<SkinGiftEntity> skin;//皮肤数组

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getNowLevel() {
        return nowLevel;
    }

    public void setNowLevel(int nowLevel) {
        this.nowLevel = nowLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getNowNum() {
        return nowNum;
    }

    public void setNowNum(int nowNum) {
        this.nowNum = nowNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }


    public List<SkinGiftEntity> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinGiftEntity> skin) {
        this.skin = skin;
    }

    /**
     * Each skin is unlocked when nowLevel is at least its grade. Any skin whose grade equals
     * nowLevel gets its fields copied onto the gift, and if several match, the last one wins. With
     * nowLevel 2 and skins of grade 1, 2 and 3, the first two are unlocked and the grade-2 skin is
     * applied.
     */
    public void transformSkin(GiftEntity giftEntity) {
        if (giftEntity == null) {
            return;
        }
        List<SkinGiftEntity> skinGiftEntityList = getSkin();
        if (skinGiftEntityList != null && !skinGiftEntityList.isEmpty()) {
            for (SkinGiftEntity skinGiftEntity : skinGiftEntityList) {
                skinGiftEntity.setUnLock(this.getNowLevel() >= skinGiftEntity.getGrade());
                if (skinGiftEntity.getGrade() == this.getNowLevel()) {
                    // Each match gets a new banner bean holding a copy of the progress fields, so
                    // the gift carries values from the moment of the call.
                    UpgradeBannerBean upgradeBannerBean = new UpgradeBannerBean();
                    upgradeBannerBean.setGiftId(giftId);
                    upgradeBannerBean.setMaxLevel(this.getMaxLevel());
                    upgradeBannerBean.setNeedNum(this.getNeedNum());
                    upgradeBannerBean.setNextLevel(this.getNextLevel());
                    upgradeBannerBean.setNowLevel(this.getNowLevel());
                    upgradeBannerBean.setNowNum(this.getNowNum());
                    giftEntity.setUpgradeBannerBean(upgradeBannerBean);
                    // The banner bean is attached before the skin's fields are copied. When no
                    // grade matches, the gift is left unchanged.
                    skinGiftEntity.transform(giftEntity);
                }
            }
        }
    }

    /**
     * A missing number parses as 0, and a missing gift_id as an empty string.
     */
    public static UpgradeGiftBean parse(JSONObject jsonObject) {
        UpgradeGiftBean upgradeGiftBean = new UpgradeGiftBean();
        upgradeGiftBean.setGiftId(jsonObject.optString("gift_id"));
        upgradeGiftBean.setNowLevel(jsonObject.optInt("now_level"));
        upgradeGiftBean.setMaxLevel(jsonObject.optInt("max_level"));
        upgradeGiftBean.setNextLevel(jsonObject.optInt("next_level"));
        upgradeGiftBean.setNowNum(jsonObject.optInt("now_num"));
        upgradeGiftBean.setNeedNum(jsonObject.optInt("need_num"));

        JSONArray skinJsonArray = jsonObject.optJSONArray("skin");
        // A missing or empty skin array leaves skin null, and transformSkin treats that as having
        // nothing to apply.
        if (skinJsonArray != null && skinJsonArray.length() > 0) {
            List<SkinGiftEntity> skinGiftEntities = new ArrayList<>();
            for (int i = 0; i < skinJsonArray.length(); i++) {
                // Each array element is parsed with SkinGiftEntity.parse, keeping server order,
                // which decides which match wins in transformSkin.
                skinGiftEntities.add(SkinGiftEntity.parse(skinJsonArray.optJSONObject(i)));
            }
            upgradeGiftBean.setSkin(skinGiftEntities);
        }
        return upgradeGiftBean;
    }
}
