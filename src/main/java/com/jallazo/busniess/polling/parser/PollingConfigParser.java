/*
 * Turns one config response into stored settings: parse reads polling_interval into the returned
 * object and, as side effects, writes switches and strings to PollingConfig (plus the app-list
 * switch to PreferenceHelper), updates two URLs in SeriesFaceManager and finally fires app event
 * 9. Most switches are written as false when their field is absent, while system tips,
 * badge_switch and protocol_validates_domain are written only when present, so their earlier
 * values survive. An exception in the main body stops the remaining writes and the event, keeps
 * earlier writes, and still returns the object.
 */
package com.jallazo.busniess.polling.parser;

import android.text.TextUtils;

import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 聚合信息解析类
 */

public class PollingConfigParser {

    public PollingConfigInfo parse(String json) {
        PollingConfigInfo info = new PollingConfigInfo();
        try {
            JSONObject obj = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric field.
            info.setPolling_interval(obj.optInt("polling_interval"));
            // 完善资料键值对
            JSONObject improveInfoSwitchObj = obj.optJSONObject("improve_info_switch");
            PollingConfig.getInstance().putBoolean("polling_improve_info_switch", readSwitch(improveInfoSwitchObj));
            /** 匹配队列上方提示条 */
            JSONArray systemTipsObj = obj.optJSONArray("system_tips_txt");
            parseSystemTips(systemTipsObj);
            PollingConfig.getInstance().putBoolean("polling_auto_mic_switch", readSwitch(obj.optJSONObject("auto_mic_switch")));
            PollingConfig.getInstance().putBoolean("polling_toggle_mode_switch", readSwitch(obj.optJSONObject("toggle_mode_switch")));
            /** 其余拓展开关 */
            parseExtraSwitches(obj);

            if (obj.has("sex_celue")) {
                JSONObject berserkObj = obj.optJSONObject("sex_celue");
                // A block without celue_id stores "3"; an absent sex_celue block stores an empty
                // string.
                String strberserkObj = berserkObj.optString("celue_id", "3");
                PollingConfig.getInstance().putString("polling_sex_celue_id", strberserkObj);
            } else {
                PollingConfig.getInstance().putString("polling_sex_celue_id", "");
            }
            // 登录绑定手机号
            PollingConfig.getInstance().putBoolean("polling_reg_bind_mobile_switch", readSwitch(obj.optJSONObject("reg_bind_mobile_switch")));
            // 审核开关
            PollingConfig.getInstance().putBoolean("polling_verify_code_onff", readSwitch(obj.optJSONObject("app_audit")));

            if (obj.has("love_ring_privacy_switch")) {
                JSONObject loveRingSwitchObj = obj.optJSONObject("love_ring_privacy_switch");
                // The sex value is stored as a string, empty when the field is missing.
                String sex = loveRingSwitchObj.optString("sex", "");
                PollingConfig.getInstance().putString("polling_love_ring_privacy_switch", sex);
            } else {
                PollingConfig.getInstance().putString("polling_love_ring_privacy_switch", "");
            }
            /** H5 修复开关 */
            PollingConfig.getInstance().putBoolean("polling_h5err", readSwitch(obj.optJSONObject("repair_h5_switch")));
            /** 邀请好友 */
            if (obj.has("invite_friend_switch")) {
                // optString returns a nested object as its JSON text, which parseInviteFriends
                // parses again.
                String inviteStr = obj.optString("invite_friend_switch");
                parseInviteFriends(inviteStr);
            } else {
                PollingConfig.getInstance().putBoolean("polling_invite_friend_man_onff", false);
                PollingConfig.getInstance().putBoolean("polling_invite_friend_woman_onff", false);
                PollingConfig.getInstance().putString("polling_invite_friend_man_des", "");
                PollingConfig.getInstance().putString("polling_invite_friend_woman_des", "");
            }
            /** 数据中心开关 */
            PollingConfig.getInstance().putBoolean("polling_data_center_switch", readSwitch(obj.optJSONObject("data_center_switch")));
            /** 功能开关 (PollingManager, PollingSwitches) */
            for (String name : new String[]{"cp_list_switch", "family_square_switch", "intimate_friend_switch",
                    "temp_match_switch", "make_money_switch", "hide_price_switch"}) {
                PollingConfig.getInstance().putBoolean("polling_" + name, readSwitch(obj.optJSONObject(name)));
            }

            if (obj.has("common_word")) {
                JSONObject urlObj = obj.optJSONObject("common_word");
                String url = urlObj.optString("url");
                // An empty or missing url leaves the current address in SeriesFaceManager
                // unchanged.
                if (!TextUtils.isEmpty(url)) {
                    // 常用语配置地址
                    SeriesFaceManager.getInstance().updateCommonWordUrl(url);
                }
            }

            if (obj.has("fight_image")) {
                JSONObject urlObj = obj.optJSONObject("fight_image");
                String url = urlObj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // 斗图配置地址
                    SeriesFaceManager.getInstance().updateFightImageUrl(url);
                }
            }
            //发送轮询接口数据更新事件
            AppEventCenter.getInstance().notifyEvent(9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** 解析匹配列表系统提示语 */
    private void parseSystemTips(JSONArray systemTipsObj) {
        if (systemTipsObj != null) {
            if (systemTipsObj.length() > 0) {
                // Joins entries with commas and no trailing separator, e.g. ["a","b","c"] becomes
                // "a,b,c"; a single entry is stored as is.
                StringBuilder tipsStrBuilder = new StringBuilder();
                for (int i = 0; i < systemTipsObj.length(); i++) {
                    String tipsStr = systemTipsObj.optString(i);
                    tipsStrBuilder.append(tipsStr);
                    if (i != systemTipsObj.length() - 1) {
                        tipsStrBuilder.append(",");
                    }
                }
                PollingConfig.getInstance().putString("polling_system_tips_txt", tipsStrBuilder.toString());
            }
        }
    }

    // 开关统一读 onoff 的 key
    private static boolean readSwitch(JSONObject obj) {
        // A missing block counts as off.
        if (obj == null) {
            return false;
        }
        try {
            // optBoolean is false when onoff is absent, and also accepts the strings "true" and
            // "false".
            return obj.optBoolean("onoff");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 解析其余拓展开关 */
    private static void parseExtraSwitches(JSONObject obj) {
        try {
            // 协议校验域名
            if (obj.has("protocol_validates_domain")) {
                String strHijack = obj.optString("protocol_validates_domain");
                // The domain is stored as raw text, exactly as received.
                PollingConfig.getInstance().putString("polling_protocol_validates_domain", strHijack);
            }
            //应用列表上传
            if (obj.has("appinfolist_switch")) {
                // This switch goes to PreferenceHelper under its own key rather than
                // PollingConfig, and is reset to false when the field is absent.
                PreferenceHelper.putBoolean("key_app_list_upload_switch", readSwitch(obj.optJSONObject("appinfolist_switch")));
            } else {
                PreferenceHelper.putBoolean("key_app_list_upload_switch", false);
            }
            //角标开关
            if (obj.has("badge_switch")) {
                PollingConfig.getInstance().putBoolean("polling_badge_switch", readSwitch(obj.optJSONObject("badge_switch")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 解析邀请好友字段文案 */
    private static void parseInviteFriends(String inviteStr) {
        try {
            // If the text is not a JSON object the exception is caught here and the previous
            // invite values stay stored.
            JSONObject inviteObj = new JSONObject(inviteStr);
            // Missing fields give false and an empty string.
            boolean manOnoff = inviteObj.optBoolean("man_onoff");
            boolean femaleOnoff = inviteObj.optBoolean("female_onoff");
            String manTxt = inviteObj.optString("man_txt");
            String femaleTxt = inviteObj.optString("female_txt");
            PollingConfig.getInstance().putBoolean("polling_invite_friend_man_onff", manOnoff);
            PollingConfig.getInstance().putBoolean("polling_invite_friend_woman_onff", femaleOnoff);
            PollingConfig.getInstance().putString("polling_invite_friend_man_des", manTxt);
            PollingConfig.getInstance().putString("polling_invite_friend_woman_des", femaleTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
