/*
 * Posts gift-related requests through HttpClient and turns each JSON reply into a callback result.
 * sendGift builds the request parameters from a GiftSendInfo and reports success or the server's
 * code and message to a ResultCallback. It files an error report whenever the send is not marked
 * successful. The other three calls treat a string code of "0" as success. They refresh a cached
 * first-charge flag, build a golden-egg GiftEntity, or report an event id, and they deliver false
 * or null when the reply is unusable.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static wrappers for the gift endpoints. Parse errors are caught and printed.
 */
public class GiftApi {

    /**
     * 送礼物接口
     */
    public static void sendGift(GiftSendInfo sendInfo, ResultCallback<GiftSendInfo> callback) {
        GiftReceiverInfo receiverInfo = sendInfo.getReceiveUserInfo();
        // A null receiver or empty accid shows a toast and returns before any request, and the
        // callback is never called.
        if (receiverInfo == null || StringUtils.isEmpty(receiverInfo.accid)) {
            ToastUtils.show(ResourceUtils.getString(R.string.im_sender_no_user));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Backpack gifts send type "2" and all other gifts send "1".
        params.put("send_type", sendInfo.getGiftEntity().isBackpackGift() ? "2" : "1");
        params.put("to_accid", receiverInfo.accid);
        params.put("gift_id", sendInfo.getGiftEntity().getGiftId());
        params.put("gift_num", String.valueOf(sendInfo.getGiftCount()));
        params.put("origin_id", String.valueOf(sendInfo.getGiftSource()));
        // Room fields are added only when an effect id is present, and the same value fills both
        // room_id and live_id. is_on_mike is "1" when RoomStateManager finds a seat for the
        // receiver in that room.
        if (!StringUtils.isEmpty(sendInfo.getEffectId())) {
            params.put("room_id", sendInfo.getEffectId());
            params.put("live_id", sendInfo.getEffectId());
            boolean onMike = RoomStateManager.getInstance().getSeat(sendInfo.getEffectId(), receiverInfo.accid) != null;
            params.put("is_on_mike", onMike ? "1" : "0");
        }
        if (!StringUtils.isEmpty(sendInfo.getGiftTip())) {
            params.put("group_id", sendInfo.getGiftTip());
        }
        // Both keys are always sent: a negative level becomes an empty string, so -1 sends "" and
        // 3 sends "3".
        params.put("sub_live_type", sendInfo.getLuckLevel() >= 0 ? String.valueOf(sendInfo.getLuckLevel()) : "");
        params.put("join_source", sendInfo.getRewardLevel() >= 0 ? String.valueOf(sendInfo.getRewardLevel()) : "");
        // The remaining optional fields are omitted entirely when empty, so the server sees no key
        // rather than a blank value.
        if (!StringUtils.isEmpty(sendInfo.getUserTag())) {
            params.put("owner_accid", sendInfo.getUserTag());
        }
        if (!StringUtils.isEmpty(sendInfo.getUserRemark())) {
            params.put("host_accid", sendInfo.getUserRemark());
        }
        if (!StringUtils.isEmpty(sendInfo.getBannerUrl())) {
            params.put("family_group_id", sendInfo.getBannerUrl());
        }
        if (!StringUtils.isEmpty(sendInfo.getBannerPic())) {
            params.put("small_group_id", sendInfo.getBannerPic());
        }
        HttpClient.post(UrlConfig.sendGiftUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String content) {
                // succ is set before onSuccess, so an exception thrown from the callback itself
                // neither triggers a second onFailure nor files an error report.
                boolean succ = false;
                try {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject(content);
                        // optInt yields 0 when code is absent or not numeric, so such a reply
                        // takes the success branch.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            succ = true;
                            callback.onSuccess(sendInfo);
                        } else {
                            callback.onFailure(code, jsonObject.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!succ && callback != null) {
                        // A body that cannot be parsed as JSON is reported as failure code -1 with
                        // an empty message.
                        callback.onFailure(-1, "");
                    }
                }
                // Any outcome not marked successful files a level-6 report that carries the raw
                // response body.
                if (!succ) {
                    // 上报异常
                    ErrorReport errorReport = new ErrorReport();
                    errorReport.setLevel(6);
                    errorReport.setEvent("gift_http_send_error");
                    errorReport.setContent(content);
                    ErrorReporter.report(errorReport);
                }
            }
        });
    }

    /**
     * 查询首充状态
     */
    public static void queryFirstCoinState(ValueCallback<Boolean> callback) {
        // The request has no parameters. The Boolean result says only whether the preference was
        // refreshed, not what coin_first contains.
        Map<String, String> requestData = new HashMap<>();
        HttpClient.post(UrlConfig.giftPreferencesUrl, requestData, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                boolean coinFirst = false;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optString turns a numeric code into text, so both 0 and "0" match here.
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            // The value is stored as a string under key_gift_coin_first, for
                            // readers elsewhere to interpret.
                            PreferenceHelper.putString("key_gift_coin_first", dataJson.optString("coin_first"));
                            coinFirst = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(coinFirst);
                }
            }
        });
    }

    /**
     * 获取金蛋礼物
     */
    public static void fetchGoldenEggGift(int sourceId, ValueCallback<GiftEntity> callback) {
        // The callback receives null unless the reply has code "0" and both a data object and its
        // golden_eggs object.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("origin_id", String.valueOf(sourceId));
        HttpClient.post(UrlConfig.giftActivitySetUrl, requestData, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                GiftEntity giftEntity = null;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            JSONObject goldenEggJson = dataJson.optJSONObject("golden_eggs");
                            if (goldenEggJson != null) {
                                giftEntity = new GiftEntity();
                                // Every entity built here gets gift level "-1". The package count
                                // falls back to 0 when num is missing.
                                giftEntity.setGiftLevel("-1");
                                giftEntity.setGiftName(goldenEggJson.optString("item_name"));
                                giftEntity.setStaticIcon(goldenEggJson.optString("static_icon"));
                                giftEntity.setSpecialIcon(goldenEggJson.optString("special_icon"));
                                giftEntity.setGiftBannerUrl(goldenEggJson.optString("url"));
                                giftEntity.setPackageNum(goldenEggJson.optInt("num"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(giftEntity);
                }
            }
        });
    }

    /**
     * 上报礼物事件
     */
    public static void reportGiftEvent(String value, ValueCallback<Boolean> callback) {
        // The result is true only for code "0". The early return keeps the trailing false from
        // also being delivered.
        Map<String, String> requestData = new HashMap<>();
        requestData.put("event_id", value);
        HttpClient.post(UrlConfig.animationEventUrl, requestData, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        if (callback != null) {
                            callback.onResult(true);
                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
