/*
 * Describes one gift as shown in a gift panel and carried with gift events. It holds display
 * fields, backpack stock, selection state and several flag fields stored as numeric strings or
 * ints. The boolean helpers near the end derive the gift's kind from those raw flags, so callers
 * can ask through them instead of comparing the flag strings themselves. Two entities are equal
 * when their giftId strings match, whatever the other fields hold. Instances are Serializable, so
 * they can be stored or passed with Java serialization.
 */
package com.jallazo.busniess.gift.entity;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GiftEntity implements Serializable {
    public static final String GIF_LEVEL_LUCK = "2";//幸运礼物
    /**
     * The value isGiftEggs looks for in giftLevel; this kind is marked in giftLevel itself rather
     * than in a separate type field.
     */
    public static final String GIF_LOCAL_TYPE_EGGS = "-1";//砸金蛋礼物
    /**
     * Value 1 marks a backpack gift, the same value isBackpackGift tests against isPackage.
     */
    public static final int GIF_TYPE_BACKPACK = 1;//背包礼物

    public int curGiftFastIndex;
    private String giftId;
    private String giftName;
    private String giftLevel;
    private String staticIcon;
    private String specialIcon;
    private String animationBgm;
    /**
     * Numeric string; a value of 1 together with a non-empty specialIcon makes isBigGift true.
     */
    private String isAnimation;
    private String textRemark;
    private String textPrice;
    private String isNew;
    private String isNewExpire;
    /**
     * Numeric string read by isGiftComponent, which checks for 1, and by isGiftFastSend, which
     * checks for 2.
     */
    private String isComponent;
    private int indexComponents;
    private List<GiftComponent> giftComponents;
    private String giftTagText;
    private String giftTagColor;
    private String giftBannerPic;
    private String giftBannerUrl;
    private long versionTimestamp;

    private int packageNum;//背包数量
    private int isPackage;//原始背包礼物
    private String packageExpireValue;//背包过期时间
    public int giftNum;//选中礼物个数

    private String cpText;
    private String cpProgress;
    private String cpPer;
    private String cpReserve;
    private int cpNum;
    private boolean isChecked;//是否选中

    /**
     * A zero selection count reads as 1, so a gift whose count was never set still sends one;
     * negative values pass through unchanged. Code that reads the public giftNum field directly
     * still sees the raw 0.
     */
    public int getGiftNum() {
        return giftNum == 0 ? 1 : giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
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

    public String getAnimationBgm() {
        return animationBgm;
    }

    public void setAnimationBgm(String animationBgm) {
        this.animationBgm = animationBgm;
    }

    public String getIsAnimation() {
        return isAnimation;
    }

    public void setIsAnimation(String isAnimation) {
        this.isAnimation = isAnimation;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsNewExpire() {
        return isNewExpire;
    }

    public void setIsNewExpire(String isNewExpire) {
        this.isNewExpire = isNewExpire;
    }

    public String getTextPrice() {
        return textPrice;
    }

    public void setTextPrice(String textPrice) {
        this.textPrice = textPrice;
    }

    public String getTextRemark() {
        return textRemark;
    }

    public void setTextRemark(String textRemark) {
        this.textRemark = textRemark;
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

    public String getGiftBannerPic() {
        return giftBannerPic;
    }

    public void setGiftBannerPic(String giftBannerPic) {
        this.giftBannerPic = giftBannerPic;
    }

    public String getGiftBannerUrl() {
        return giftBannerUrl;
    }

    public void setGiftBannerUrl(String giftBannerUrl) {
        this.giftBannerUrl = giftBannerUrl;
    }

    public long getVersionTimestamp() {
        return versionTimestamp;
    }

    public void setVersionTimestamp(long versionTimestamp) {
        this.versionTimestamp = versionTimestamp;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(int isPackage) {
        this.isPackage = isPackage;
    }

    public String getPackageExpireValue() {
        return packageExpireValue;
    }

    public void setPackageExpireValue(String packageExpireValue) {
        this.packageExpireValue = packageExpireValue;
    }

    public String getCpText() {
        return cpText;
    }

    public void setCpText(String cpText) {
        this.cpText = cpText;
    }

    public String getCpProgress() {
        return cpProgress;
    }

    public void setCpProgress(String cpProgress) {
        this.cpProgress = cpProgress;
    }

    public String getCpPer() {
        return cpPer;
    }

    public void setCpPer(String cpPer) {
        this.cpPer = cpPer;
    }

    public String getCpReserve() {
        return cpReserve;
    }

    public void setCpReserve(String cpReserve) {
        this.cpReserve = cpReserve;
    }

    public int getCpNum() {
        return cpNum;
    }

    public void setCpNum(int cpNum) {
        this.cpNum = cpNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 礼物是否来自背包
     */
    public boolean isBackpackGift() {
        // isPackage is already an int here; it is boxed and passed through objectToInt, and only
        // an isPackage of exactly 1 counts as a backpack gift.
        return 1 == StringUtils.objectToInt(getIsPackage());
    }

    /**
     * 是否是砸金蛋礼物
     */
    public boolean isGiftEggs() {
        // TextUtils.equals compares contents and only matches null with null, so only a giftLevel
        // of exactly "-1" matches; a null level is not an egg gift.
        return TextUtils.equals(GIF_LOCAL_TYPE_EGGS, getGiftLevel());
    }

    /**
     * 是否是大礼物
     */
    public boolean isBigGift() {
        // Needs both an isAnimation that parses to 1 and a non-empty specialIcon. For example,
        // isAnimation "1" with an empty specialIcon is not a big gift.
        return (StringUtils.toInt(getIsAnimation()) == 1) && !StringUtils.isEmpty(getSpecialIcon());
    }

    /**
     * Reports true for every gift, whatever its fields hold.
     */
    public boolean isGiftCombo() {
        return true;
    }

    /**
     * 判断礼物是否是组合礼物
     *
     * @return 是否是组合礼物
     */
    public boolean isGiftComponent() {
        return (StringUtils.toInt(getIsComponent()) == 1);
    }

    /**
     * 判断是否是快速点击礼物
     */

    public boolean isGiftFastSend() {
        // Backpack gifts are excluded even when isComponent parses to 2, so a gift with isPackage
        // 1 and isComponent "2" is not fast-send.
        return (!isBackpackGift() && StringUtils.toInt(getIsComponent()) == 2);
    }

    /**
     * 判断特效资源是否是SVGA
     *
     * @return 是否是SVGA
     */
    public boolean isSVGA() {
        // Only a case-sensitive suffix test on the path string, so ".SVGA" does not match. It
        // calls endsWith on specialIcon directly, so specialIcon must be set before calling.
        return getSpecialIcon().endsWith(".svga");
    }

    /**
     * 判断特效资源是否是MP4
     *
     * @return 是否是MP4
     */
    public boolean isMP4() {
        // Same case-sensitive suffix test as isSVGA, with the same need for a non-null
        // specialIcon.
        return getSpecialIcon().endsWith(".mp4");
    }

    /**
     * Identity rests on giftId alone: entities with the same id but different names, counts or
     * selection state are equal, and two with null ids are equal because TextUtils.equals matches
     * two nulls. The exact classes must match, so a subclass instance never equals a plain
     * GiftEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GiftEntity that = (GiftEntity) o;
        return TextUtils.equals(giftId, that.giftId);
    }
}
