/*
 * Turns gift JSON objects into GiftEntity instances and provides path helpers for gift animation
 * files. parseGift reuses the entity already held in GiftCache for the same gift_id, so its
 * setters update the shared cached object. When package or cp_gift objects are absent, parseGift
 * resets those fields to zero or empty strings. parseGiftWithComponents always builds a fresh
 * entity carrying component, tag, banner and version-timestamp data. getGiftDirectory picks
 * app-specific external storage when available and otherwise an internal "gift" folder;
 * getGiftFilePath and GiftCache build the same "gift_<id>.<ext>" names inside it.
 */
package com.jallazo.busniess.gift.cache;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.util.FileVerifier;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物JSON解析 + 文件工具 + 缓存访问
 */
public class GiftEntityParser {

    /**
     * 解析基础礼物数据，缓存中已有的礼物会被复用
     */
    public static GiftEntity parseGift(JSONObject obj) {
        // optString returns an empty string for a missing key, so a gift without gift_id is looked
        // up and stored under "".
        String giftId = obj.optString("gift_id");
        // Goes through GiftCache.getGift, which may start an asynchronous reload and return null
        // when the cache is empty.
        GiftEntity gift = getCachedGift(giftId);

        // A newly created entity is not put into GiftCache here, so only gifts already cached are
        // shared between parses.
        if (gift == null) {
            gift = new GiftEntity();
            gift.setGiftId(giftId);
        }

        // On a reused entity these setters change the object GiftCache holds, so every holder of
        // it sees the new values immediately.
        gift.setGiftName(obj.optString("item_name"));
        gift.setGiftLevel(obj.optString("gift_level"));
        gift.setStaticIcon(obj.optString("static_icon"));
        gift.setSpecialIcon(obj.optString("special_icon"));
        gift.setIsAnimation(obj.optString("is_animation"));
        gift.setIsNew(obj.optString("is_new"));
        gift.setTextPrice(obj.optString("text_price"));
        gift.setTextRemark(obj.optString("text_remark"));

        JSONObject packageObj = obj.optJSONObject("package");
        if (packageObj != null) {
            gift.setIsPackage(packageObj.optInt("is_package"));
            gift.setPackageNum(packageObj.optInt("num"));
            gift.setPackageExpireValue(packageObj.optString("expire_value"));
        } else {
            gift.setIsPackage(0);
            gift.setPackageNum(0);
            gift.setPackageExpireValue("");
        }

        JSONObject cpGiftObj = obj.optJSONObject("cp_gift");
        if (cpGiftObj != null) {
            gift.setCpText(cpGiftObj.optString("text"));
            gift.setCpPer(cpGiftObj.optString("per"));
            gift.setCpProgress(cpGiftObj.optString("progress"));
            gift.setCpReserve(cpGiftObj.optString("reserve"));
            gift.setCpNum(cpGiftObj.optInt("num"));
        } else {
            gift.setCpText("");
            gift.setCpPer("");
            gift.setCpProgress("");
            gift.setCpReserve("");
            gift.setCpNum(0);
        }

        return gift;
    }

    /**
     * 解析带组件信息的礼物数据（礼物资源接口）
     */
    public static GiftEntity parseGiftWithComponents(JSONObject obj) {
        // Always a new object; when gift_tag, gift_banner, package or cp_gift are absent, those
        // fields stay as GiftEntity constructs them.
        GiftEntity gift = new GiftEntity();
        gift.setGiftId(obj.optString("gift_id"));
        gift.setGiftName(obj.optString("item_name"));
        gift.setGiftLevel(obj.optString("gift_level"));
        gift.setStaticIcon(obj.optString("static_icon"));
        gift.setSpecialIcon(obj.optString("special_icon"));
        gift.setAnimationBgm(obj.optString("animation_bgm"));
        gift.setIsAnimation(obj.optString("is_animation"));
        gift.setIsNew(obj.optString("is_new"));
        gift.setIsNewExpire(obj.optString("is_new_expire"));
        gift.setTextPrice(obj.optString("text_price"));
        gift.setTextRemark(obj.optString("text_remark"));

        JSONObject giftComponents = obj.optJSONObject("gift_components");
        // The component list is set even when empty or when gift_components is missing, so it is
        // never left unset by this method.
        List<GiftComponent> componentList = new ArrayList<>();
        if (giftComponents != null) {
            gift.setIsComponent(giftComponents.optString("is_component"));
            gift.setIndexComponents(giftComponents.optInt("index_components"));
            JSONArray componentArr = giftComponents.optJSONArray("component_arr");
            if (componentArr != null) {
                for (int i = 0; i < componentArr.length(); i++) {
                    JSONObject item = componentArr.optJSONObject(i);
                    if (item != null) {
                        GiftComponent component = new GiftComponent();
                        String id = item.optString("id");
                        String name = item.optString("name");
                        String num = item.optString("num");

                        // A component is kept only if both name and num are non-empty, while id
                        // may be empty; for example, {"id":"7","name":"","num":"2"} is dropped.
                        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(num)) {
                            component.setComponentId(id);
                            component.setComponentName(name);
                            component.setComponentCount(num);
                            componentList.add(component);
                        }
                    }
                }
            }
        }
        gift.setGiftComponents(componentList);

