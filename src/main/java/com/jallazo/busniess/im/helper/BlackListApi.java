/*
 * Wraps four blacklist server calls (add, remove, status check and paged listing). Each one sends
 * a small parameter map through HttpClient.request and parses the JSON reply inside the callback.
 * A reply counts as success only when its "code" field is the string "0". Any other outcome,
 * including an exception while parsing, falls through to one onError call on the caller's
 * callback. Callbacks may be null and are then skipped, and no state is kept between calls.
 */
package com.jallazo.busniess.im.helper;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.bean.BlackInfoBean;
import com.jallazo.busniess.im.bean.IsBlackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListApi {

    /**
     * Success needs only code "0". The server's message is never read here, so every failure
     * reports the same fixed text.
     */
    public static void addToBlacklist(String targetAccid, final BlackActionCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(UrlConfig.addBlackUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Returning here keeps the shared error path below from also firing, so
                        // the callback hears exactly one outcome.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-"0" code, on a reply that is not a JSON object, or when parsing
                // throws.
                if (callback != null) {
                    callback.onError("网络异常!");
                }
            }
        });
    }

    /**
     * Same flow as addToBlacklist, but against the remove URL and with its own callback type.
     */
    public static void removeFromBlacklist(String targetAccid, final BlackOperationCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(UrlConfig.removeBlackUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError("网络异常!");
                }
            }
        });
    }

    public static void checkBlacklist(String targetAccid, final BlackStatusCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(UrlConfig.isBlackUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Starts as the fixed text so that a parse failure still reports something. Once
                // the reply parses, the server "message" replaces it, and optString gives "" when
                // that key is absent.
                String message = "网络异常!";
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    message = result.optString("message");
                    if ("0".equals(code)) {
                        JSONObject data = result.optJSONObject("data");
                        // A "0" code without a "data" object is treated as failure and reports
                        // whatever server message was read.
                        if (data != null) {
                            IsBlackBean checkInfo = new IsBlackBean();
                            // The target id and status are copied as strings, and status is passed
                            // on exactly as the server sent it.
                            checkInfo.setUid(data.optString("targetAccid"));
                            checkInfo.setStatus(data.optString("status"));
                            if (callback != null) {
                                callback.onSuccess(checkInfo);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset because message may already hold the server text when a later step
                    // threw.
                    message = "网络异常!";
                }
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * page and pageSize go to the server as the given strings, with no range check here.
     */
    public static void getBlacklist(String page, String pageSize, final BlackListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        HttpClient.request(UrlConfig.blackListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "网络异常!";
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    message = result.optString("message");
                    if (TextUtils.equals("0", code)) {
                        // data must be a JSON array. An empty array still succeeds and delivers an
                        // empty list.
                        JSONArray list = result.optJSONArray("data");
                        if (list != null) {
                            List<BlackInfoBean> beanList = new ArrayList<>();
                            if (list != null) {
                                for (int i=0; i<list.length(); i++) {
                                    // optJSONObject returns null for an entry that is not an
                                    // object. parseBlackInfo then throws, which sends the whole
                                    // page to onError instead of a partial list.
                                    beanList.add(BlackListApi.parseBlackInfo(list.optJSONObject(i)));
                                }
                                if (callback != null) {
                                    callback.onSuccess(beanList);
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "网络异常!";
                }
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Maps one list entry. Missing string keys become "" and a missing age becomes 0 through the
     * opt getters.
     */
    private static BlackInfoBean parseBlackInfo(JSONObject item) {
        BlackInfoBean blackInfo = new BlackInfoBean();
        blackInfo.setHeadImg(item.optString("headImage"));
        blackInfo.setNickName(item.optString("nickName"));
        blackInfo.setSex(item.optString("sex"));
        blackInfo.setAccid(item.optString("accid"));
        blackInfo.setAge(item.optInt("age"));
        return blackInfo;
    }


    public interface BlackListCallback {
        void onSuccess(List<BlackInfoBean> list);

        void onError(String message);
    }
    public interface BlackStatusCallback {
        void onSuccess(IsBlackBean checkInfo);

        void onError(String message);
    }
    /**
     * Same shape as BlackActionCallback but a separate type; removeFromBlacklist takes this one
     * and addToBlacklist takes the other.
     */
    public interface BlackOperationCallback {
        void onSuccess();

        void onError(String message);
    }
    public interface BlackActionCallback {
        void onSuccess();

        void onError(String message);
    }
}
