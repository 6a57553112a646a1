/*
 * Loads every selectable profile tag from the java user service. It accepts code "0" or "200" and
 * parses the "data" array into UserTagBean objects for onSuccess.
 */
package com.jallazo.busniess.mine.api;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人标签: 拉取可选的全部标签
 */
public class UserTagApi {

    /**
     * 成功时回调 data 数组解析出的标签列表, 失败时回调 code 和 message
     */
    public static void getAllTags(final ResultCallback<List<UserTagBean>> callback) {
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/all-tags",
                new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // These defaults remain when the body is not JSON, so the failure reports code
                // "-1" converted by StringUtils.toInt, together with an empty message.
                String code = "-1";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("message");
                    // Unlike MineApi.deliverData, "200" is accepted here as well. Any other code,
                    // or a missing one read as "", goes to onFailure with the server's message.
                    if ("0".equals(code) || "200".equals(code)) {
                        callback.onSuccess(JsonUtils.fromJsonList(json.optString("data"), UserTagBean.class));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure(StringUtils.toInt(code), message);
            }
        });
    }
}