        JSONObject giftTag = obj.optJSONObject("gift_tag");
        if (giftTag != null) {
            gift.setGiftTagText(giftTag.optString("gift_tag_text"));
            gift.setGiftTagColor(giftTag.optString("gift_tag_color"));
        }

        JSONObject giftBanner = obj.optJSONObject("gift_banner");
        if (giftBanner != null) {
            gift.setGiftBannerPic(giftBanner.optString("gift_banner_pic"));
            gift.setGiftBannerUrl(giftBanner.optString("gift_banner_url"));
        }

        // optLong gives 0 when the key is missing; this is the value GiftCache.cacheGifts compares
        // against the stored timestamp.
        gift.setVersionTimestamp(obj.optLong("version_timestamp"));

        JSONObject packageObj = obj.optJSONObject("package");
        if (packageObj != null) {
            gift.setIsPackage(packageObj.optInt("is_package"));
            gift.setPackageNum(packageObj.optInt("num"));
            gift.setPackageExpireValue(packageObj.optString("expire_value"));
        }

        JSONObject cpGiftObj = obj.optJSONObject("cp_gift");
        if (cpGiftObj != null) {
            gift.setCpText(cpGiftObj.optString("text"));
            gift.setCpPer(cpGiftObj.optString("per"));
            gift.setCpProgress(cpGiftObj.optString("progress"));
            gift.setCpReserve(cpGiftObj.optString("reserve"));
            gift.setCpNum(cpGiftObj.optInt("num"));
        }

        return gift;
    }

    /**
     * 获取缓存中的礼物
     */
    public static GiftEntity getCachedGift(String giftId) {
        return GiftCache.getInstance().getGift(giftId);
    }

    /**
     * 获取礼物动画文件存储目录，外部存储不可用时回退到内部存储
     */
    public static String getGiftDirectory() {
        String dirStr = "";
        // The external directory is used only when storage is mounted and the returned directory
        // is non-null and exists; otherwise dirStr stays empty and the internal fallback below
        // applies.
        if (FileVerifier.isExternalStorageMounted()) {
            File dirFile = AppContext.getContext().getExternalFilesDir("gift");
            if (dirFile != null && dirFile.exists()) {
                dirStr = dirFile.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(dirStr)) {
            // The internal fallback folder is created when missing, so callers always get a
            // non-empty path.
            File fileDir = new File(AppContext.getContext().getFilesDir() + File.separator + "gift");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            dirStr = fileDir.getAbsolutePath();
        }

        return dirStr;
    }

    /**
     * 获取缓存中礼物的静态图标URL
     */
    public static String getCachedStaticIcon(GiftEntity gift) {
        // The static icon comes from the cached entity with the same id, not from the passed
        // object; an uncached gift yields an empty string.
        GiftEntity cached = getCachedGift(gift.getGiftId());
        return cached != null ? cached.getStaticIcon() : "";
    }

    /**
     * 构建礼物动画文件路径（不管文件是否存在）
     */
    public static String getGiftFilePath(GiftEntity gift) {
        // The path is built whether or not the file exists, using the same extension rule as
        // GiftCache's downloads.
        String giftId = gift.getGiftId();
        String extension = gift.isMP4() ? ".mp4" : ".svga";
        return getGiftDirectory() + File.separator + "gift_" + giftId + extension;
    }
}
