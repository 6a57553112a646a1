/*
 * Holds one skin, meaning one level variant of an upgradable gift, parsed from a JSON object by
 * parse. transform then copies its display, price and component fields onto a GiftEntity. The
 * component list is filled only when the JSON has a gift_components object, and isGiftComponent
 * reads that result. Neither parse nor transform touches isChecked or isUnLock; in this code
 * isUnLock is set by UpgradeGiftBean.transformSkin, which compares each skin's grade with the
 * current level.
 */
package com.jallazo.busniess.gift.upgrade.bean;

import android.text.TextUtils;

import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinGiftEntity implements Serializable {
    private String pid;
    private String giftId;//礼物ID
    private String giftName;//礼物名称
    private String giftLevel;//礼物等级

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftLevel() {
        return giftLevel;
    }

    public void setGiftLevel(String giftLevel) {
        this.giftLevel = giftLevel;
    }

    public int getdPrice() {
        return dPrice;
    }

    public void setdPrice(int dPrice) {
        this.dPrice = dPrice;
    }

    public String getIsAnimation() {
        return isAnimation;
    }

    public void setIsAnimation(String isAnimation) {
        this.isAnimation = isAnimation;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getNeedNum() {
        return needNum;
    }

    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    public String getIsComponent() {
        return isComponent;
    }

    public void setIsComponent(String isComponent) {
        this.isComponent = isComponent;
    }

    public int getIndexComponents() {
        return indexComponents;
    }

    public void setIndexComponents(int indexComponents) {
        this.indexComponents = indexComponents;
    }

    public List<GiftComponent> getGiftComponents() {
        return giftComponents;
    }

    public void setGiftComponents(List<GiftComponent> giftComponents) {
        this.giftComponents = giftComponents;
    }

    private int dPrice;//礼物价格
    private String isAnimation;//是否动画
    private String staticIcon;//静态图标
    private String specialIcon;//特殊图标
    /**
     * Level the gift must reach before this skin is unlocked; transformSkin compares it with the
     * current level.
     */
    private int grade;//等级可解锁礼物
    private int needNum;//需要数量
    private String isComponent;//是否礼物组件（1 礼物组件）
    private int indexComponents;//礼物组件当前所在索引
    private String giftBanner;//banner图
    /**
     * Copied as-is onto the GiftEntity by transform.
     */
    private String pkd;
    private int payType;//支付方式，1 为钻石
    private List<GiftComponent> giftComponents;//礼物组件组成

    /**
     * Selection flag kept at runtime only; parse leaves it false.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;
    /**
     * Set by UpgradeGiftBean.transformSkin when the current level is at least grade; false after
     * parse.
     */
    private boolean isUnLock;

    public boolean isUnLock() {
        return isUnLock;
    }

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }

    /**
     * Only pay_type 1 counts as a diamond gift; a missing pay_type parses to 0 and is not one.
     */
    public boolean isDiamondGift() {
        return payType == 1;
    }

    /**
     * Overwrites the target gift's name, price, icons, component data, ids and pay type with this
     * skin's values. giftLevel, grade, needNum and the two flags are not copied.
     */
    public void transform(GiftEntity giftEntity) {
        giftEntity.setGiftName(this.getGiftName());
        // The int price becomes text, so a dPrice of 520 is shown as "520".
        giftEntity.setTextPrice("" + this.getdPrice());
        giftEntity.setIsAnimation(this.getIsAnimation());
        giftEntity.setSpecialIcon(this.getSpecialIcon());
        giftEntity.setIsComponent(this.getIsComponent());
        giftEntity.setStaticIcon(this.getStaticIcon());
        giftEntity.setGiftComponents(this.getGiftComponents());
        giftEntity.setIndexComponents(this.getIndexComponents());
        giftEntity.setGiftId(this.getGiftId());
        giftEntity.setPid(this.getPid());
        giftEntity.setPkd(this.getPkd());
        giftEntity.setPayType(this.getPayType());
        // The banner is copied only when present, so an empty gift_banner keeps whatever banner
        // picture the gift already had.
        if (!StringUtils.isEmpty(this.getGiftBanner())) {
            giftEntity.setGiftBannerPic(this.getGiftBanner());
        }
    }

    /**
     * Assumes a non-null object; the opt* getters mean a missing key gives an empty string or 0
     * instead of an exception.
     */
    public static SkinGiftEntity parse(JSONObject jsonObject) {
        SkinGiftEntity skinGiftEntity = new SkinGiftEntity();
        skinGiftEntity.setPid(jsonObject.optString("pid"));
        skinGiftEntity.setGiftId(jsonObject.optString("gift_id"));
        skinGiftEntity.setGiftName(jsonObject.optString("gift_name"));
        skinGiftEntity.setGiftLevel(jsonObject.optString("gift_level"));
        skinGiftEntity.setdPrice(jsonObject.optInt("dPrice"));
        skinGiftEntity.setIsAnimation(jsonObject.optString("is_animation"));
        skinGiftEntity.setStaticIcon(jsonObject.optString("static_icon"));
        skinGiftEntity.setSpecialIcon(jsonObject.optString("special_icon"));
        skinGiftEntity.setGrade(jsonObject.optInt("grade"));
        skinGiftEntity.setNeedNum(jsonObject.optInt("need_num"));
        skinGiftEntity.setGiftBanner(jsonObject.optString("gift_banner"));
        skinGiftEntity.setPkd(jsonObject.optString("pkd"));
        skinGiftEntity.setPayType(jsonObject.optInt("pay_type"));
        // Component data is nested one level down, under gift_components.component_arr.
        JSONObject giftComponentsJsonObject = jsonObject.optJSONObject("gift_components");
        List<GiftComponent> giftComponentList = new ArrayList<>();
        if (giftComponentsJsonObject != null) {
            JSONArray giftComponentsArr = giftComponentsJsonObject.optJSONArray("component_arr");
            if (giftComponentsArr != null) {
                for (int i = 0; i < giftComponentsArr.length(); i++) {
                    JSONObject jsonObject1 = giftComponentsArr.optJSONObject(i);
                    // Array slots that are not JSON objects are skipped.
                    if (jsonObject1 != null) {
                        GiftComponent giftComponent = new GiftComponent();
                        String id = jsonObject1.optString("id");
                        String name = jsonObject1.optString("name");
                        String num = jsonObject1.optString("num");
                        // An entry is kept only if both name and num are non-empty; id may be
                        // empty. For example, {"id":"7","name":"rose","num":""} is dropped.
                        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(num)) {
                            giftComponent.setId(id);
                            giftComponent.setName(name);
                            giftComponent.setNum(num);
                            giftComponentList.add(giftComponent);
                        }
                    }
                }
            }
            // These three fields are set only when gift_components exists; otherwise isComponent
            // and giftComponents stay null and isGiftComponent returns false.
            skinGiftEntity.setIsComponent(giftComponentsJsonObject.optString("is_component"));
            skinGiftEntity.setIndexComponents(giftComponentsJsonObject.optInt("index_components"));
            // If component_arr is missing, this is an empty list rather than null.
            skinGiftEntity.setGiftComponents(giftComponentList);
        }
        return skinGiftEntity;
    }

    public String getGiftBanner() {
        return giftBanner;
    }

    public void setGiftBanner(String giftBanner) {
        this.giftBanner = giftBanner;
    }

    public String getPkd() {
        return pkd;
    }

    public void setPkd(String pkd) {
        this.pkd = pkd;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * True when is_component was "1" and a component list exists, even an empty one.
     */
    public boolean isGiftComponent() {
        return TextUtils.equals("1", isComponent) && giftComponents != null;
    }


}
