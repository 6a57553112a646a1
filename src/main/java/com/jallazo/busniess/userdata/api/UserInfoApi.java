/*
 * Sends user-profile requests through HttpClient and turns each JSON reply into a callback. Both
 * methods expect an envelope with code, message and data, and a code of "0" counts as success. Any
 * other code, or a reply that cannot be parsed, goes to the failure method with the server message
 * or a fallback text. The callback argument may be null, in which case the reply is parsed and
 * then dropped.
 */
package com.jallazo.busniess.userdata.api;

import android.text.TextUtils;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.busniess.userdata.listener.DefaultNicknameCallback;
import com.jallazo.busniess.userdata.listener.UserEditCallback;
import com.jallazo.busniess.userdata.bean.UserEditParams;
import com.jallazo.busniess.userdata.bean.UserEditResultBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoApi {

    /**
     * 保存用户信息
     */
    public static void submitUserInfo(UserEditParams params, final UserEditCallback callback) {
        // Values come straight from params and are null if the caller never set them.
        Map<String, String> map = new HashMap<>();
        map.put("birthDay", params.getBirthDay());
        map.put("sex", params.getSex());
        map.put("nickNameExamine", params.getNickNameExamine());
        map.put("headImageExamine", params.getHeadImageExamine());
        // The invite code is read from the account manager, not from params.
        map.put("inviteCode", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        map.put("otherInviteCodeo", params.getOtherInviteCode());
        HttpClient.request(UrlConfig.editUserInfoUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // Preset so that a reply that fails to parse still reports a readable message.
                String msg = "网络异常";
                try {
                    JSONObject obj = new JSONObject(json);
                    msg = obj.optString("message", "网络异常");
                    // optString turns a numeric code into text, so both 0 and "0" in the reply
                    // match.
                    if ("0".equals(obj.optString("code"))) {
                        // The result is built even when data is absent; then onSuccess gets a bean
                        // whose fields are all null, while a present data object gives an empty
                        // string for each missing key.
                        UserEditResultBean resultBean = new UserEditResultBean();
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            resultBean.setNicknameStatus(data.optString("nickNameStatus"));
                            resultBean.setAvatarStatus(data.optString("headImageStatus"));
                            // The review fields come from the nickNameExamine and headImageExamine
                            // keys, the same names sent in the request.
                            resultBean.setNicknameReview(data.optString("nickNameExamine"));
                            resultBean.setAvatarReview(data.optString("headImageExamine"));
                            resultBean.setNickName(data.optString("nickName"));
                            resultBean.setHeadImg(data.optString("headImage"));
                            resultBean.setCuteSisterLabel(data.optString("cuteSisterLabel"));
                            resultBean.setCuteSisterTag(data.optString("cuteSisterTag"));
                            resultBean.setLaunch_white_list_status(data.optString("launch_white_list_status"));
                            resultBean.setUserType(data.optString("userType"));
                        }
                        if (callback != null) {
                            callback.onSuccess(resultBean);
                        }
                        // Returning here keeps the failure callback below from also running.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * 获取默认昵称
     */
    public static void fetchDefaultNickname(String sex, final DefaultNicknameCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sex", sex);
        HttpClient.request(UrlConfig.defaultNicknameUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String msg = "";
                try {
                    JSONObject obj = new JSONObject(json);
                    msg = obj.optString("message", "");
                    if ("0".equals(obj.optString("code"))) {
                        JSONObject data = obj.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(data.optString("default_nickname"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty or null reply reports the fallback text, an unparseable non-empty reply
                // reports an empty message, and a non-zero code reports the server message, e.g.
                // {"code":1,"message":"x"} gives onError("x").
                if (TextUtils.isEmpty(json)) {
                    msg = "网络异常";
                }
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }
}
