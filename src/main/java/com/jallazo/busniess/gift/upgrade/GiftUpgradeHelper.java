/*
 * Keeps two static sets shared by every panel: updateGifts adds the ids of shown gifts, refresh
 * sends all of them to the gift server and rebuilds the upgradable set from the answer, and
 * canUpgrade reads that set. canUpgrade returns false for every gift until a refresh has been
 * answered with code 0.
 */
package com.jallazo.busniess.gift.upgrade;

import android.text.TextUtils;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物升级信息：记录面板展示过的礼物，向服务器查询其中哪些可以升级
 */
public class GiftUpgradeHelper {

    /**
     * Ids of the gifts the panels have shown. refresh asks about these.
     */
    private static final Set<String> giftIds = new LinkedHashSet<>();
    /**
     * Ids whose upgrade is ready: below the max level with the needed count reached.
     */
    private static final Set<String> upgradeIds = new HashSet<>();

    /**
     * 记录面板礼物
     */
    public static void updateGifts(List<GiftEntity> gifts) {
        // A null list is ignored. Ids are only ever added, so the set grows across panels, and a
        // gift seen twice is kept once.
        if (gifts == null) {
            return;
        }
        for (GiftEntity gift : gifts) {
            giftIds.add(gift.getGiftId());
        }
    }

    /**
     * 刷新礼物是否可以升级
     */
    public static void refresh() {
        // With no gift recorded, no request is made and the current marks stay as they are.
        if (giftIds.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginToken());
        // Ids go in first-seen order; for example, gifts 12 then 15 give "12,15".
        params.put("gift_ids", TextUtils.join(",", giftIds));
        HttpClient.request(UrlConfig.srcGiftUrl + "/gift/upgrade/get_list", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // A failed request keeps the marks of the last answer.
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") != 0) {
                        return;
                    }
                    JSONArray upgradeArray = json.optJSONObject("data").optJSONArray("upgrade");
                    // The set is cleared only after a code of 0, so a gift that is no longer
                    // upgradable drops out on the next good answer.
                    upgradeIds.clear();
                    for (int i = 0; upgradeArray != null && i < upgradeArray.length(); i++) {
                        JSONObject item = upgradeArray.optJSONObject(i);
                        // Example: now_level 2 of max_level 3 with now_num 10 and need_num 10 is
                        // marked; the same counts at level 3 of 3 are not.
                        if (item.optInt("now_level") < item.optInt("max_level")
                                && item.optInt("now_num") >= item.optInt("need_num")) {
                            upgradeIds.add(item.optString("gift_id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 礼物是否可以升级
     */
    public static boolean canUpgrade(GiftEntity gift) {
        return gift != null && upgradeIds.contains(gift.getGiftId());
    }
}
