/*
 * Builds each request to the intimate-friend service, sends it through HttpClient and turns the
 * JSON answer into a callback. Every response handler passes the text to parse. parse fills a
 * two-slot error array and returns the data object only when code is "200". Handlers then map that
 * object to a bean, a string, true, or a list plus the next page cursor. A null from parse, or a
 * null bean from conversion, goes to onFailure with the code converted by StringUtils.toInt and
 * the msg.
 */
package com.jallazo.busniess.intimatefriend.api;

import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendConfigBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 密友圈的请求. 服务成功时 code 为 "200", data 为结果; 失败时回调 code 和 msg
 */
public class IntimateFriendApi {

    /**
     * Every endpoint shares the cpUrl base and the carry-user-biz/intimate/ prefix; for example
     * url("main") appends main to that prefix.
     */
    private static String url(String path) {
        return com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/intimate/" + path;
    }

    /**
     * 成功时返回 data 对象(无 data 时为空对象), 否则为 null; error 中写入 code 和 msg
     */
    private static JSONObject parse(String response, String[] error) {
        // These defaults stay in place when the body is not valid JSON, so such a response reports
        // code "-1" and an empty message.
        error[0] = "-1";
        error[1] = "";
        try {
            JSONObject json = new JSONObject(response);
            error[0] = json.optString("code");
            error[1] = json.optString("msg");
            // Only the text "200" counts as success; optString also turns a numeric 200 into
            // "200", while any other code falls through to return null.
            if ("200".equals(error[0])) {
                JSONObject data = json.optJSONObject("data");
                // A success without a data object yields an empty JSONObject rather than null, so
                // callers still treat it as success; for {"code":"200"}, unlock reports true and
                // getInviteGiftId reports an empty gift id.
                return data == null ? new JSONObject() : data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 密友圈首页: 中心用户, 关系圈, 密友列表和邀请配置
    public static void getIntimateFriendMain(String targetAccid, final ResultCallback<IntimateFriendMainBean> callback) {
        // A new map is made for each call, so concurrent requests never share parameters.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(url("main"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // A fresh array for each response; parse writes it and only the failure branch
                // reads it.
                String[] error = new String[2];
                JSONObject data = parse(response, error);
                // If converting the data gives null, the failure branch runs with the code parse
                // stored, which in that case is "200".
                IntimateFriendMainBean bean = data == null ? null : JsonUtils.fromJson(data.toString(), IntimateFriendMainBean.class);
                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }

    // 邀请页的礼物配置和剩余可邀请数
    public static void getConfig(String targetAccid, final ResultCallback<IntimateFriendConfigBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(url("config"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[2];
                JSONObject data = parse(response, error);
                IntimateFriendConfigBean bean = data == null ? null : JsonUtils.fromJson(data.toString(), IntimateFriendConfigBean.class);
                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }

    // 邀请对方成为密友时要送出的礼物 id
    public static void getInviteGiftId(String targetAccid, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.request(url("invite-gift"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[2];
                JSONObject data = parse(response, error);
                if (data != null) {
                    callback.onSuccess(data.optString("giftId"));
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }

    // 解锁一位密友
    public static void unlock(String accid, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        HttpClient.request(url("unlock"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[2];
                // Success carries no payload here; the content of data is ignored.
                if (parse(response, error) != null) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }

    // 来访记录, 按 pageParams 翻页, 回调下一页的 pageParams
    public static void getVisitList(String pageParams, final DataCallback<List<IntimateFriendVisitBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        HttpClient.request(url("visit-list"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[2];
                JSONObject data = parse(response, error);
                if (data != null) {
                    // list is read as a JSON string and converted by fromJsonList; pageParams from
                    // data is handed back so the caller can pass it into the next request.
                    callback.onSuccess(JsonUtils.fromJsonList(data.optString("list"), IntimateFriendVisitBean.class),
                            data.optString("pageParams"));
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }

    // 收到的密友申请, 按 pageParams 翻页, 回调下一页的 pageParams
    public static void getApplyList(String targetAccid, String pageParams, final DataCallback<List<IntimateFriendApplyBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        // Unlike the visit list, the apply list also sends targetAccid alongside the cursor.
        params.put("pageParams", pageParams);
        HttpClient.request(url("apply-list"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[2];
                JSONObject data = parse(response, error);
                if (data != null) {
                    callback.onSuccess(JsonUtils.fromJsonList(data.optString("list"), IntimateFriendApplyBean.class),
                            data.optString("pageParams"));
                } else {
                    callback.onFailure(StringUtils.toInt(error[0]), error[1]);
                }
            }
        });
    }
}
