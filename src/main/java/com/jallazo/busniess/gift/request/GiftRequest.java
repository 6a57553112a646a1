/*
 * Posts the live id to the wedding reward list endpoint and turns the response's data.rewards
 * array into WeddingRewardInfo objects for the callback.
 */
package com.jallazo.busniess.gift.request;

import android.text.TextUtils;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.WeddingRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift service requests of the wedding room.
 */
public class GiftRequest {

    /**
     * 婚礼全部奖励: the gifts handed out in the wedding of liveId, each with its receiver. The
     * callback gets a List of WeddingRewardInfo, and is not called when the request fails.
     */
    public static void requestWeddingRewards(String liveId, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("live_id", liveId);
        HttpClient.post(UrlConfig.srcGiftUrl + "/gift/wedding/reward_list", params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optString turns a numeric 0 into "0" as well, so either form passes. A
                    // missing code gives an empty string, and the method returns without calling
                    // back.
                    if (!TextUtils.equals("0", jsonObject.optString("code"))) {
                        return;
                    }
                    List<WeddingRewardInfo> rewards = new ArrayList<>();
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // A missing data object or rewards array still calls back, with an empty list.
                    JSONArray list = dataJson != null ? dataJson.optJSONArray("rewards") : null;
                    for (int i = 0; list != null && i < list.length(); i++) {
                        WeddingRewardInfo reward = WeddingRewardInfo.parse(list.optJSONObject(i));
                        // Entries for which parse returns null are skipped.
                        if (reward != null) {
                            rewards.add(reward);
                        }
                    }
                    if (callback != null) {
                        callback.onCallback(rewards);
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here, and so does an exception thrown by the callback
                    // itself.
                    e.printStackTrace();
                }
            }
        });
    }
}
