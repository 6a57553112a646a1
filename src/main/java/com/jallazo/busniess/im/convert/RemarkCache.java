/*
 * Keeps the user's private remark names for other users, keyed by invite code, as one JSON object
 * in the own profile's Remark custom field, and mirrors them in an in-memory map. loadRemarks
 * fills the map from the fetched profile. setRemark edits the JSON, pushes it back to the profile
 * and then updates the map. getRemark reads only the map, so a remark appears there only after one
 * of these callbacks or edits has completed.
 */
package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 客户端指定缓存设置备注名
 */
public class RemarkCache {

    /**
     * Shared across the process; entries are added or overwritten but never removed.
     */
    private static final HashMap<String, String> remarkMap = new HashMap<>();

    /**
     * Null until a profile fetch has run; once set, setRemark edits this copy instead of fetching
     * again.
     */
    private static String remarkJson;

    public static void setRemark(String toInviteCode, String value) {
        // Fast path: with a cached JSON, edit it and push the whole object. A parse failure falls
        // through to the fetch below.
        if (remarkJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(remarkJson);
                jsonObject.put(toInviteCode, value);
                remarkJson = jsonObject.toString();
                ImSelfInfoManager.updateCustomField("Remark", remarkJson);
                // Runs only if the JSON edit and the update call did not throw.
                cacheRemark(toInviteCode, value);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a cached JSON, the own profile is fetched first so that existing remarks are
        // merged, not replaced by a one-entry object.
        ImSelfInfoManager
                .fetchUserInfo(UserSession.getUserId(), new ValueCallback<V2TIMUserFullInfo>() {
                    @Override
                    public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                        try {
                            // This also refreshes the stored self info from the fetched profile.
                            ImSelfInfoManager.setSelfInfo2(v2TIMUserFullInfo);
                            remarkJson = ImSelfInfoManager.getCustomString(v2TIMUserFullInfo, "Remark");
                            if (!TextUtils.isEmpty(remarkJson)) {
                                JSONObject jsonObject = new JSONObject(remarkJson);
                                jsonObject.put(toInviteCode, value);
                                remarkJson = jsonObject.toString();
                            } else {
                                // An empty field starts a new object, e.g. setting "A1" to "x"
                                // gives {"A1":"x"}.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put(toInviteCode, value);
                                remarkJson = jsonObject.toString();
                            }
                            ImSelfInfoManager.updateCustomField("Remark", remarkJson);
                            cacheRemark(toInviteCode, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static void cacheRemark(String toInviteCode, String remark) {
        remarkMap.put(toInviteCode, remark);
    }

    public static String getRemark(String toInviteCode) {
        // Returns "" for invite codes that are not in the map.
        if (remarkMap.containsKey(toInviteCode)) return remarkMap.get(toInviteCode);
        return "";
    }

    /**
     * The map is only added to: profile keys are inserted or overwritten, and keys already in the
     * map that are gone from the profile stay.
     */
    public static void loadRemarks() {
        ImSelfInfoManager
                .fetchUserInfo(UserSession.getUserId(), new ValueCallback<V2TIMUserFullInfo>() {
                    @Override
                    public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                        try {
                            ImSelfInfoManager.setSelfInfo2(v2TIMUserFullInfo);
                            remarkJson = ImSelfInfoManager.getCustomString(v2TIMUserFullInfo, "Remark");
                            if (!StringUtils.isEmpty(remarkJson)) {
                                JSONObject jsonObject = new JSONObject(remarkJson);
                                Iterator<String> iterator = jsonObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // optString turns non-string values into text, e.g. a number 5
                                    // becomes "5".
                                    String value = jsonObject.optString(key);
                                    remarkMap.put(key, value);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
